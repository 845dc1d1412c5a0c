/*
 * Each cell of an outer grid shows one MidRecommendspecialTrainingBean: its name as a heading and
 * a nested GridView filled by a new RecommendedSpecialClassGridAdpater over that bean's training
 * list. A tap on the cell's zhuanxiangweipeikecheng area reads the cached login at click time and
 * chooses LoginActivity, AuthenDialogActivity or, for bgiCourseId "2" only, XYSearchCourseSpecial.
 * Cells are recycled through GridViewHolder. Every bind therefore resets the heading, the nested
 * adapter and the click listener, so a reused cell never keeps the state of another position.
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
import com.ixsarix.android.college.activity.AuthenDialogActivity;
import com.ixsarix.android.college.activity.LoginActivity;
import com.ixsarix.android.college.activity.XYSearchCourseSpecial;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.MidRecommendspecialTrainingBean;
import com.ixsarix.android.college.domain.RecommendspecialTrainingBean;
import com.ixsarix.android.college.utils.AppCache;

import java.util.List;

public class SmallGridAdpater extends BaseAdapter {
    private Context context;
    private List<MidRecommendspecialTrainingBean> midRecommendspecialTrainingBeenList;
    /**
     * Holds only the nested adapter created by the latest getView call. Each cell's GridView keeps
     * its own adapter reference, so nothing else depends on this field.
     */
    private RecommendedSpecialClassGridAdpater recommendedSpecialClassGridAdpater;
    /**
     * Scratch field shared by all binds. It is overwritten with the current bean's training list
     * before it is used.
     */
    private List<RecommendspecialTrainingBean> hotlLists;
    /**
     * Compared with "2" when a cell is tapped. It must be non-null, because equals is called on
     * it.
     */
    private String bgiCourseId;
    /**
     * Reloaded from AppCache on every click. A login made after the grid was bound is therefore
     * seen on the next tap.
     */
    private LoginInfo loginInfo;

    public SmallGridAdpater(Context context, List<MidRecommendspecialTrainingBean> midRecommendspecialTrainingBeenList, String bgiCourseId) {
        this.context = context;
        this.bgiCourseId = bgiCourseId;
        this.midRecommendspecialTrainingBeenList = midRecommendspecialTrainingBeenList;
    }

    @Override
    public int getCount() {
        // A null outer list is treated as zero cells.
        return (null == midRecommendspecialTrainingBeenList) ? 0 : midRecommendspecialTrainingBeenList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the bean. Callers must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder gridViewHolder = null;
        // A new cell is inflated only when convertView is null. A recycled cell brings its holder
        // back through the view tag.
        if (null == convertView) {
            gridViewHolder = new GridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.recommended_specciaining_class_gridview, null);
            // Setting the tag before the lookups works because the same holder object is filled in
            // on the next lines.
            convertView.setTag(gridViewHolder);
            gridViewHolder.gridView = (GridView) convertView.findViewById(R.id.rs_class_grid);
            gridViewHolder.textView = (TextView) convertView.findViewById(R.id.rs_text_name);
            gridViewHolder.zhuanxiangweipeikecheng=(RelativeLayout)convertView.findViewById(R.id.zhuanxiangweipeikecheng);
        } else {
            gridViewHolder = (GridViewHolder) convertView.getTag();
        }

        gridViewHolder.textView.setText(midRecommendspecialTrainingBeenList.get(position).getName());
        hotlLists = midRecommendspecialTrainingBeenList.get(position).getRecommendspecialTrainingBeanList();
        // A null sub-list clears the nested grid's adapter, so a reused cell shows no earlier
        // trainings.
        if (hotlLists != null) {
            recommendedSpecialClassGridAdpater = new RecommendedSpecialClassGridAdpater(context, hotlLists);
            gridViewHolder.gridView.setAdapter(recommendedSpecialClassGridAdpater);
        } else {
            gridViewHolder.gridView.setAdapter(null);
        }
        // Each bind sets a new listener, so a recycled cell always acts on the bean at the
        // position it now shows.
        gridViewHolder.zhuanxiangweipeikecheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the value stored under "LOGININFO_OBJ" is a LoginInfo. A
                // missing entry yields null and leads to the login branch.
                loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", context);
                // Without a login the login screen opens. Only "1" counts as verified. Any other
                // value, including null, opens the verification dialog instead.
                if(loginInfo == null){
                    context.startActivity(new Intent(context, LoginActivity.class));
                }else if("1".equals(loginInfo.getIsReal())){
                    // For a verified user, any bgiCourseId other than "2" makes the tap do
                    // nothing.
                    if(bgiCourseId.equals("2")){
                        Intent intentToSearch = new Intent();
                        intentToSearch.setClass(context, XYSearchCourseSpecial.class);
                        // The course id and name come from the bean at the captured position.
                        // midcourseid is always the string "2" here.
                        intentToSearch.putExtra("courseId", midRecommendspecialTrainingBeenList.get(position).getCourseId());
                        intentToSearch.putExtra("courseName", midRecommendspecialTrainingBeenList.get(position).getName());
                        intentToSearch.putExtra("midcourseid","2");
                        context.startActivity(intentToSearch);
                    }
                }else{
                    Intent intent = new Intent(context, AuthenDialogActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }
    /**
     * Cached in the cell's tag so a recycled cell skips the three findViewById lookups.
     */
    private class GridViewHolder {
        private GridView gridView;
        private TextView textView;
        private RelativeLayout zhuanxiangweipeikecheng;
    }
}
