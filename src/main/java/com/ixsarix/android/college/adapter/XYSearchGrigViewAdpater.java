package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import java.util.Arrays;
import java.util.List;

/**
 * Filter grid of the course search: all, free, paid.
 */
public class XYSearchGrigViewAdpater extends BaseAdapter {
	private Context mContext;
	private List<String> mData;
	private int selectedPosition = 0;

	public XYSearchGrigViewAdpater(Context context) {
		this.mContext = context;
		this.mData = Arrays.asList("全部", "免费", "付费");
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_grid, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_grid_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String item = mData.get(position);
		holder.tvName.setText(item);
		holder.tvName.setTextColor(position == selectedPosition ? Color.parseColor("#1E88E5") : Color.parseColor("#333333"));
		return convertView;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	static class ViewHolder {
		TextView tvName;
	}
}
