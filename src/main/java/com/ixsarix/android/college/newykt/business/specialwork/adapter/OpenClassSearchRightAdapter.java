/*
 * Shows a multi-select checklist in which row 0 is a select-all toggle and rows from 1 onward are
 * City items (mClickType 1) or Course items (mClickType 2) whose check field (1 checked, 0 not)
 * drives the visible tick. mSize counts checked items and is compared with mData.size() - 1, the
 * number of item rows, to decide whether row 0 reads "全选" or "取消全选". Tapping an item flips its
 * check, updates mSize, rebinds all rows and reports the index without the header row through
 * OpenClassRightRightListener.rightClick. The select-all row rewrites every item's check through
 * setCheck and does not call the listener.
 */
package com.ixsarix.android.college.newykt.business.specialwork.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.specialwork.entity.City;

import java.util.List;

/**
 * 意向课程的右侧适配器
 */

public class OpenClassSearchRightAdapter extends RecyclerView.Adapter<OpenClassSearchRightAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Element 0 is only a header slot and is never read; elements from index 1 must be of the type
     * matching mClickType.
     */
    private List mData;

    public OpenClassSearchRightAdapter(Context context, List data, OpenClassRightRightListener openClassRightRightListener) {
        mContext = context;
        mData = data;
        mOpenClassRightRightListener = openClassRightRightListener;
    }

    private OpenClassRightRightListener mOpenClassRightRightListener;

    /**
     * 1为意向专区/2为意向课程
     */
    public int mClickType;

    /**
     * 已选中的数量
     */
    public int mSize = 0;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_item_open_class_search_right, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        if (position == 0) {
            // Example: a header plus 3 cities gives mData.size() 4, so the header reads "取消全选"
            // only when mSize is 3. mSize is changed only by taps here and is never counted from
            // the items' check fields, so items that arrive already checked do not affect this
            // text.
            if (mSize == mData.size() - 1) {
                holder.tv_item_open_class_search_right_name.setText("取消全选");
                holder.iv_item_open_class_search_right_check.setVisibility(View.VISIBLE);
            } else {
                holder.tv_item_open_class_search_right_name.setText("全选");
                holder.iv_item_open_class_search_right_check.setVisibility(View.INVISIBLE);
            }
            holder.ll_item_open_class_search_right_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If every item counts as checked, all are cleared and mSize goes back to 0;
                    // otherwise all are checked and mSize is set to the item count, even if some
                    // were checked already, so the counter stays equal to the number of ticks.
                    if (mSize == mData.size() - 1) {
                        holder.iv_item_open_class_search_right_check.setVisibility(View.INVISIBLE);
                        setCheck(0);
                        mSize = 0;
                    } else {
                        holder.iv_item_open_class_search_right_check.setVisibility(View.VISIBLE);
                        setCheck(1);
                        mSize = mData.size() - 1;
                    }
                    // Rebinding makes every item row show its new tick and refreshes the header
                    // text.
                    notifyDataSetChanged();
                }
            });
        } else if (1 == mClickType) {
            final City city = (City) mData.get(position);
            holder.tv_item_open_class_search_right_name.setText(city.getCity());
            holder.iv_item_open_class_search_right_check.setVisibility(1 == city.getCheck() ? View.VISIBLE : View.INVISIBLE);
            holder.ll_item_open_class_search_right_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips 1 to 0; any other value counts as unchecked and becomes 1.
                    city.setCheck(1 == city.getCheck() ? 0 : 1);
                    if (1 == city.getCheck()) {
                        mSize++;
                    } else {
                        mSize--;
                    }
                    // Rebinding all rows is what updates the header text after the count changes.
                    notifyDataSetChanged();
                    holder.iv_item_open_class_search_right_check.setVisibility(1 == city.getCheck() ? View.VISIBLE : View.INVISIBLE);
                    // position - 1 drops the header row, so tapping row 2 reports index 1.
                    mOpenClassRightRightListener.rightClick(position - 1, city.getCheck());
                }
            });
        } else if (2 == mClickType) {
            final Course course = (Course) mData.get(position);
            holder.tv_item_open_class_search_right_name.setText(course.getCourseName());
            holder.iv_item_open_class_search_right_check.setVisibility(1 == course.getCheck() ? View.VISIBLE : View.INVISIBLE);
            holder.ll_item_open_class_search_right_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    course.setCheck(1 == course.getCheck() ? 0 : 1);
                    if (1 == course.getCheck()) {
                        mSize++;
                    } else {
                        mSize--;
                    }
                    notifyDataSetChanged();
                    holder.iv_item_open_class_search_right_check.setVisibility(1 == course.getCheck() ? View.VISIBLE : View.INVISIBLE);
                    // Same header offset as for cities: the reported index counts only course
                    // rows.
                    mOpenClassRightRightListener.rightClick(position - 1, course.getCheck());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With a list holding only the header, size 1 gives size - 1 = 0, which equals the
        // starting mSize of 0, so the header reads "取消全选".
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_item_open_class_search_right_name;
        private ImageView iv_item_open_class_search_right_check;
        private LinearLayout ll_item_open_class_search_right_item;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_item_open_class_search_right_name = itemView.findViewById(R.id.tv_item_open_class_search_right_name);
            iv_item_open_class_search_right_check = itemView.findViewById(R.id.iv_item_open_class_search_right_check);
            ll_item_open_class_search_right_item = itemView.findViewById(R.id.ll_item_open_class_search_right_item);
        }
    }

    /**
     * Writes the same check value to every item from index 1, leaving the header slot untouched;
     * with an mClickType other than 1 or 2 nothing changes.
     */
    private void setCheck(int check) {
        for (int i = 1; i < mData.size(); i++) {
            if (1 == mClickType) {
                City city = (City) mData.get(i);
                city.setCheck(check);
            } else if (2 == mClickType) {
                Course course = (Course) mData.get(i);
                course.setCheck(check);
            }
        }
    }

    /**
     * 用于监听右侧的点击
     */
    public interface OpenClassRightRightListener {
        /**
         * position is zero-based among the item rows without the header, and check is the item's
         * new value, 1 or 0.
         */
        void rightClick(int position, int check);
    }
}
