/*
 * Shows a list of ElecActivity items, one row per item, by inflating the given layout for each row
 * and loading the item's getFile2() image into the row's HeightImageView through
 * ImageLoaderHelper.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.ElecActivity;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.widget.HeightImageView;

import java.util.List;

public class ActivitysListViewAdpater extends BaseAdapter{
	
	/**
	 * Backing list; a null list gives a count of zero, so the list renders empty instead of
	 * failing.
	 */
	private List<ElecActivity> mData;
	private Context mContext;
	/**
	 * Layout resource for a row; it must contain a HeightImageView with id iv_advert_detail,
	 * because getView casts that lookup.
	 */
	private int resource;
	int posttion;
	public ActivitysListViewAdpater(List<ElecActivity> data,Context context,int resource){
		this.mData = data;
		this.mContext = context;
		this.resource = resource;
	}
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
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
		
		posttion=position;
		 ViewHoder vhoder = null;
		 if (vhoder == null) {
			 	vhoder = new ViewHoder();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(resource, null);
				vhoder.imIcon=(HeightImageView) convertView.findViewById(R.id.iv_advert_detail);
				convertView.setTag(vhoder);
		 } else {
			 vhoder = (ViewHoder) convertView.getTag();
		 }
		 // The image source is the item at this position's file2 value, handed straight to
		 // ImageLoaderHelper.
		 ImageLoaderHelper.displayImage(mData.get(position).getFile2(),vhoder.imIcon);
		 
		return convertView;
	}

	static class  ViewHoder{
		HeightImageView imIcon;
	}
	
}
