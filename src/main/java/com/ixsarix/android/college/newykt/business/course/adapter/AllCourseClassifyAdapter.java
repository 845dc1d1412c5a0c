/*
 * Renders a vertical list of category names in which the row at mPosition is styled as selected
 * (dark bold text on white) and every other row as unselected (grey text on a light background).
 * Tapping an unselected row moves mPosition there, rebinds all rows, and then reports the new
 * index through CourseClassifyListener. The adapter reads the caller's list directly, so the
 * caller fills that list and calls notify on this adapter itself.
 */
package com.ixsarix.android.college.newykt.business.course.adapter;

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

public class AllCourseClassifyAdapter extends RecyclerView.Adapter<AllCourseClassifyAdapter.ViewHolder> {
    private Context mContext;
    private List<Course> mData;
    private CourseClassifyListener mCourseClassifyListener;
    /**
     * Selected row index; as an int field it starts at 0, so the first row shows as selected until
     * a tap changes it, and it is not reset when the list contents change.
     */
    private int mPosition;

    /**
     * Stores the caller's list reference itself, so later additions or removals by the caller are
     * what getItemCount and onBindViewHolder read.
     */
    public AllCourseClassifyAdapter(Context context, List<Course> data, CourseClassifyListener courseClassifyListener){
        this.mContext = context;
        this.mData = data;
        this.mCourseClassifyListener = courseClassifyListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_item_all_course_classify,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Each branch sets colour, boldness and background because holders are recycled; a reused
        // row would otherwise keep the style of the row it last showed.
        if (position == mPosition){
            holder.tv_item_all_course_classify_name.setTextColor(mContext.getResources().getColor(R.color.color_252C33));
            holder.tv_item_all_course_classify_name.getPaint().setFakeBoldText(true);
            holder.tv_item_all_course_classify_name.setBackgroundResource(R.color.white);
        } else {
            holder.tv_item_all_course_classify_name.setTextColor(mContext.getResources().getColor(R.color.color_9FA4B3));
            holder.tv_item_all_course_classify_name.getPaint().setFakeBoldText(false);
            holder.tv_item_all_course_classify_name.setBackgroundResource(R.color.color_F5F6FA);
        }
        holder.tv_item_all_course_classify_name.setText(mData.get(position).getCourseName());
        holder.tv_item_all_course_classify_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the already selected row does nothing, so the listener never fires
                // twice in a row for the same index.
                if (position != mPosition){
                    mPosition = position;
                    // A full refresh restyles both the old and the new selected rows before the
                    // listener runs; for example, tapping row 2 while row 0 is selected repaints
                    // both and then calls classifyClick(2).
                    notifyDataSetChanged();
                    mCourseClassifyListener.classifyClick(mPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        //课程名字
        private TextView tv_item_all_course_classify_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_item_all_course_classify_name = itemView.findViewById(R.id.tv_item_all_course_classify_name);
        }
    }

    /**
     * Implemented by the owner to react to a change of selected row; it receives the adapter
     * position of the newly selected item.
     */
    public interface CourseClassifyListener{
        void classifyClick(int position);
    }
}
