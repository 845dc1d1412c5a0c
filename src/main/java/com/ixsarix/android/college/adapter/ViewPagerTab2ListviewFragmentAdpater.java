/*
 * Fills rows from a list of Estimate records, each row showing the text, the creation date, a star
 * rating and the user's head portrait. getView inflates a new row on every call and does not reuse
 * convertView, so every bind repeats all the findViewById lookups.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.ElecActivity;
import com.ixsarix.android.college.newykt.business.course.entity.Estimate;
import com.ixsarix.android.college.utils.ImageLoaderHelper;

import java.util.List;

/**
 * 课件评价的ListView适配器
 */
public class ViewPagerTab2ListviewFragmentAdpater extends BaseAdapter {

	private Context mContext;
	private List<ElecActivity> mData; // 数据
	private List<Estimate> kejianEstimateList; // 数据
	/**
	 * Holds the position of the most recent getView call.
	 */
	int posttion;

	public ViewPagerTab2ListviewFragmentAdpater(Context context,
			List<Estimate> kejianEstimateList) {
		this.mContext = context;
		this.kejianEstimateList = kejianEstimateList;
	}

	private int resource;
	/**
	 * Stored by setSelectedPosition; -1 means no row has been chosen.
	 */
	private int selectedPosition = -1;// 选中的位置

	/** 保存选中的位置 */
	public void setSelectedPosition(int positionSelected) {
		selectedPosition = positionSelected;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return kejianEstimateList == null ? 0 : kejianEstimateList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		this.posttion = position;
		ViewHoder vhoder;
		if (true) {
			vhoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xy_view_pager_tab2_listview_ragment_item, null);
			vhoder.tvCount = (TextView) convertView
					.findViewById(R.id.xy_tv_pingjia);
			vhoder.krjian_time = (TextView) convertView
					.findViewById(R.id.tv_kejian_time);
			vhoder.llItem = (ImageView) convertView
					.findViewById(R.id.yonghu_touxiang);

			vhoder.xingji = (RatingBar) convertView.findViewById(R.id.xingji);
			convertView.setTag(vhoder);
		} else {
			vhoder = (ViewHoder) convertView.getTag();
		}

		// Each field is read from the Estimate at this position, so the list must not shrink
		// between getCount and getView without notifyDataSetChanged.
		vhoder.tvCount.setText(kejianEstimateList.get(position).getIlustrate());
		String time = kejianEstimateList.get(position).getCreateDate();
		vhoder.krjian_time.setText(time);
		// getValue is cast to float for the RatingBar, whose own step size and maximum decide how
		// a value such as 3.5 is drawn.
		Float rating = (float) kejianEstimateList.get(position).getValue();
		vhoder.xingji.setRating(rating);
		// Image loading is passed to ImageLoaderHelper with the row's ImageView as target.
		ImageLoaderHelper.displayImageUserInfo(kejianEstimateList.get(position)
				.getHeadPortraitUrl(), vhoder.llItem);

		return convertView;
	}

	static class ViewHoder {

		TextView tvCount;
		TextView krjian_time;
		ImageView llItem;
		RatingBar xingji;
	}
}
