/*
 * A vertical LinearLayout that acts like a list: each adapter item becomes a child row, and an
 * optional footer view stays as the last child while more pages may follow. setAdapter clears the
 * children and rebuilds every row. notifyChange only appends rows for items past those already
 * shown, and it places them before the footer. The footerViewAttached flag is the shared state
 * here: mayHaveMorePages and noMorePages toggle it, and notifyChange and setAdapter read it to
 * tell the footer apart from item rows.
 */
package com.ixsarix.android.college.newykt.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 模仿listview的线性布局
 */
public class MyLinearLayoutListView extends LinearLayout {

    private View footerview;

    boolean footerViewAttached = false;

    private BaseAdapter adapter;

    private MyOnItemClickListener onItemClickListener;

    public interface MyOnItemClickListener {
        void onItemClick(ViewGroup listview, View view, int position, Object obj);
    }

    public MyLinearLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(attrs);
    }

    public MyLinearLayoutListView(Context context) {
        super(context);
        initAttr(null);
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * The attributes are ignored; only the vertical orientation is set.
     */
    public void initAttr(AttributeSet attrs) {
        this.setOrientation(VERTICAL);
    }

    public void initFooterView(View footerview) {
        this.footerview = footerview;
    }

    public void mayHaveMorePages() {

        if (!footerViewAttached && footerview != null) {
            // The flag stops a second addView of the same footer, which Android rejects for a view
            // that already has a parent.
            addView(footerview);
            footerViewAttached = true;
        }

    }

    public void noMorePages() {
        if (footerview != null && footerViewAttached) {
            removeView(footerview);
            footerViewAttached = false;
        }
    }

    // 根据适配器补充新增的条目
    public void notifyChange() {
        // Rows already present are kept, so new rows start after them. Example: three item rows
        // plus the attached footer give 4 children and a start of 3; if the adapter now holds 5
        // items, only items 3 and 4 are added. An adapter must have been set.
        int startIndex = getChildCount();

        if (footerViewAttached) {
            startIndex--;
        }

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        for (int i = startIndex; i < adapter.getCount(); i++) {

            final LinearLayout layout = new LinearLayout(getContext());

            layout.setLayoutParams(layoutParams);
            layout.setOrientation(LinearLayout.VERTICAL);
            final int index = i;
            View view = adapter.getView(index, null, null);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The wrapper layout, not the item view, is passed as the clicked view,
                        // and the item is fetched from the adapter when the click happens.
                        onItemClickListener.onItemClick(
                                MyLinearLayoutListView.this, layout, index,
                                adapter.getItem(index));
                    }

                }
            });
            layout.addView(view);
            // Inserting at the item's own index puts the row ahead of the footer, which moves to
            // the end.
            this.addView(layout, index);
        }

    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;

        // removeAllViews also drops the footer, so it is re-added when flagged, and notifyChange
        // then rebuilds every row from index 0.
        this.removeAllViews();
        if (footerViewAttached) {
            addView(footerview);
        }
        notifyChange();
    }

    public void setFooterViewListener(OnClickListener listener) {
        // initFooterView must have been called first.
        footerview.setOnClickListener(listener);
    }

    public void setOnItemClickListener(MyOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
