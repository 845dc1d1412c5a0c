/*
 * Left column of a course filter. Shows course names and highlights the row at mPosition with blue
 * text on white, while the other rows get grey text on a light background. Tapping a different row
 * stores its index, reports it through CourseScreenLeftListener and redraws every row. Tapping the
 * row that is already selected does nothing.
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
 * Description:课程筛选的左边的适配器
 */

public class CourseScreenLeftAdapter extends RecyclerView.Adapter<CourseScreenLeftAdapter.ViewHolder> {
    private Context mContext;
    private List<Course> mData;
    private CourseScreenLeftListener mCourseScreenLeftListener;//回调
    /**
     * Selected row index; it starts at 0, so the first row is highlighted. Outside code that
     * changes it must refresh the adapter for the highlight to move.
     */
    public int mPosition;

    public CourseScreenLeftAdapter(Context context, List<Course> data, CourseScreenLeftListener listener) {
        mContext = context;
        mData = data;
        mCourseScreenLeftListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_item_course_screen_left, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tv_item_course_screen_left_name.setText(mData.get(position).getCourseName());
        // The style is set in both branches so a recycled view never keeps the previous row's
        // highlight.
        if (mPosition == position){
            holder.tv_item_course_screen_left_name.setTextColor(mContext.getResources().getColor(R.color.color_3D6EFF));
            holder.tv_item_course_screen_left_name.setBackgroundResource(R.color.white);
        }else{
            holder.tv_item_course_screen_left_name.setTextColor(mContext.getResources().getColor(R.color.color_45506D));
            holder. tv_item_course_screen_left_name.setBackgroundResource(R.color.color_F5F6FA);
        }
        holder.tv_item_course_screen_left_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips both the callback and the redraw when the tapped row is already selected.
                if (mPosition != position) {
                    mPosition = position;
                    // mPosition is updated before the callback, so the listener and the adapter
                    // agree on the selection.
                    mCourseScreenLeftListener.leftClick(mPosition);
                    // A full refresh is needed because two rows change style: the old selection
                    // and the new one.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_course_screen_left_name;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_item_course_screen_left_name = (TextView) itemView.findViewById(R.id.tv_item_course_screen_left_name);

        }
    }

    /**
     * 回调接口【左边点击的回调】
     */
    public interface CourseScreenLeftListener {
        public void leftClick(int posotion);

    }
}
