package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.Switch;
import java.util.List;

/**
 * Switches of a device: number, type and line per row.
 */
public class SwitchAdapter extends BaseAdapter {
	private Context mContext;
	private List<Switch> mData;
	private int resource;

	public SwitchAdapter(List<Switch> list, Context context, int resource) {
		this.mContext = context;
		this.mData = list;
		this.resource = resource;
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
			convertView = LayoutInflater.from(mContext).inflate(resource, parent, false);
			holder = new ViewHolder();
			holder.tvNo = (TextView) convertView.findViewById(R.id.tv_switch_no);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_switch_type);
			holder.tvLine = (TextView) convertView.findViewById(R.id.tv_switch_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Switch item = mData.get(position);
		holder.tvNo.setText(item.getSwitchNo());
		holder.tvType.setText(item.getSwitchType());
		holder.tvLine.setText(item.getLineName());
		return convertView;
	}

	static class ViewHolder {
		TextView tvNo;
		TextView tvType;
		TextView tvLine;
	}
}
