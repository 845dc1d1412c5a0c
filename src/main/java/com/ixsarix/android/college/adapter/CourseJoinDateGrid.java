/*
 * Fills a grid with one cell per joined course: a colour swatch picked by position from a fixed
 * palette, plus the course name. Tapping a name logs the course id and opens TeachTimeActivity
 * with that id in the "courseid" extra. Cells are recycled through the ViewTask holder stored as
 * the view's tag.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.TeachTimeActivity;
import com.ixsarix.android.college.domain.CourseJoinDate;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.List;

public class CourseJoinDateGrid extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced by the constructor argument; getCount treats a null list as empty.
     */
    private List<CourseJoinDate> courseList = new ArrayList<CourseJoinDate>();

    public CourseJoinDateGrid(List<CourseJoinDate> courseList,
            Context mContext) {
        this.courseList = courseList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return courseList==null?0:courseList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the CourseJoinDate.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are looked up when a cell is first inflated; colour, text and click listener
        // are set on every call so a recycled cell shows its current course.
        ViewTask viewTask;
        if (convertView == null) {
            viewTask = new ViewTask();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_time_gridview, null);
            viewTask.tv_Color = (TextView) convertView.findViewById(R.id.tv_color);
            viewTask.tv_Name=(TextView)convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewTask);
        }else {
            viewTask = (ViewTask) convertView.getTag();
        }

            // These 48 hex colours and the position indexing also appear in CourseJoinDateList, so
            // a given position gets the same colour in both adapters.
            String[] colorList = { "#F05E41", "#F09541", "#F0B841", "#F0DB41", "#DBE93F", "#7CD73A", "#37CD7F",
                                   "#3793CD", "#3751CD", "#6E37CD", "#CD37CD", "#DD3B64", "#F37E67", "#F3AA67",
                                   "#F3C667", "#F3E267", "#E2ED65", "#96DF61", "#5FD799", "#5FA9D7", "#5F74D7",
                                   "#8B5FD7", "#E46283", "#D06A56", "#DA9A60", "#E0B966", "#E6D86C", "#D8E26B",
                                   "#8AC95C", "#4C8DB5", "#4153A9", "#6741AA", "#B249B2", "#EB89A2", "#BB7364",
                                   "#CB9E74", "#D6BA7F", "#E0D589", "#D6DD89", "#93C072", "#67B28B", "#5B88A5",
                                   "#475492", "#634892", "#A056A0", "#9C7F79", "#B6A393", "#C6BBA3" };
             // The palette wraps around. For example, position 50 gives index 50 % 48 = 2, the
             // third colour.
             int color = Color.parseColor(colorList[position % colorList.length]);
             viewTask.tv_Color.setBackgroundColor((color));
             viewTask.tv_Name.setText(courseList.get(position).getName());

             // position is final, so the listener opens the course that sat at this position when
             // the cell was bound.
             viewTask.tv_Name.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     AsyncHttpClient.log.i("courseList", courseList.get(position).getCourseId());
                      Intent xykejian=new Intent();
                      xykejian.setClass(mContext, TeachTimeActivity.class);
                      xykejian.putExtra("courseid", courseList.get(position).getCourseId());
                      mContext.startActivity(xykejian);
                 }
             });
             convertView.setTag(viewTask);

        return convertView;
    }
     /**
      * Holder for the swatch and name views, looked up once per inflated cell.
      */
     class ViewTask{
    	  TextView tv_Color;
    	  TextView tv_Name;
     }
}
