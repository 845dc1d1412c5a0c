package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import java.util.List;

/**
 * Left list of the special-training class popup: one course class per row; the selected row is white.
 */
public class XYSearchFenleiListViewAdpaterMid extends BaseAdapter {
	private Context mContext;
	private List<Course> mData;
	private int selectedPosition = -1;

	public XYSearchFenleiListViewAdpaterMid(Context context, List<Course> list) {
		this.mContext = context;
		this.mData = list;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_fenlei, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_fenlei_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Course item = mData.get(position);
		holder.tvName.setText(item.getCourseName());
		convertView.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.parseColor("#f2f2f2"));
		return convertView;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	static class ViewHolder {
		TextView tvName;
	}
}
