/*
 * RecyclerView adapter that shows each String in a list as one text row and reports taps to a
 * listener by row position. The list and listener come in through the constructor and are kept as
 * the same references, not copies. Each bind sets the row text and installs a click handler that
 * calls midClick.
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

import java.util.List;

/**
 * Description:课程筛选中间的适配器（排序方式、价格区间等文字选项）
 */

public class CourseScreenMidAdapter extends RecyclerView.Adapter<CourseScreenMidAdapter.ViewHolder> {
    private Context mContext;
    private List<String> mData;
    /**
     * Must not be null, because the click handler calls it without a check.
     */
    private CourseScreenMidListener mCourseScreenMidListener;//回调接口

    public CourseScreenMidAdapter(Context context, List<String> data, CourseScreenMidListener listener) {
        mContext = context;
        mData = data;
        mCourseScreenMidListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_item_course_screen_mid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The position is captured as final at bind time. If mData changes, the adapter must be
        // notified so rows rebind; otherwise a tap reports the old index.
        holder.tv_item_course_screen_mid_name.setText(mData.get(position));
        holder.tv_item_course_screen_mid_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击中间选项回调进行筛选
                mCourseScreenMidListener.midClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_course_screen_mid_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_item_course_screen_mid_name = (TextView) itemView.findViewById(R.id.tv_item_course_screen_mid_name);
        }
    }

    /**
     * 回调接口【点击中间选项进行筛选】
     */
    public interface CourseScreenMidListener {
        void midClick(int position);
    }
}
