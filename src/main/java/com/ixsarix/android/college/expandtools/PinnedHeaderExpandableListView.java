/*
 * Draws one header view over the top of the list without adding it as a child. onMeasure measures
 * it with the list's specs, onLayout resizes it in place, dispatchDraw paints it after the rows,
 * and refreshHeader fills it and moves it. The view registers itself as its own scroll listener,
 * so every scroll runs refreshHeader before the caller's listener sees the event. Nothing extra is
 * drawn until setOnHeaderUpdateListener supplies a header.
 */
package com.ixsarix.android.college.expandtools;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An expandable list that keeps the header of the group being scrolled pinned at its top. The
 * listener supplies the header view once (getPinnedHeader) and fills it for the first visible
 * group (updatePinnedHeader); the next group's header pushes it up as it arrives.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * getPinnedHeader is called once for each setOnHeaderUpdateListener call. After that,
     * updatePinnedHeader receives that same view on every refresh, along with the index of the
     * group to show.
     */
    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private OnHeaderUpdateListener headerUpdateListener;
    private View header;
    private int headerWidth;
    /**
     * Set in onMeasure; both stay 0 until the first measure after a header is installed.
     */
    private int headerHeight;
    private OnScrollListener userScrollListener;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        // Registers through super because the override below only stores the caller's listener;
        // without this call, onScroll would never fire here and the header would not move.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        if (listener == null) {
            header = null;
            return;
        }
        header = listener.getPinnedHeader();
        // A view inflated without a parent has no layout params, and measureChild reads them, so
        // full width and wrapped height are supplied here.
        if (header != null && header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
        refreshHeader();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null) {
            measureChild(header, widthMeasureSpec, heightMeasureSpec);
            headerWidth = header.getMeasuredWidth();
            headerHeight = header.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (header != null) {
            // Keeps the top that refreshHeader chose and only applies the new size.
            header.layout(0, header.getTop(), headerWidth, header.getTop() + headerHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Painted after the rows so it covers them; skipped while the list shows no rows.
        if (header != null && getFirstVisiblePosition() >= 0 && getChildCount() > 0) {
            drawChild(canvas, header, getDrawingTime());
        }
    }

    /** Fills the header for the first visible group and moves it up when the next group arrives. */
    protected void refreshHeader() {
        if (header == null || headerUpdateListener == null) {
            return;
        }
        int firstVisible = getFirstVisiblePosition();
        int group = getPackedPositionGroup(getExpandableListPosition(firstVisible));
        // A list header or footer row at the top has no group and yields -1, so the pinned header
        // is left as it was.
        if (group < 0) {
            return;
        }
        headerUpdateListener.updatePinnedHeader(header, group);
        int nextGroupPos = getFlatListPosition(getPackedPositionForGroup(group + 1));
        int top = 0;
        View next = nextGroupPos - firstVisible >= 0 ? getChildAt(nextGroupPos - firstVisible) : null;
        // With headerHeight 60 and the next group's row at top 40, top becomes -20, so the header
        // spans -20 to 40 and appears pushed up. If that row is at 60 or lower, or is off screen
        // so getChildAt returns null, top stays 0.
        if (next != null && next.getTop() < headerHeight) {
            top = next.getTop() - headerHeight;
        }
        header.layout(0, top, headerWidth, top + headerHeight);
        // Needed so dispatchDraw repaints the header at its new position.
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty adapter has no group, so the header is not refreshed.
        if (totalItemCount > 0) {
            refreshHeader();
        }
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
