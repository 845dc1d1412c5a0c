/*
 * Shows courses two to a RecyclerView row: row n holds course 2n on the left and course 2n+1 on
 * the right. getItemCount rounds half the list size up, so when the count is odd the last row
 * hides its right tile. onCreateViewHolder inflates a row whose views the holder looks up once.
 * onBindViewHolder sizes the left item, fills both tiles and sets tap listeners that open
 * AllTrainActivity with the course id. The context must be able to start activities, since no
 * new-task flag is set.
 */
package com.ixsarix.android.college.newykt.business.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.study.activity.AllTrainActivity;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;
import com.ixsarix.android.college.newykt.business.utils.ScreenUtils;
import com.ixsarix.android.college.utils.DensityUtils;

import java.util.List;

/**
 * 首页课程分类列表，每行展示两个课程
 */
public class CourseGridAdapter extends RecyclerView.Adapter<CourseGridAdapter.CourseGridViewHolder> {
    private Context context;
    private List<Course> courses;

    public CourseGridAdapter(Context context, List<Course> courses){
        this.context =  context;
        this.courses = courses;
    }

    @Override
    public void onBindViewHolder(@NonNull CourseGridViewHolder holder, final int position) {
        // 设置宽度
        ViewGroup.LayoutParams itemLeftParams = holder.itemLeft.getLayoutParams();
        // Integer arithmetic: on a 1080px screen at density 3, 46dp is 138px, so the width is
        // (1080 - 138) / 4 = 235px, with the 0.5 dropped.
        itemLeftParams.width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 46.0F)) / 4;
        holder.itemLeft.setLayoutParams(itemLeftParams);

        // With 5 courses there are 3 rows, and the last one (position 2) shows only course 4. With
        // an even count every row shows both tiles.
        if(position + 1 == getItemCount() && courses.size() % 2 != 0){  // 最后一行只有一个课程
            holder.tabRight.setVisibility(View.GONE);
        } else{
            holder.titleRight.setText(courses.get(position * 2 + 1).getCourseName());
            ImageLoaderUtils.loadImage(courses.get(position * 2 + 1).getCourseIconPath(), holder.imageRight);
            // Made visible again because a recycled holder may come from an odd last row where
            // this tile was hidden.
            holder.tabRight.setVisibility(View.VISIBLE);

            // 点击课程
            holder.tabRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, AllTrainActivity.class);
                    // The index is worked out from the position captured at bind time, not at
                    // click time.
                    intent.putExtra("courseId", courses.get(position * 2 + 1).getCourseId());
                    context.startActivity(intent);
                }
            });
        }
        holder.titleLeft.setText(courses.get(position * 2).getCourseName());
        ImageLoaderUtils.loadImage(courses.get(position * 2).getCourseIconPath(), holder.imageLeft);

        // 点击课程
        holder.tabLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, AllTrainActivity.class);
                intent.putExtra("courseId", courses.get(position * 2).getCourseId());
                context.startActivity(intent);
            }
        });

    }

    @NonNull
    @Override
    public CourseGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives correct layout params and leaves
        // adding the view to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_home_classify, parent, false);
        return new CourseGridViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if(courses == null){
            return 0;
        }else{
            // Rounds up: 4 courses give 2 rows, and 5 give 3.
            return (courses.size() % 2 == 0) ? (courses.size() / 2) : (courses.size() / 2 + 1);
        }
    }


    // 自定义ViewHolder
    public class CourseGridViewHolder extends RecyclerView.ViewHolder{
        private TextView titleLeft;
        private TextView titleRight;
        private LinearLayout itemLeft;    //用于设置宽度
        private LinearLayout tabLeft;
        private LinearLayout tabRight;
        private ImageView imageLeft;
        private ImageView imageRight;

        public CourseGridViewHolder(View itemView) {
            super(itemView);
            titleLeft = (TextView) itemView.findViewById(R.id.tv_item_home_classify_title);
            titleRight = (TextView) itemView.findViewById(R.id.tv_item_home_classify_title2);

            itemLeft = (LinearLayout) itemView.findViewById(R.id.ll_item_home_classify_item);
            tabLeft = (LinearLayout) itemView.findViewById(R.id.ll_item_home_classify_tab);
            tabRight = (LinearLayout) itemView.findViewById(R.id.ll_item_home_classify_tab2);

            imageLeft = (ImageView) itemView.findViewById(R.id.iv_item_home_classify_image);
            imageRight = (ImageView) itemView.findViewById(R.id.iv_item_home_classify_image2);
        }
    }
}
