/*
 * Adapts a list of Courseware to a ListView, reusing recycled row views through a ViewHoder kept
 * in the view's tag. Each row shows a cover image, resolved the same way as in the other course
 * adapters, and the course name. A joined course (isJoin 1) shows its study time. Any other course
 * shows the participant count, a recommend badge and a join button that passes the courseware id
 * to CourseJoinListener.
 */
package com.ixsarix.android.college.newykt.business.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.common.entity.SmFile;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.utils.ImageHelper;
import com.ixsarix.android.college.utils.DateUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.UrlUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * Description: 课程参与的适配器
 */

public class CourseJoinAdapter extends BaseAdapter {
    private Context mContext;
    private List<Courseware> mData;
    /**
     * Invoked only from the join button of recommended rows, with the courseware id.
     */
    private CourseJoinListener mCourseJoinListener;//回调接口

    public CourseJoinAdapter(Context context, List<Courseware> data, CourseJoinListener courseJoinListener) {
        mContext = context;
        mData = data;
        mCourseJoinListener = courseJoinListener;
    }
    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Courseware getItem(int position) {
        // Reads the list directly, so unlike getCount it expects a non-null list and a valid
        // position.
        return mData.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the item.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder = null;
        // Inflates and looks up children only when no recycled view is offered; otherwise the
        // cached holder is read back from the tag.
        if (convertView == null) {
            hoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.new_item_course_join, null);
            hoder.riv_item_course_join_img = (RoundedImageView) convertView.findViewById(R.id.riv_item_course_join_img);
            hoder.ll_item_course_join_time = (LinearLayout) convertView.findViewById(R.id.ll_item_course_join_time);
            hoder.tv_item_course_join_time = (TextView) convertView.findViewById(R.id.tv_item_course_join_time);
            hoder.rl_item_course_join_join = (RelativeLayout) convertView.findViewById(R.id.rl_item_course_join_join);
            hoder.iv_item_course_join_join = (ImageView) convertView.findViewById(R.id.iv_item_course_join_join);
            hoder.tv_item_course_join_count = (TextView) convertView.findViewById(R.id.tv_item_course_join_count);
            hoder.iv_item_course_join_join_recommend = (ImageView) convertView.findViewById(R.id.iv_item_course_join_join_recommend);
            hoder.tv_item_course_join_name = (TextView) convertView.findViewById(R.id.tv_item_course_join_name);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }
        // Final so the join listener captures this row's courseware.
        final Courseware courseware = mData.get(position);
        String coursewarePicPath;
        List<SmFile> smFiles = courseware.getSmFiles();
        // A non-empty picture path wins, prefixed with the host when needed; otherwise the first
        // SmFile's URL is used, or an empty path when there are none.
        if(!StringUtil.isEmpty(courseware.getCoursewarePicPath())){
            if(UrlUtil.isNeedAddHttp(courseware.getCoursewarePicPath())){
                coursewarePicPath = "http://courses.example:8829"+courseware.getCoursewarePicPath();
            }else{
                coursewarePicPath = courseware.getCoursewarePicPath();
            }
        }else{
            if(smFiles==null||smFiles.size()==0){
                coursewarePicPath = "";
            }else{
                coursewarePicPath = smFiles.get(0).getFileUrl();
            }
        }
        ImageHelper.display(coursewarePicPath, hoder.riv_item_course_join_img);
        hoder.tv_item_course_join_name.setText(courseware.getCoursewareName());
        if (1 == courseware.getIsJoin()) {//已参与的
            hoder.ll_item_course_join_time.setVisibility(View.VISIBLE);
            // Study time is formatted with minuteToHour here, so it is read as minutes.
            hoder.tv_item_course_join_time.setText(DateUtil.minuteToHour(courseware.getStudyTime()));
            hoder.rl_item_course_join_join.setVisibility(View.GONE);
            hoder.iv_item_course_join_join_recommend.setVisibility(View.GONE);
        } else {//推荐的
            hoder.ll_item_course_join_time.setVisibility(View.GONE);
            hoder.rl_item_course_join_join.setVisibility(View.VISIBLE);
            hoder.tv_item_course_join_count.setText(courseware.getCount() + "");
            //推荐出来的课程才可以参加
            hoder.iv_item_course_join_join_recommend.setVisibility(View.VISIBLE);
            // The listener is reassigned on every bind of a recommended row, so a recycled view
            // reports the id of the item it now shows.
            hoder.iv_item_course_join_join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCourseJoinListener.join(courseware.getCoursewareId());
                }
            });
        }

        return convertView;
    }

    /**
     * 回调接口
     */
    public interface CourseJoinListener {
        /**
         * 参加
         */
        public void join(String courseId);
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHoder {
        private RoundedImageView riv_item_course_join_img;
        private LinearLayout ll_item_course_join_time;//学习时长父容器
        private TextView tv_item_course_join_time;//学习时长
        private RelativeLayout rl_item_course_join_join;//参与布局容器
        private ImageView iv_item_course_join_join;//加入
        private TextView tv_item_course_join_count;//人数
        private ImageView iv_item_course_join_join_recommend;//是否是课程推荐
        private TextView tv_item_course_join_name;
    }
}
