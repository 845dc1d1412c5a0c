/*
 * Lists certificates in rows showing the certificate name, a validity label and icon, and a total
 * time converted with DateUtil.minuteToHour. Rows are recycled through convertView with a
 * ViewHoder kept as the tag, so each bind must set every view it changes.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.Certificate;
import com.ixsarix.android.college.utils.DateUtil;

import java.util.List;

public class SkillListAdapter extends BaseAdapter {

	List<Certificate> mData;
	Context mContext;
	int resource;

	public SkillListAdapter(List<Certificate> data,Context context,int resource) {
		this.mData = data;
		this.mContext = context;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the Certificate.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;
		// Views are looked up only when a row is first inflated; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			hoder.tv_cert_name = (TextView) convertView.findViewById(R.id.tv_cert_name);
			hoder.tv_is_vaild = (TextView) convertView.findViewById(R.id.tv_is_vaild);
			hoder.tv_total_time = (TextView) convertView.findViewById(R.id.tv_total_time);
			hoder.iv_is_vaild = (ImageView) convertView.findViewById(R.id.iv_is_vaild);
			
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		
		Certificate data = mData.get(position);
		hoder.tv_cert_name.setText(String.valueOf(data.getCertName()));
		// Only the string 1 selects the yes drawable; any other value selects the no drawable.
		// Both branches set text, colour and drawable, so a recycled row never keeps the other
		// state's look.
		if(data.getIsVaild().equals("1")){
			hoder.tv_is_vaild.setText("\ufffd\ufffd\ufffd\ufffd\u05a4");
			hoder.tv_is_vaild.setTextColor(Color.parseColor("#cccccc"));
			hoder.iv_is_vaild.setBackgroundResource(R.drawable.renzheng_yes);
		}else{
			hoder.tv_is_vaild.setText("\u03b4\ufffd\ufffd\u05a4");
			hoder.tv_is_vaild.setTextColor(Color.parseColor("#cccccc"));
			hoder.iv_is_vaild.setBackgroundResource(R.drawable.renzheng_no);
		}
		
		// The total time goes through DateUtil.minuteToHour, and the result is placed inside the
		// parentheses of this label.
		hoder.tv_total_time.setText("(\u0467\u02b1:"+DateUtil.minuteToHour(data.getTotalTime())+")");
	
		
		return convertView;
	}
	
	static class ViewHoder{
		TextView tv_cert_name;
		TextView tv_total_time;
		TextView tv_is_vaild;
		ImageView iv_is_vaild;
	}

}
