/*
 * Lists account money records, showing each record's operation date, menu number, a type label and
 * a signed amount. The label and sign depend on the money type. Types "1", "4" and "5" prefix "+",
 * and "2" and "3" prefix "-". A recycled row with any other type keeps the label and amount it
 * showed before.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.MoneyDeatil;

import java.util.List;

public class MoneyInfoAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<MoneyDeatil> detailList;
	private int resource;
	
	public MoneyInfoAdapter(List<MoneyDeatil> detailList, Context mContext, int resource) {
		this.detailList = detailList;
		this.mContext = mContext;
		this.resource = resource;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the record; callers read detailList directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return detailList == null ? 0 : detailList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHoder hoder = null;

		// A new row inflates the layout and caches its four text views in a ViewHoder tag; a
		// recycled row reuses that holder.
		if(convertView == null){
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			hoder.tv_type = ((TextView) convertView.findViewById(R.id.tv_type));
			hoder.tv_order = ((TextView) convertView.findViewById(R.id.tv_order));
			hoder.tv_money = ((TextView) convertView.findViewById(R.id.tv_money));
			hoder.tv_date = ((TextView) convertView.findViewById(R.id.tv_date));
			convertView.setTag(hoder);
		}else{
			hoder = (ViewHoder) convertView.getTag();
		}
		
		MoneyDeatil data = detailList.get(position);
		
		hoder.tv_date.setText(data.getOperData());
		hoder.tv_type.setText(data.getMenuNo());
		// Types pair up on labels: "1" and "2" use the same literal, "3" and "4" share another,
		// and "5" has its own.
		if("1".equals(data.getMoneyType())){
			hoder.tv_order.setText("\ufffd\ufffd\ufffd\ufffd");
			hoder.tv_money.setText("+"+data.getMoney());
		}else if("2".equals(data.getMoneyType())){
			hoder.tv_order.setText("\ufffd\ufffd\ufffd\ufffd");
			hoder.tv_money.setText("-"+data.getMoney());
		}else if("3".equals(data.getMoneyType())){
			hoder.tv_order.setText("\ufffd\ufffd\ufffd\u05f6\ufffd\ufffd\ufffd");
			hoder.tv_money.setText("-"+data.getMoney());
		}else if("4".equals(data.getMoneyType())){
			hoder.tv_order.setText("\ufffd\ufffd\ufffd\u05f6\ufffd\ufffd\ufffd");
			hoder.tv_money.setText("+"+data.getMoney());
		}else if("5".equals(data.getMoneyType())){
			hoder.tv_order.setText("\u01bd\u0328\ufffd\ufffd\u05b5");
			hoder.tv_money.setText("+"+data.getMoney());
		}
		return convertView;
	}

	/**
	 * Caches a row's text views so recycled rows skip the findViewById lookups.
	 */
	static class ViewHoder {
		TextView tv_type;
		TextView tv_order;
		TextView tv_money;
		TextView tv_date;
	}
}
