/*
 * Lists equipment categories, one row each, with a header that expands or collapses a nested list
 * of its subcategories. That nested list is shown three per row by EquSortChooseAdapter. The
 * expanded state is kept in each EquType's isChoose field, not in the view. Because getView reads
 * it back on every bind, the state survives row recycling.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.EquType;
import com.ixsarix.android.college.utils.Utility;
import com.ixsarix.android.college.widget.HeighListView;

import java.util.List;

/**
 * 功能简述：设备分类列表，点击展开或收起子分类
 */
public class EquipmentSortAdapter extends BaseAdapter {
	List<EquType> mData;
	Context mContext;
	int resource;

	public EquipmentSortAdapter(List<EquType> mData, Context mContext,
			int resource) {
		this.mData = mData;
		this.mContext = mContext;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int index) {
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup arg2) {

		ViewHoder hoder;
		if (convertView == null) {
			hoder =new ViewHoder();
			convertView = LayoutInflater.from(this.mContext).inflate(
					this.resource, null);
			hoder.rl_chapter = (RelativeLayout) convertView.findViewById(R.id.rl_chapter);
			hoder.ib_detail = (ImageButton) convertView.findViewById(R.id.ib_detail);
			hoder.tv_chapterName = (TextView) convertView.findViewById(R.id.tv_chapterName);
			hoder.lv_video =(HeighListView) convertView.findViewById(R.id.lv_video);
			convertView.setTag(hoder);
		}else{
			hoder=(ViewHoder) convertView.getTag();
		}
		EquType data = mData.get(index);
		hoder.tv_chapterName.setText(data.getName());
		// An isChoose of "0" means expanded. Any other value, including null, is drawn collapsed.
		if ("0".equals(data.getIsChoose())) {
			hoder.ib_detail.setBackgroundResource(R.drawable.zhankai);

			// The nested list is shown only when subcategories exist. A childless category keeps
			// whatever visibility the view already had.
			if (data.getTypeList() != null && data.getTypeList().size() > 0) {

				hoder.lv_video.setVisibility(View.VISIBLE);
			}

		} else {
			hoder.ib_detail.setBackgroundResource(R.drawable.shouqisb);
			hoder.lv_video.setVisibility(View.GONE);
		}
		// A new nested adapter is built on each bind, so a recycled row never shows the previous
		// category's children.
		List<EquType> vList = data.getTypeList();
		EquSortChooseAdapter adapter = new EquSortChooseAdapter(vList,
				mContext, R.layout.listitem_equ_choose);
		hoder.lv_video.setAdapter(adapter);
		// This runs after setAdapter, so the height is worked out from the new subcategory
		// adapter.
		Utility.setListViewHeightBasedOnChildren(hoder.lv_video);
		// A new listener is bound each time, pointing at this row's views and this category.
		// Toggling then changes the current item, not one the recycled view showed before.
		MyOnClickListener myListener = new MyOnClickListener();
		myListener.setIb_detail(hoder.ib_detail);
		myListener.setLl_video(hoder.lv_video);
		myListener.setData(data);
		hoder.rl_chapter
				.setOnClickListener(myListener);
		return convertView;
	}
	
	
	class MyOnClickListener implements android.view.View.OnClickListener {

		private HeighListView ll_video;
		private ImageButton ib_detail;
		private EquType data;
		public void setLl_video(HeighListView ll_video) {
			this.ll_video = ll_video;
		}

		public void setIb_detail(ImageButton ib_detail) {
			this.ib_detail = ib_detail;
		}
		
		public void setData(EquType data) {
			this.data = data;
		}

		@Override
		public void onClick(View arg0) {

			// The click flips isChoose on the data object as well as the views, so the next
			// getView draws the same state.
			if ("1".equals(data.getIsChoose())) {
				data.setIsChoose("0");
				ib_detail.setBackgroundResource(R.drawable.zhankai);
				ll_video.setVisibility(View.VISIBLE);
			} else {
				data.setIsChoose("1");
				ib_detail.setBackgroundResource(R.drawable.shouqisb);
				// Collapsing hides the nested list only when it has children, matching the expand
				// check in getView.
				if (data.getTypeList() != null && data.getTypeList().size() > 0) {
					ll_video.setVisibility(View.GONE);
				}
			}
		}
	}


	static class ViewHoder {
		RelativeLayout rl_chapter;
		ImageButton ib_detail;
		HeighListView lv_video;
		TextView tv_chapterName;

	}

}
