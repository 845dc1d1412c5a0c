/*
 * Supplies course tiles to an AdapterView, each showing the course icon and name. Tapping a tile
 * opens AllTrainActivity with that course's id. getView inflates a tile only when no recycled view
 * is offered, and it keeps the child views in a holder stored as the view's tag so later binds
 * skip the lookups. The list is held by reference, so changes to it show only after the adapter is
 * told to refresh. The context must be able to start activities directly, because no new-task flag
 * is set.
 */
package com.ixsarix.android.college.newykt.business.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.study.activity.AllTrainActivity;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;

import java.util.List;

public class CourseClassifyAdapter extends BaseAdapter {

    private Context context;
    private List<Course> courses;

    public CourseClassifyAdapter(Context context, List<Course> courses){
        this.context = context;
        this.courses = courses;
    }


    @Override
    public int getCount() {
        // A null list is treated as empty.
        return (courses == null) ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseClassifyViewHolder courseClassifyViewHolder;
        View view;

        if (convertView == null) {
            courseClassifyViewHolder = new CourseClassifyViewHolder();
            // With a null parent, the layout attributes on the XML root are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.new_item_home_classify2, null);
            courseClassifyViewHolder.icon = (ImageView) view.findViewById(R.id.iv_item_home_classify2_image);
            courseClassifyViewHolder.title = (TextView) view.findViewById(R.id.tv_item_home_classify2_title);
            courseClassifyViewHolder.tabLayout = (LinearLayout) view.findViewById(R.id.ll_item_home_classify2_tab);
            view.setTag(courseClassifyViewHolder);
        } else {
            view = convertView;
            courseClassifyViewHolder = (CourseClassifyViewHolder) view.getTag();
        }

        ImageLoaderUtils.loadImage(courses.get(position).getCourseIconPath(), courseClassifyViewHolder.icon);
        courseClassifyViewHolder.title.setText(courses.get(position).getCourseName());

        // 点击课程
        courseClassifyViewHolder.tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, AllTrainActivity.class);
                intent.putExtra("courseId", courses.get(position).getCourseId());
                context.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Declared inside the adapter so getView can reach the private fields directly.
     */
    public class CourseClassifyViewHolder{
        private ImageView icon;
        private TextView title;
        private LinearLayout tabLayout;
    }
}
