/*
 * Adapter for the top-level category list: it binds each name into a row and highlights exactly
 * one selected row. It reports selection changes through OnClassifyClickListener. The items list
 * is held by reference, so the owner's changes appear after notifyDataSetChanged.
 */
package com.ixsarix.android.college.newykt.business.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.course.entity.Course;

import java.util.List;

//课程分类列表适配器
public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.ClassifyViewHolder> {
    private Context context;

    private List<Course> items;  //二级课程分类列表

    private OnClassifyClickListener listener;

    /**
     * Defaults to 0, so the first row is highlighted before any tap; it is not reset when items is
     * reloaded.
     */
    private int selectedPosition;  //选中的课程分类所在的position

    public ClassifyAdapter(Context context, List<Course> items,OnClassifyClickListener listener){
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ClassifyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_all_course_classify,parent,false);

        return new ClassifyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifyViewHolder holder, int position) {
        // Both branches set color, weight and background, because a recycled holder keeps whatever
        // style its previous row had.
        if(position == selectedPosition){
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_252C33));
            holder.nameView.getPaint().setFakeBoldText(true);
            holder.nameView.setBackgroundResource(R.color.white);
        }
        else{
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_9FA4B3));
            holder.nameView.getPaint().setFakeBoldText(false);
            holder.nameView.setBackgroundResource(R.color.color_F5F6FA);
        }

        holder.nameView.setText(items.get(position).getCourseName());

        // The listener is replaced on every bind because it captures this bind's position.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing, so the owner never
                // reloads the same category twice.
                if(position != selectedPosition){
                    selectedPosition = position;

                    // All rows are rebound so the old row loses its highlight and the new one
                    // gains it before the owner is notified.
                    notifyDataSetChanged();

                    listener.classifyClick(selectedPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    public class ClassifyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;  //分类名称

        public ClassifyViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = (TextView)itemView.findViewById(R.id.tv_item_all_course_classify_name);
        }
    }

    // 课程分类点击接口
    public interface OnClassifyClickListener{
        public void classifyClick(int position);
    }
}
