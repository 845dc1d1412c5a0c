/*
 * Fills a grid with SpecialList entries, showing each entry's name and an image loaded from its
 * file through ImageLoaderHelper. Cells are recycled through a holder kept in the view tag.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.SpecialList;
import com.ixsarix.android.college.utils.ImageLoaderHelper;

import java.util.List;

public class SpecialClassGridViewAdpater extends BaseAdapter {
    private Context context;
    private List<SpecialList> specialInfoList;

    public SpecialClassGridViewAdpater(Context context, List<SpecialList> specialInfoList) {
        this.context = context;
        this.specialInfoList = specialInfoList;
    }

    @Override
    public int getCount() {
        // A null list yields an empty grid.
        return (null == specialInfoList) ? 0 : specialInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the SpecialList entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder gridViewHolder = null;
        // The special_class_gridview layout is inflated only when convertView is null. Recycled
        // cells recover their holder from the tag.
        if (null == convertView) {
            gridViewHolder = new GridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.special_class_gridview, null);
            convertView.setTag(gridViewHolder);
            gridViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_sc_name);
            gridViewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_sc_img_zhuanxiang);
        } else {
            gridViewHolder = (GridViewHolder) convertView.getTag();
        }
        // The name and image are set on every bind, so a recycled cell never keeps the values of
        // an earlier entry.
        gridViewHolder.tv_name.setText(specialInfoList.get(position).getName());
        ImageLoaderHelper.displayImage(specialInfoList.get(position).getFile(),gridViewHolder.iv_img);
        return convertView;
    }
    /**
     * Caches the name and image views of one cell.
     */
    private class GridViewHolder {
        private TextView tv_name;
        private ImageView iv_img;
    }
}
