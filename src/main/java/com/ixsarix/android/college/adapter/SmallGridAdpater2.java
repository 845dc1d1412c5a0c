/*
 * Each cell of an outer grid shows one MidRecommendspecialTrainingBean: its name as a heading and
 * a nested GridView filled by a new RecommendedSpecialClassGridAdpater2 over that bean's training
 * list. A tap on the cell's zhuanxiangweipeikecheng area opens XYSearchCourseSpecial with the
 * bean's course id and name, but only when the bgiCourseId given at construction is "3". No login
 * state is checked before navigating. Cells are recycled through GridViewHolder, and each bind
 * resets the heading, the nested adapter and the listener.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.XYSearchCourseSpecial;
import com.ixsarix.android.college.domain.MidRecommendspecialTrainingBean;
import com.ixsarix.android.college.domain.RecommendspecialTrainingBean;

import java.util.List;

public class SmallGridAdpater2 extends BaseAdapter {
    private Context context;
    private List<MidRecommendspecialTrainingBean> midRecommendspecialTrainingBeenList;
    /**
     * Points only at the nested adapter from the most recent bind. Each nested GridView holds its
     * own.
     */
    private RecommendedSpecialClassGridAdpater2 recommendedSpecialClassGridAdpater;
    private List<RecommendspecialTrainingBean> hotlLists;
    /**
     * Compared with "3" on every tap. It must be non-null, since equals is called on it.
     */
    private String bgiCourseId;

    public SmallGridAdpater2(Context context, List<MidRecommendspecialTrainingBean> midRecommendspecialTrainingBeenList, String bgiCourseId) {
        this.context = context;
        this.bgiCourseId = bgiCourseId;
        this.midRecommendspecialTrainingBeenList = midRecommendspecialTrainingBeenList;
    }

    @Override
    public int getCount() {
        // A null outer list gives an empty grid.
        return (null == midRecommendspecialTrainingBeenList) ? 0 : midRecommendspecialTrainingBeenList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the bean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder gridViewHolder = null;
        // Only a null convertView inflates the gridview2 layout. Otherwise the holder is read back
        // from the tag set below.
        if (null == convertView) {
            gridViewHolder = new GridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.recommended_specciaining_class_gridview2, null);
            convertView.setTag(gridViewHolder);
            gridViewHolder.gridView = (GridView) convertView.findViewById(R.id.rs_class_grid);
            gridViewHolder.textView = (TextView) convertView.findViewById(R.id.rs_text_name);
            gridViewHolder.zhuanxiangweipeikecheng=(RelativeLayout)convertView.findViewById(R.id.zhuanxiangweipeikecheng);
        } else {
            gridViewHolder = (GridViewHolder) convertView.getTag();
        }

        gridViewHolder.textView.setText(midRecommendspecialTrainingBeenList.get(position).getName());
        // Overwritten on each bind. With a null sub-list, the nested grid's current adapter is
        // cleared.
        hotlLists = midRecommendspecialTrainingBeenList.get(position).getRecommendspecialTrainingBeanList();
        if (hotlLists != null) {
            // A new nested adapter is created on every bind, so the nested GridView rebuilds its
            // cells each time the outer cell is shown.
            recommendedSpecialClassGridAdpater = new RecommendedSpecialClassGridAdpater2(context, hotlLists);
            gridViewHolder.gridView.setAdapter(recommendedSpecialClassGridAdpater);
        } else {
            gridViewHolder.gridView.setAdapter(null);
        }
        // The listener is replaced on each bind and captures this call's position, so a recycled
        // cell navigates for the bean it now shows.
        gridViewHolder.zhuanxiangweipeikecheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any bgiCourseId other than "3", the tap has no effect.
                if(bgiCourseId.equals("3")){
                    Intent intentToSearch = new Intent();
                    intentToSearch.setClass(context, XYSearchCourseSpecial.class);
                    // The extras are taken from the bean at the captured position. midcourseid is
                    // always the string "3" in this branch.
                    intentToSearch.putExtra("courseId", midRecommendspecialTrainingBeenList.get(position).getCourseId());
                    intentToSearch.putExtra("courseName", midRecommendspecialTrainingBeenList.get(position).getName());
                    intentToSearch.putExtra("midcourseid","3");
                    context.startActivity(intentToSearch);
                }
            }
        });
        return convertView;
    }
    /**
     * Stored as the cell's tag so recycled cells reuse their three view references.
     */
    private class GridViewHolder {
        private GridView gridView;
        private TextView textView;
        private RelativeLayout zhuanxiangweipeikecheng;
    }
}
