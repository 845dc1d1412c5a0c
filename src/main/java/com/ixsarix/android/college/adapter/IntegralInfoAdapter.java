/*
 * Shows points records, each with its date, record number, a type label and an amount signed by
 * direction. Rows are recycled through a holder kept in the view tag, and the row layout is the
 * resource id passed in by the caller.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.Integral;

import java.util.List;

public class IntegralInfoAdapter extends BaseAdapter {

	private List<Integral> detailList;
	private int resource;
	private Context mContext;
	
	public IntegralInfoAdapter(List<Integral> detailList, Context mContext,int resource) {
		super();
		this.detailList = detailList;
		this.mContext = mContext;
		this.resource = resource;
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
	public int getCount() {
		return detailList == null ? 0 : detailList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			hoder = new ViewHoder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// The caller's layout must contain tv_type, tv_money, tv_date and tv_order, or the
			// holder fields are null and binding throws.
			convertView = inflater.inflate(resource, null);
			hoder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			hoder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			hoder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			hoder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		Integral item = detailList.get(position);
		
		hoder.tv_date.setText(item.getCreateDate());
		hoder.tv_type.setText(item.getIntegralNo());
		// getIntegralType must not be null. Types "1" and "2" subtract and "0" adds; for example,
		// type "2" with integral 50 shows the expired label and "-50". Any other type leaves
		// tv_order and tv_money as the recycled row had them.
		if("1".equals(item.getIntegralType().toString())){
			hoder.tv_order.setText("兑换");
			hoder.tv_money.setText("-"+item.getIntegral());
		}else if("2".equals(item.getIntegralType().toString())){
			hoder.tv_order.setText("过期");
			hoder.tv_money.setText("-"+item.getIntegral());
		}else if("0".equals(item.getIntegralType().toString())){
			hoder.tv_order.setText("新增");
			hoder.tv_money.setText("+"+item.getIntegral());
		}
		return convertView;
	}

	static class ViewHoder {
		TextView tv_date;
		TextView tv_type;
		TextView tv_money;
		TextView tv_order;
	}
}
