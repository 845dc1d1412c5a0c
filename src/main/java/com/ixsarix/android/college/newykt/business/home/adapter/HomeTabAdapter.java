package com.ixsarix.android.college.newykt.business.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.course.entity.Course;

import java.util.List;

/**
 * The course categories of the older home as tabs in a horizontal list: one tab view
 * (new_home_tab) per category, showing its name, the same view the home's tab layout uses.
 */
public class HomeTabAdapter extends BaseAdapter {

    private Context context;
    private List<Course> courses;

    public HomeTabAdapter(Context context, List<Course> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public int getCount() {
        return (courses == null) ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.new_home_tab, null);
        }
        TextView tab = (TextView) view.findViewById(R.id.tab_name);
        tab.setText(courses.get(position).getCourseName());
        return view;
    }
}
