/*
 * A BaseAdapter that shows course names as a single-choice list and highlights the row whose index
 * equals selectedPosition. A tap on a name moves the selection, redraws every row through
 * notifyDataSetChanged, then reports the new index to the registered OnItemSelectedListener. The
 * list is kept by reference, so changes the caller makes to it appear after the next refresh.
 */
package com.ixsarix.android.college.newykt.business.specialwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.course.entity.Course;

import java.util.List;

public class CourseClassifyAdapter extends BaseAdapter {
    private List<Course> courseList;
    private Context context;
    /**
     * This field is public and never set in the constructor, so it starts at 0 and the first
     * course shows as selected until a tap or outside code changes it.
     */
    public int selectedPosition;
    private OnItemSelectedListener listener;

    public CourseClassifyAdapter(Context context,List<Course> orgList) {
        this.context = context;
        this.courseList = orgList;
    }

    @Override
    public int getCount() {
        return courseList == null ? 0 : courseList.size();
    }

    @Override
    public Course getItem(int position) {
        return courseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassifyViewHolder holder;
        if (convertView == null) {
            holder = new ClassifyViewHolder();
            // The view is inflated with a null parent, so no layout params come from the parent;
            // the holder is stored in the tag so a recycled convertView can skip the findViewById
            // lookups.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.new_item_sign_up_classify, null);
            holder.nameText = convertView.findViewById(R.id.tv_item_sign_up_classify_name);
            convertView.setTag(holder);
        } else {
            holder = (ClassifyViewHolder) convertView.getTag();
        }

        holder.nameText.setText(courseList.get(position).getCourseName());

        // Colour and selected state are set in both branches because a recycled view keeps the
        // look of the row it last showed.
        if(selectedPosition==position){
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_3885FE));
            holder.nameText.setSelected(true);
        }
        else{
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_555555));
            holder.nameText.setSelected(false);
        }

        ((ClassifyViewHolder) holder).nameText.setOnClickListener(new View.OnClickListener() {//选项
            @Override
            public void onClick(View v) {
                // A tap on the row that is already selected does nothing and fires no callback.
                if(position==selectedPosition){
                    return;
                }
                selectedPosition=position;
                notifyDataSetChanged();
                // The listener is optional; the selection and redraw still happen when none is
                // set.
                if (CourseClassifyAdapter.this.listener != null) {
                    CourseClassifyAdapter.this.listener.onItemSelected(CourseClassifyAdapter.this.selectedPosition);
                }
            }
        });

        return convertView;
    }

    public class ClassifyViewHolder {
        private TextView nameText;
    }


    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }


    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
