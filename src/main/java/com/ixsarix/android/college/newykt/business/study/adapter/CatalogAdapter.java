/*
 * Renders a courseware's top-level catalog entries as list rows. Each row shows the catalog name
 * and, when the entry has children, an arrow and a nested list driven by a
 * CoursewareCatalogAdapter that receives this adapter's course settings. The open or closed state
 * is stored on each CoursewareCatalog as isOpen, with 1 meaning open, so rebuilding a row restores
 * it. Tapping a parent row flips that flag and updates the arrow and nested list in place. Events
 * from the nested list are relayed to the CatalogListener given at construction.
 */
package com.ixsarix.android.college.newykt.business.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareCatalog;
import com.ixsarix.android.college.newykt.business.widget.MyLinearLayoutListView;

import java.util.List;

public class CatalogAdapter extends BaseAdapter {

    private Context context;
    /**
     * These course settings, from bigCourseId through free, are only read here to hand them to
     * each nested CoursewareCatalogAdapter.
     */
    private int bigCourseId;
    private int verifyTimes;
    private String courseId; //课程Id
    private int noHeadCheck;  //免检
    /**
     * Held by reference, so toggling a row writes isOpen back into these entries; a null list
     * yields zero rows.
     */
    private List<CoursewareCatalog> catalogs;
    private String currentContentId;
    private int newTime;
    private int free;

    /**
     * Called without a null check from the relayed child callbacks, so it must be non-null once a
     * nested list can report.
     */
    private CatalogListener listener;

    public CatalogAdapter(Context context, int bigCourseId, int verifyTimes, String courseId,
                          int noHeadCheck, List<CoursewareCatalog> catalogs, String currentContentId,
                          int newTime, int free, CatalogListener listener) {
        this.context = context;
        this.bigCourseId = bigCourseId;
        this.verifyTimes = verifyTimes;
        this.courseId = courseId;
        this.noHeadCheck = noHeadCheck;
        this.catalogs = catalogs;
        this.currentContentId = currentContentId;
        this.newTime = newTime;
        this.free = free;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return catalogs == null ? 0 : catalogs.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the CoursewareCatalog; read catalogs directly for row
        // data.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int p, View view, ViewGroup viewGroup) {
        // A fresh row and holder are inflated on every call and the recycled view argument is
        // ignored, so the tag set below is not read back here.
        CatalogViewHolder holder = new CatalogViewHolder();
        final View itemView = LayoutInflater.from(context).inflate(R.layout.new_item_courseware_detail_one, null);
        holder.nameView = itemView.findViewById(R.id.tv_item_courseware_detail_one_catalogName);
        holder.arrowIcon = itemView.findViewById(R.id.iv_item_courseware_detail_one_point);
        holder.itemLayout = itemView.findViewById(R.id.ll_item_courseware_detail_one_item);
        holder.childListView = itemView.findViewById(R.id.mlv_item_courseware_detail_one_listView);
        itemView.setTag(holder);

        holder.nameView.setText(catalogs.get(p).getCatalogName());

        final List<CoursewareCatalog> children = catalogs.get(p).getChildren();
        if (children != null && children.size() > 0) {
            holder.arrowIcon.setVisibility(View.VISIBLE);
            // For example, isOpen 1 gives a selected arrow and a visible nested list; any other
            // value gives an unselected arrow and GONE.
            holder.arrowIcon.setSelected(1 == catalogs.get(p).getIsOpen());
            holder.childListView.setVisibility(1 == catalogs.get(p).getIsOpen() ? View.VISIBLE : View.GONE);
            // Child callbacks are passed up. A locked-content click becomes onLockedContentClick, and
            // an error code goes to onErrorCode unchanged.
            CoursewareCatalogAdapter childAdapter = new CoursewareCatalogAdapter(context, bigCourseId, verifyTimes, courseId, noHeadCheck,
                    children, currentContentId, newTime, free, new CoursewareCatalogAdapter.CatalogActionListener() {
                @Override
                public void onLockedContentClick() {
                    listener.onLockedContentClick();
                }

                @Override
                public void onErrorCode(int errorCode) {
                    listener.onErrorCode(errorCode);
                }
            });
            holder.childListView.setAdapter(childAdapter);

            //设置一级item事件
            bindToggle(holder, catalogs.get(p));
        } else {
            //没有子集合
            holder.arrowIcon.setVisibility(View.GONE);
            // Setting a listener that does nothing keeps the row clickable, while a tap on a
            // childless catalog changes nothing.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //不做任何操作
                }
            });
        }

        return itemView;
    }

    /**
     * Flips isOpen so that 1 becomes 0 and any other value becomes 1, then updates the arrow and
     * nested list directly without notifying the adapter.
     */
    private void bindToggle(final CatalogViewHolder holder, final CoursewareCatalog item) {
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setIsOpen(item.getIsOpen() == 1 ? 0 : 1);
                holder.arrowIcon.setSelected(1 == item.getIsOpen());
                holder.childListView.setVisibility(item.getIsOpen() == 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public class CatalogViewHolder {

        private TextView nameView;
        private ImageView arrowIcon;
        private LinearLayout itemLayout;
        private MyLinearLayoutListView childListView;
    }

    public interface CatalogListener {

        void onLockedContentClick();

        void onErrorCode(int errorCode);
    }
}
