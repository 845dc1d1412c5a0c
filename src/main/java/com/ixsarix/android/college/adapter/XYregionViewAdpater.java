package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.SafeAreaMap;
import java.util.List;

/**
 * Grid of training regions (area names).
 */
public class XYregionViewAdpater extends BaseAdapter {
	private Context mContext;
	private List<SafeAreaMap> mData;

	public XYregionViewAdpater(Context context, List<SafeAreaMap> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_grid, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_grid_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SafeAreaMap item = mData.get(position);
		holder.tvName.setText(item.getAreaName());
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
	}
}
