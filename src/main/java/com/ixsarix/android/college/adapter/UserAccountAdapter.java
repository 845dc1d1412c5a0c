/*
 * Binds a list of Bank records to list rows, one row per record, showing the holder name, a label
 * built from the bank type and the card's last four characters, and an icon chosen by type code.
 * The style value picks between two row looks: style 1 hides the right-hand arrow and colours the
 * row by the record's chosen flag, and any other value shows the arrow. Rows are recycled through
 * a ViewHoder kept as the view's tag, so child views are looked up only when a row is first
 * inflated.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.Bank;
import com.ixsarix.android.college.utils.AppConstant;

import java.util.List;

public class UserAccountAdapter extends BaseAdapter {


	/**
	 * Backing list, held by reference; getCount treats null as empty, and getView reads it by
	 * position.
	 */
	private List<Bank> detailList;
	private Context mContext;
	private int resource;
    /**
     * A value of 1 selects the selectable look with no arrow; any other value selects the arrow
     * look.
     */
    int style;
	
	public UserAccountAdapter(List<Bank> detailList, Context context,int resource, int style){
		this.detailList = detailList;
		this.mContext = context;
	    this.resource = resource;
        this.style = style;
	}
	
	
	
	/**
	 * Returns the position itself, not the Bank stored at that position.
	 */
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
		return detailList == null?0:detailList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if(convertView == null){
			hoder = new ViewHoder();
			// Inflated with a null parent, so the root's layout parameters from the resource are
			// not resolved against a parent.
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			hoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			hoder.tv_bankNo = (TextView) convertView.findViewById(R.id.tv_bankNo);
			hoder.iv_bank_icon = (ImageView) convertView.findViewById(R.id.iv_bank_icon);
			hoder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
			hoder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			// The holder stored as tag is what lets the else branch skip the findViewById calls on
			// reused rows.
			convertView.setTag(hoder);
		}else{
			hoder = (ViewHoder) convertView.getTag();
		}
		
		Bank data = detailList.get(position);
		String type = data.getBankType();
		String card = data.getBankNo();
		
		StringBuffer buff = new StringBuffer();
		if(style == 1){
			hoder.iv_right.setVisibility(View.GONE);
			buff.append(AppConstant.bankMap.get(type)).append("\ufffd\ufffd\u03b2\ufffd\ufffd");
			// Takes the last four characters of the card number, e.g. "6222020012345678" gives
			// "5678"; a number shorter than four characters makes substring throw, and a null
			// number fails at card.length().
			buff.append(data.getBankNo().substring(card.length()-4, card.length())).append("\ufffd\ufffd");
			// Both branches set a colour, so a reused row does not keep the highlight of the
			// record it showed before.
			if(data.isChoose()){
				hoder.rl_content.setBackgroundColor(Color.parseColor("#ff791b"));
			}else{
				hoder.rl_content.setBackgroundColor(Color.parseColor("#ffffff"));
			}
		}else{
			hoder.iv_right.setVisibility(View.VISIBLE);
			buff.append(AppConstant.bankMap.get(type)).append("\ufffd\ufffd**");
			buff.append(data.getBankNo().substring(card.length()-4, card.length())).append("\ufffd\ufffd");
		}
		
		hoder.tv_name.setText(data.getAccountNamt());
		hoder.tv_bankNo.setText(buff.toString());
		// Type codes "1" to "5" each pick one drawable; any other code, including null, sets no
		// icon background.
		if("2".equals(type)){
			hoder.iv_bank_icon.setBackgroundResource(R.drawable.jiansheyinxing);
		}else if("3".equals(type)){
			hoder.iv_bank_icon.setBackgroundResource(R.drawable.jiaotongyinxing);
		}else if("4".equals(type)){
			hoder.iv_bank_icon.setBackgroundResource(R.drawable.nongyeyinxing);
		}else if("5".equals(type)){
			hoder.iv_bank_icon.setBackgroundResource(R.drawable.zhaoshangyinxing);
		}else if("1".equals(type)){
			hoder.iv_bank_icon.setBackgroundResource(R.drawable.zhongguoyinxing);
		}
		
		return convertView;
	}
	
	
	static class ViewHoder{
		TextView tv_name;//银行开户人
		TextView tv_bankNo;//银行卡号
		ImageView iv_bank_icon;
		ImageView iv_right;
		RelativeLayout rl_content;
	}


}
