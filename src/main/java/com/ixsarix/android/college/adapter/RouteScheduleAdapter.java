/*
 * Shows a list of map rows as single titles from a layout the caller gives, reusing recycled views
 * through a ViewHoder kept as the tag. Each title is coloured red when its "isFinish" entry equals
 * the string "1", and black otherwise.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsarix.android.college.R;

import java.util.List;
import java.util.Map;

public class RouteScheduleAdapter extends BaseAdapter{
    List<Map<String,Object>> mData;
    Context mContext;
    int resource;
    private int num=0;
    public RouteScheduleAdapter(List<Map<String, Object>> mData, Context mContext, int resource) {
        this.mData = mData;
        this.mContext = mContext;
        this.resource = resource;
    }

    @Override
    public int getCount() {
        // A null list yields no rows instead of failing.
        return mData == null?0:mData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder;
        Map<String, Object> data = mData.get(position);
        if (null == convertView){
            hoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(resource,null);
            hoder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(hoder);
        }else{
            hoder = ((ViewHoder) convertView.getTag());
        }
        // String.valueOf turns a missing title into the text "null" rather than throwing.
        hoder.tvTitle.setText(String.valueOf(data.get("title")));
        // The match is against the String "1", so an Integer 1 or a missing key falls to black.
        // Both branches set a colour, so a recycled view that was red doesn't stay red.
        if("1".equals(data.get("isFinish"))){
            hoder.tvTitle.setTextColor(Color.RED);
        }else{
            hoder.tvTitle.setTextColor(Color.BLACK);
        }
        return convertView;
    }

    static class ViewHoder{
        TextView tvTitle;
    }
}
