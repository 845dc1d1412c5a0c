/*
 * Right column of a course filter. Lists course names and, on tap, passes the tapped course's id
 * and name to CourseScreenRightListener so the caller can apply the filter. It keeps no selection
 * state, so rows look the same whether or not they were picked.
 */
package com.ixsarix.android.college.newykt.business.study.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.course.entity.Course;

import java.util.List;

/**
 * Description:课程筛选右边的适配器
 */

public class CourseScreenRightAdapter extends RecyclerView.Adapter<CourseScreenRightAdapter.ViewHolder> {
    private Context mContext;
    private List<Course> mData;
    /**
     * Receives the id and name of each tapped course; it is not checked for null.
     */
    private CourseScreenRightListener mCourseScreenRightListener;//回调接口

    public CourseScreenRightAdapter(Context context, List<Course> data, CourseScreenRightListener listener) {
        mContext = context;
        mData = data;
        mCourseScreenRightListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_item_course_screen_right, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tv_item_course_screen_right_name.setText(mData.get(position).getCourseName());
        // The listener reads mData at the captured position when the tap happens, so it reports
        // whatever the list holds at that index at that moment.
        holder.tv_item_course_screen_right_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击右边回调进行筛选
                mCourseScreenRightListener.rightClick(mData.get(position).getCourseId(),mData.get(position).getCourseName());
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_course_screen_right_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_item_course_screen_right_name = (TextView) itemView.findViewById(R.id.tv_item_course_screen_right_name);

        }
    }


    /**
     * 回调接口【点击右边进行筛选】
     */
    public interface CourseScreenRightListener {
        public void rightClick(String courseId, String courseName);

    }
}
