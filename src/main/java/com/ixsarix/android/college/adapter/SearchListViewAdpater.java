/*
 * Binds a list of Courseware entries into search result rows, each showing a picture, a name, a
 * count followed by a fixed resource string, and a price when the course is paid. Every getView
 * call inflates a fresh row, fills it from the entry at that position and attaches a click handler
 * that opens XYkeJianActivity for that courseware. The list is held by reference, so the caller
 * owns it and must call notifyDataSetChanged after changing it.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.utils.ImageLoaderHelper;

import java.util.List;

/**
 * 搜索显示界面
 */

public class SearchListViewAdpater extends BaseAdapter {

    private Context mContext;
    private List<Courseware> courseList;
    int posttion;

    public SearchListViewAdpater(Context context, List<Courseware> courseList) {
        mContext = context;
        this.courseList = courseList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return courseList == null ? 0 : courseList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself, boxed, not the Courseware, so callers of getItem get back the
        // position they passed in.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        posttion =position;
        ViewHoder vhoder = null;
        // always inflate a new row instead of reusing convertView
        if (true) {
            vhoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.xy_search_list, null);
            vhoder.imIcon = (ImageView) convertView.findViewById(R.id.search_item_img);
            vhoder.tv_title = (TextView) convertView.findViewById(R.id.search_item_title);
            vhoder.tv_money = (TextView) convertView.findViewById(R.id.search_item_money);
            vhoder.course_injo = (TextView) convertView.findViewById(R.id.course_injo);
            convertView.setTag(vhoder);
        } else {
            vhoder = (ViewHoder) convertView.getTag();
        }

        vhoder.tv_title.setText(courseList.get(position).getCoursewareName());
        int textInjo = courseList.get(position).getCount();
        vhoder.course_injo.setText(textInjo + mContext.getResources().getString(R.string.injouser));
        int isPay = courseList.get(position).getIsPay();
        // The price text and its colour are set only when getIsPay returns 1. Each row is newly
        // inflated, so an unpaid row keeps the layout's own price text and colour, not values left
        // by an earlier row.
        if (1 == isPay) {
            vhoder.tv_money.setText(mContext.getResources().getString(R.string.s) + courseList.get(position).getCoursewareCost() + mContext.getResources().getString(R.string.y));
            vhoder.tv_money.setTextColor(mContext.getResources().getColor(R.color.e56b2e));
        }
        ImageLoaderHelper.displayImage(courseList.get(position).getCoursewarePicPath(),vhoder.imIcon);
        vhoder.imIcon.setTag(courseList.get(position).getCoursewarePicPath());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, XYkeJianActivity.class);
                // The target activity receives noHeadCheck as the int 0 and the courseware id
                // under the key courseid. Because position is final and captured here, each row
                // opens its own entry.
                intent.putExtra("noHeadCheck", 0);
                intent.putExtra("courseid",courseList.get(position).getCoursewareId());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the four views looked up in the inflate branch and is saved as the row's tag.
     */
    static class ViewHoder {
        ImageView imIcon;
        TextView tv_title;
        TextView tv_money;
        TextView course_injo;
    }
}
