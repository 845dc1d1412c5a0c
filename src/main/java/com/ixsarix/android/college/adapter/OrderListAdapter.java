/*
 * Shows a list of orders, each row with a product label, distance, release date, cost and a
 * coloured order-type badge. getView reuses a recycled row's holder when one is passed in and
 * rewrites every field from the OrderInfo at that position.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.OrderInfo;
import com.ixsarix.android.college.utils.AppConstant;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<OrderInfo> orderList;
	
	public OrderListAdapter(List<OrderInfo> orderList,Context context){
		this.orderList = orderList;
		mContext = context;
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
		return orderList==null?0:orderList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;
		if(convertView == null){
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_order_list, null);
			hoder.tv_order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
			hoder.tv_range = (TextView) convertView.findViewById(R.id.tv_range);
			hoder.tv_release_date = (TextView) convertView.findViewById(R.id.tv_release_date);
			hoder.tv_order_cost = (TextView) convertView.findViewById(R.id.tv_order_cost);
			hoder.ll_order_type = (LinearLayout) convertView.findViewById(R.id.ll_order_type);
			hoder.tv_order_type = (TextView) convertView.findViewById(R.id.tv_order_type);
			convertView.setTag(hoder);
		}else{
			hoder = (ViewHoder) convertView.getTag();
		}
		
		// The title comes from AppConstant.productTypeMap, looked up by the order's product type,
		// not from the order itself.
		hoder.tv_order_name.setText(AppConstant.productTypeMap.get(orderList.get(position).getProductType()));
		// When StringUtil.isEmpty reports the distance empty the field is cleared; otherwise "km"
		// is appended, so "3.5" shows as "3.5km".
		hoder.tv_range.setText(StringUtil.isEmpty(orderList.get(position).getDistance())?"":orderList.get(position).getDistance()+"km");
		hoder.tv_release_date.setText(orderList.get(position).getReleaseDate());
		hoder.tv_order_cost.setText(orderList.get(position).getOrderCost());
		// Order type "0" gets the #e9709a badge and any other value #6db0f5, each with a fixed
		// label; both branches set colour and text, so a recycled row never keeps the previous
		// order's badge. The order type is compared directly and must not be null.
		if(orderList.get(position).getOrderType().equals("0")){
			hoder.ll_order_type.setBackgroundColor(Color.parseColor("#e9709a"));
			hoder.tv_order_type.setText("\ufffd\ufffd");
		}else{
			hoder.ll_order_type.setBackgroundColor(Color.parseColor("#6db0f5"));
			hoder.tv_order_type.setText("\ufffd\ufffd");
		}
		return convertView;
	}
	
	static class ViewHoder{
		TextView tv_order_name;
		TextView tv_range;
		TextView tv_release_date;
		TextView tv_order_cost;
		LinearLayout ll_order_type;
		TextView tv_order_type;
	}

}
