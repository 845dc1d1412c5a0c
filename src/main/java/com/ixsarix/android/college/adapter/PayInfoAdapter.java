/*
 * Shows payment details, one row per PayDeatilInfo, with the payer's avatar, name and fee. getView
 * recycles rows through ViewHoder, loads the avatar through ImageLoaderHelper and styles the
 * amount with two text appearances, one for the number and one for the trailing currency
 * character.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.PayDeatilInfo;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.List;

public class PayInfoAdapter extends BaseAdapter{
	
	private List<PayDeatilInfo> detailList;
	private Context mContext;
	private int resource;
	
	public PayInfoAdapter(List<PayDeatilInfo> detailList, Context context,
			int resource) {
		super();
		this.detailList = detailList;
		this.mContext = context;
		this.resource = resource;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the PayDeatilInfo record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return detailList == null ? 0:detailList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if(convertView == null){
			hoder = new ViewHoder();
			
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			hoder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			hoder.tv_money = (TextView)convertView.findViewById(R.id.tv_money);
			hoder.iv_image = (ImageView)convertView.findViewById(R.id.iv_image);
			
			convertView.setTag(hoder);
		}else{
			hoder =(ViewHoder) convertView.getTag();
		}
		
		PayDeatilInfo data = detailList.get(position);
		// Without an avatar URL the default logo is loaded through a drawable URI; the same logo
		// is the placeholder while loading and on failure.
		if(!StringUtil.isEmpty(data.getUserHead())){
			ImageLoaderHelper.displayImage(data.getUserHead(), hoder.iv_image,R.drawable.pingjia_logo,R.drawable.pingjia_logo);
		}else{
			ImageLoaderHelper.displayImage("drawable://" + R.drawable.pingjia_logo, hoder.iv_image,R.drawable.pingjia_logo,R.drawable.pingjia_logo);
		}
		hoder.tv_name.setText(data.getName());
		
		// For a fee of "12.5" the text is "12.5元": the span [0,4) gets textstyle11 and [4,5), the
		// currency character, gets textstyle3.
		String ss = data.getPayFee()+"元";
		SpannableString span = new SpannableString(ss);
		span.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle11), 0, data.getPayFee().length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		span.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle3), data.getPayFee().length(), ss.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		hoder.tv_money.setText(span, TextView.BufferType.SPANNABLE);
	
		return convertView;
	}
	
	static class ViewHoder {
		TextView tv_name;
		TextView tv_money;
		ImageView iv_image;
	}

}
