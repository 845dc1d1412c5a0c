/*
 * ListView adapter for course tabs. The row at selectedPosition is drawn bold with its check icon
 * shown, and every other row is drawn plain. selectedPosition starts at 0, so the first tab is
 * highlighted until the caller changes it. setSelectedPosition does not refresh the list itself.
 */
package com.ixsarix.android.college.newykt.business.enterprise.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.course.entity.Course;

import java.util.List;

public class CourseTabAdapter extends BaseAdapter {

    private Context context;

    private List<Course> courses;

    private int selectedPosition;

    public CourseTabAdapter(Context context, List<Course> courses) {
        this.context = context;
        this.courses = courses;
    }

    /**
     * Only stores the index. The caller must call notifyDataSetChanged for the highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return null == courses ? 0 : courses.size();
    }

    @Override
    public Object getItem(int i) {
        return courses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Reuses the converted view through the holder kept in its tag and inflates a new row only
     * when none is given. The row is inflated with a null parent.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final CourseTabViewHolder holder;
        if (null == view) {
            holder = new CourseTabViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.new_item_enterprise_tab, null);
            holder.nameText = view.findViewById(R.id.tv_item_enterprise_tab_name);
            holder.checkIcon = view.findViewById(R.id.iv_item_enterprise_tab_img);
            view.setTag(holder);
        } else {
            holder = (CourseTabViewHolder) view.getTag();
        }

        holder.nameText.setText(courses.get(i).getCourseName());
        // Both branches set the typeface and icon, because a recycled row may still carry the
        // other state.
        if (selectedPosition == i) {
            holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTypeface(Typeface.DEFAULT);
            holder.checkIcon.setVisibility(View.GONE);
        }
        return view;
    }

    class CourseTabViewHolder {

        private TextView nameText;

        private ImageView checkIcon;
    }
}
