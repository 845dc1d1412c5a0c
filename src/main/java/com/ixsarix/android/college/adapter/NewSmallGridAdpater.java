/*
 * Builds a list of sections, each a title over a nested grid of courses bound through
 * NewRecommendedSpecialClassGridAdpater. For each position getView takes the
 * MidRecommendspecialTrainingBean, shows its name, and gives the inner GridView a new adapter over
 * that bean's course list, or clears it when the list is null. A tap on the header area checks the
 * cached login and verification state and, when bgiCourseId is "2", opens a course search screen
 * for that section.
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

public class NewSmallGridAdpater extends BaseAdapter {

    private Context context;
    /**
     * Set once and compared with "2" in the click handler; equals is called on it directly, so it
     * has to be non-null.
     */
    private String bgiCourseId;
    /**
     * This field and the adapter field below are overwritten on every getView call; each row keeps
     * its own inner adapter through its GridView, not through these fields.
     */
    private List<RecommendspecialTrainingBean> hotlLists;
    private List<MidRecommendspecialTrainingBean> midRecommendspecialTrainingBeenList;
    private NewRecommendedSpecialClassGridAdpater recommendedSpecialClassGridAdpater;
    private LoginInfo loginInfo;

    public NewSmallGridAdpater(Context context, List<MidRecommendspecialTrainingBean> midRecommendspecialTrainingBeenList,String bgiCourseId) {
        this.context = context;
        this.bgiCourseId = bgiCourseId;
        this.midRecommendspecialTrainingBeenList = midRecommendspecialTrainingBeenList;
    }

    @Override
    public int getCount() {
        return midRecommendspecialTrainingBeenList == null ? 0 : midRecommendspecialTrainingBeenList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.new_recommended_specciaining_class_gridview, null);
            convertView.setTag(holder);
            holder.gridView = (GridView) convertView.findViewById(R.id.rs_class_grid);
            holder.textView = (TextView) convertView.findViewById(R.id.rs_text_name);
            holder.zhuanxiangweipeikecheng=(RelativeLayout)convertView.findViewById(R.id.zhuanxiangweipeikecheng);
        } else {
            holder = (NewSmallGridAdpater.GridViewHolder) convertView.getTag();
        }
        holder.textView.setText(midRecommendspecialTrainingBeenList.get(position).getName());
        hotlLists=midRecommendspecialTrainingBeenList.get(position).getRecommendspecialTrainingBeanList();
        if(hotlLists!=null) {
            // A new inner adapter on each bind stops a recycled row from showing the previous
            // section's courses.
            recommendedSpecialClassGridAdpater = new NewRecommendedSpecialClassGridAdpater(context, hotlLists);
            holder.gridView.setAdapter(recommendedSpecialClassGridAdpater);
        } else {
            // Setting null empties the nested grid, which would otherwise keep the courses of the
            // section this recycled row showed before.
            holder.gridView.setAdapter(null);
        }
        // Set again on each bind so the listener captures the row's current position.
        holder.zhuanxiangweipeikecheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", context);
                // Without a login the login screen opens. Only an isReal value of exactly "1" is
                // accepted; any other value opens the verification dialog.
                if (loginInfo == null) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else if ("1".equals(loginInfo.getIsReal())) {
                    // Only a bgiCourseId of "2" leads anywhere: it opens the search screen with
                    // the section's course id and name and a fixed "midcourseid" of "2"; for any
                    // other value the tap does nothing.
                    if(bgiCourseId.equals("2")){
                        Intent intentToSearch = new Intent();
                        intentToSearch.setClass(context, XYSearchCourseSpecial.class);
                        intentToSearch.putExtra("courseId",midRecommendspecialTrainingBeenList.get(position).getCourseId());
                        intentToSearch.putExtra("courseName",midRecommendspecialTrainingBeenList.get(position).getName());
                        intentToSearch.putExtra("midcourseid","2");
                        context.startActivity(intentToSearch);
                   }
                } else {
                    Intent intent = new Intent(context, AuthenDialogActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    private class GridViewHolder {
        private GridView gridView;
        private TextView textView;
        private RelativeLayout zhuanxiangweipeikecheng;
    }
}
