/*
 * Shows one row per DisCount coupon: an icon, text colours, a validity line, and the face value
 * followed by a unit suffix. Rows in state "3" get the grey icon, grey text and a fixed expired
 * label. All other states get the normal icon, dark text and the coupon's end date. Row views are
 * recycled through the ViewHoder tag, and both branches set the same properties, so no earlier
 * coupon's look carries over.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.ixsarix.android.college.domain.DisCount;

import java.util.List;

/****
 * 优惠券列表适配器
 **/
public class DisCountListAdapter extends BaseAdapter {
	/**
	 * Layout id inflated for each new row; it must contain the four ids looked up below.
	 */
	private int resource;
	private List<DisCount> disList;
	private Context mContext;

	public DisCountListAdapter(List<DisCount> disList, Context context, int resource) {
		this.disList = disList;
		this.mContext = context;
		this.resource = resource;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the coupon.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return disList == null ? 0 : disList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (null == convertView) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			hoder.iv_youhui = (ImageView) convertView.findViewById(R.id.iv_youhui);
			hoder.tv_youhuistr = (TextView) convertView.findViewById(R.id.tv_youhuistr);
			hoder.tv_validate = (TextView) convertView.findViewById(R.id.tv_validate);
			hoder.tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		DisCount data = disList.get(position);
		// 状态:3已过期
		String state = data.getState();

		if ("3".equals(state)) {
			hoder.iv_youhui.setBackgroundResource(R.drawable.youhui_icon_gray);
			hoder.tv_youhuistr.setTextColor(Color.parseColor("#919191"));
			hoder.tv_validate.setText("已过期");
			hoder.tv_fee.setTextColor(Color.parseColor("#919191"));
			// The face value and the unit suffix take different text styles. For face value "20"
			// the text is "20元": span 0 to 2 gets the first style and span 2 to 3 the second.
			String feeStr = data.getFaceVal() + "元";
			SpannableString fee = new SpannableString(feeStr);
			fee.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle9), 0, data.getFaceVal().length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			fee.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle10), data.getFaceVal().length(),
					fee.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			hoder.tv_fee.setText(fee, TextView.BufferType.SPANNABLE);
		} else {
			hoder.iv_youhui.setBackgroundResource(R.drawable.youhui_icon);
			hoder.tv_youhuistr.setTextColor(Color.parseColor("#535353"));
			hoder.tv_validate.setText(data.getEndDate());
			hoder.tv_fee.setTextColor(Color.parseColor("#535353"));
			// Same split as the expired case, using the normal-state styles.
			String feeStr = data.getFaceVal() + "元";
			SpannableString fee = new SpannableString(feeStr);
			fee.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle11), 0, data.getFaceVal().length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			fee.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle12), data.getFaceVal().length(),
					fee.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			hoder.tv_fee.setText(fee, TextView.BufferType.SPANNABLE);
		}
		return convertView;
	}

	/**
	 * Cached child views of one coupon row, kept in that row's tag.
	 */
	static class ViewHoder {
		ImageView iv_youhui;
		TextView tv_youhuistr;
		TextView tv_validate;
		TextView tv_fee;
	}

}
