/*
 * Renders course names as selectable tabs, highlights at most one of them, and reports tab changes
 * to a listener. onBindViewHolder styles each row from selectedPosition: the selected row gets
 * bold dark text and a visible underline, and every other row gets regular grey text with the line
 * hidden. A tap on an unselected tab stores its position, rebinds all rows, and then hands the
 * tapped Course to the listener set through setOnCourseTabSelectedListener. selectedPosition
 * starts at 0, so the first tab is highlighted until a tap or outside code changes it.
 */
package com.ixsarix.android.college.newykt.business.study.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.course.entity.Course;

import java.util.List;

public class CourseTabAdapter extends RecyclerView.Adapter<CourseTabAdapter.CourseTabViewHolder> {
    private Context context;
    private List<Course> courses;
    private OnCourseTabSelectedListener listener;
    /**
     * Index of the highlighted tab. It is public, but writing it from outside does not redraw
     * anything; only rows bound afterwards pick up the new value.
     */
    public int selectedPosition;

    public CourseTabAdapter(Context context, List<Course> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public void onBindViewHolder(@NonNull CourseTabViewHolder holder, final int position) {
        holder.nameView.setText(courses.get(position).getCourseName());
        if (selectedPosition == position) {
            holder.nameView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_252C33));
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setTypeface(Typeface.DEFAULT);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_9FA4B3));
            holder.lineView.setVisibility(View.GONE);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected returns early, so the listener is not
                // fired twice for the same course.
                if (selectedPosition == position) {
                    return;
                }
                selectedPosition = position;
                // A full rebind is needed because two rows change style at once. For example,
                // moving from tab 0 to tab 2 removes the highlight from row 0 and adds it to row
                // 2.
                notifyDataSetChanged();
                // The listener must be registered before the first tap. It runs after
                // selectedPosition and the redraw request have been updated.
                listener.onTabSelected(courses.get(position));
            }
        });
    }

    @NonNull
    @Override
    public CourseTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_study5_course_tab, parent, false);
        return new CourseTabViewHolder(view);
    }

    public class CourseTabViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private View lineView;
        private LinearLayout itemLayout;

        public CourseTabViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_item_study5_course_tab_name);
            lineView = itemView.findViewById(R.id.ll_item_study5_course_tab_line);
            itemLayout = itemView.findViewById(R.id.ll_item_study5_course_tab_item);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero tabs instead of failing.
        return courses == null ? 0 : courses.size();
    }

    /**
     * 设置项目中点击事件监听接口
     */
    public void setOnCourseTabSelectedListener(OnCourseTabSelectedListener listener){
        this.listener = listener;
    }

    /**
     * 自定义RecyclerView中Item里面的子项的点击事件
     */
    public interface OnCourseTabSelectedListener {
        void onTabSelected(Course course);
    }
}
