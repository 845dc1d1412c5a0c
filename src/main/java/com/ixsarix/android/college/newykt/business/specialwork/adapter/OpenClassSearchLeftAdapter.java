/*
 * Shows a single-choice list of entries (the province of each OpenArea when mClickType is 1, or
 * the name of each Course when it is 2) and highlights the row at mPosition with a white
 * background and a blue point, while other rows get a grey background. Tapping the name of a row
 * that is not highlighted stores its index in mPosition, reports it through
 * OpenClassSearchLeftListener.leftClick, then rebinds every row so the highlight moves. mClickType
 * has to match the element type of the list before rows are bound, because each element is cast to
 * that type.
 */
package com.ixsarix.android.college.newykt.business.specialwork.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.specialwork.entity.OpenArea;

import java.util.List;

/**
 * 意向课程的左侧适配器
 */

public class OpenClassSearchLeftAdapter extends RecyclerView.Adapter<OpenClassSearchLeftAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Raw list whose elements must be OpenArea when mClickType is 1 and Course when it is 2, or
     * the cast in onBindViewHolder throws ClassCastException.
     */
    private List mData;

    private OpenClassSearchLeftListener mOpenClassSearchLeftListener;

    /**
     * 1为意向专区/2为意向课程
     */
    public int mClickType;

    /**
     * 已点击的Item
     */
    public int mPosition = 0;

    /**
     * The list is stored as the same reference the caller passes, so later edits to it appear
     * after the next notify call.
     */
    public OpenClassSearchLeftAdapter(Context context, List data, OpenClassSearchLeftListener openClassSearchLeftListener) {
        mContext = context;
        mData = data;
        mOpenClassSearchLeftListener = openClassSearchLeftListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_item_open_class_search_left, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // If mClickType is neither 1 nor 2, the name is not set and a recycled row keeps whatever
        // text it showed before.
        if (1 == mClickType) {
            OpenArea openArea = (OpenArea) mData.get(position);
            holder.tv_item_open_class_search_left_name.setText(openArea.getProvince());
        } else if (2 == mClickType) {
            Course course = (Course) mData.get(position);
            holder.tv_item_open_class_search_left_name.setText(course.getCourseName());
        }
        // With mPosition starting at 0, the first row is highlighted until the user picks another.
        if (mPosition == position) {
            holder.rl_item_open_class_search_left_item.setBackgroundResource(R.color.white);
            holder.iv_item_open_class_search_left_point.setImageResource(R.drawable.new_icon_open_class_search_popupwindow_point_blue);
        } else {
            holder.rl_item_open_class_search_left_item.setBackgroundResource(R.color.color_F5F6FA);
            holder.iv_item_open_class_search_left_point.setImageResource(R.drawable.new_icon_open_class_search_popupwindow_point);
        }
        holder.tv_item_open_class_search_left_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already highlighted does nothing, so the listener is not
                // told twice about the same choice.
                if (mPosition != position) {
                    mPosition = position;
                    mOpenClassSearchLeftListener.leftClick(mPosition);
                    // A full rebind is needed because two rows change look: the old highlighted
                    // one and the new one.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_item_open_class_search_left_name;
        private ImageView iv_item_open_class_search_left_point;
        private RelativeLayout rl_item_open_class_search_left_item;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_item_open_class_search_left_name = itemView.findViewById(R.id.tv_item_open_class_search_left_name);
            iv_item_open_class_search_left_point = itemView.findViewById(R.id.iv_item_open_class_search_left_point);
            rl_item_open_class_search_left_item = itemView.findViewById(R.id.rl_item_open_class_search_left_item);
        }
    }

    /**
     * 用于监听左侧的点击
     */
    public interface OpenClassSearchLeftListener {
        void leftClick(int mPosition);
    }
}
