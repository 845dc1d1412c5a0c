package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.ServiceItem;
import java.util.List;

/**
 * The service items of one service class.
 */
public class ServiceItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<ServiceItem> mData;

	public ServiceItemAdapter(List<ServiceItem> list, Context context) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_service_item, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_service_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ServiceItem item = mData.get(position);
		holder.tvName.setText(item.getName());
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
	}
}
