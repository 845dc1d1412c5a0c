/*
 * Shows inspection history as a vertical timeline. Each row displays the time, inspector, record
 * text and a coloured status derived from the record code. Three thin divider views per row are
 * coloured by position, so the first row, the last row and the rows between get different border
 * patterns.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.Historyjilv;

import java.util.List;

public class HistoryjilvAdapter extends BaseAdapter{
	private Context context;
	private int resource;

	/**
	 * Must be non-null, because getCount calls size() on it directly.
	 */
	List<Historyjilv> mData;

	public HistoryjilvAdapter(Context context, int resource, List<Historyjilv> mData) {

		this.context = context;
		this.resource = resource;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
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
		ViewHoder hoder = null;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(resource, null);

			hoder.time = (TextView) convertView.findViewById(R.id.tv_time);
			hoder.xunName = (TextView) convertView.findViewById(R.id.tv_xunjianren);
			hoder.jieguo = (TextView) convertView.findViewById(R.id.tv_yunxingzhuangtai);
			hoder.xunjianJilv = (TextView) convertView.findViewById(R.id.tv_xiunjianjilv);
			hoder.top = convertView.findViewById(R.id.v_top);
			hoder.bottom = convertView.findViewById(R.id.v_bottm);
			hoder.right = convertView.findViewById(R.id.v_right);
			// Caches the row's views, including the three divider views, so a recycled row is
			// recoloured without further lookups.
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		Historyjilv historyjilv = mData.get(position);
		hoder.time.setText(historyjilv.getTime());
		// Both lines put a fixed label in front of the value. A null value is appended as the text
		// "null".
		hoder.xunName.setText("巡检人："+historyjilv.getName());
		hoder.xunjianJilv.setText("巡检记录："+historyjilv.getConsequence());
		String record = historyjilv.getRecord();
		// "1" and "2" each set the status text and its colour. Any other value, including null,
		// clears the status text.
		if (record != null && "1".equals(record)) {
			hoder.jieguo.setText("运行正常");
			hoder.jieguo.setTextColor(context.getResources().getColor(R.color.lv));
		} else if (record != null && "2".equals(record)) {
			hoder.jieguo.setText("运行异常");
			hoder.jieguo.setTextColor(context.getResources().getColor(R.color.hong));
		} else {
			hoder.jieguo.setText("");
		}
		// Example with 3 rows: position 0 gets top #f0f0f0 and right and bottom #586680, position
		// 2 gets bottom #f0f0f0, and position 1 gets right #f0f0f0. With a single row, position 0
		// takes the first branch, so the last-row colours are never applied.
		if(mData.size()>=1){
		if (position == 0) {
			hoder.top.setBackgroundColor(Color.parseColor("#f0f0f0"));
			hoder.right.setBackgroundColor(Color.parseColor("#586680"));
			hoder.bottom.setBackgroundColor(Color.parseColor("#586680"));
		} else if (position == mData.size() - 1) {
			hoder.top.setBackgroundColor(Color.parseColor("#586680"));
			hoder.right.setBackgroundColor(Color.parseColor("#586680"));
			hoder.bottom.setBackgroundColor(Color.parseColor("#f0f0f0"));
		} else {
			hoder.top.setBackgroundColor(Color.parseColor("#586680"));
			hoder.right.setBackgroundColor(Color.parseColor("#f0f0f0"));
			hoder.bottom.setBackgroundColor(Color.parseColor("#586680"));
		}
		}

		return convertView;
	}

	/**
	 * Holds the text fields and the top, bottom and right divider views of one row.
	 */
	class ViewHoder {
		private TextView time;
		private TextView xunName;
		private TextView xunjianJilv;
		private TextView jieguo;
		private View top;
		private View bottom;
		private View right;
	}
}
