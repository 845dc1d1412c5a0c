/*
 * Backs the outer list. Each row shows a DataBase name plus a HeighListView that lists that
 * entry's ServiceItem records through a new ServiceItemAdapter. Row views are recycled through the
 * ViewHoder tag. The nested adapter is rebuilt on every bind, so a reused row always shows the
 * items of the entry now at that position.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.DataBase;
import com.ixsarix.android.college.domain.ServiceItem;
import com.ixsarix.android.college.widget.HeighListView;

import java.util.List;

/**
 * 外层listview的adapter
 */
public class DataBaseAdapter extends BaseAdapter {

	private List<DataBase> dataBaseList;
	private Context mContext;
	private Intent intent;
	/**
	 * Holds only the nested adapter built by the most recent getView call.
	 */
	private ServiceItemAdapter serviceItemAdapter;

	public DataBaseAdapter(List<DataBase> dataBaseList, Context context) {
		this.dataBaseList = dataBaseList;
		this.mContext = context;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the DataBase entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return dataBaseList == null ? 0 : dataBaseList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (null == convertView) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_database, null);
			hoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			hoder.lv_service_item = (HeighListView) convertView
					.findViewById(R.id.lv_service_item);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		DataBase dataBase = dataBaseList.get(position);
		List<ServiceItem> serviceItemList = dataBase.getServiceItemList();
		hoder.tv_name.setText(dataBase.getName());
		// A new adapter on each bind replaces whatever the recycled row's nested list showed
		// before.
		serviceItemAdapter = new ServiceItemAdapter(serviceItemList, mContext);
		hoder.lv_service_item.setAdapter(serviceItemAdapter);
		hoder.lv_service_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int position, long id) {
			}
		});

		return convertView;
	}

	/**
	 * Cached child views of one outer row, kept in that row's tag.
	 */
	static class ViewHoder {
		TextView tv_name;
		HeighListView lv_service_item;
	}
}
