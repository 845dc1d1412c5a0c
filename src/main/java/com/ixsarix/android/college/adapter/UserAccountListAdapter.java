/*
 * Binds a list of Bank records to rows that show the holder name, the bank name looked up by type,
 * a fixed prefix before the card's last four characters, and a per-type icon. Each row also has a
 * remove icon. A tap on that icon hands the row's Bank to UserAccountActivity.toDeleteAccount, so
 * this adapter must be created with that activity as its context. Rows are reused through a
 * ViewHoder stored as the view's tag.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.UserAccountActivity;
import com.ixsarix.android.college.domain.Bank;
import com.ixsarix.android.college.utils.AppConstant;

import java.util.List;

public class UserAccountListAdapter extends BaseAdapter {


	private List<Bank> detailList;
	private Context mContext;
	private int resource;
	
	public UserAccountListAdapter(List<Bank> detailList, Context context,int resource){
		this.detailList = detailList;
		this.mContext = context;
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
		// A null list counts as empty, so the list shows no rows instead of throwing.
		return detailList == null?0:detailList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if(convertView == null){
			hoder = new ViewHoder();
			// Child views are looked up once here and cached in the holder; reused rows take the
			// else branch.
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			hoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			hoder.tv_bankNo = (TextView) convertView.findViewById(R.id.tv_bankNo);
			hoder.bank_name =  (TextView) convertView.findViewById(R.id.bank_name);
			hoder.iv_bank_icon = (ImageView) convertView.findViewById(R.id.iv_bank_icon);
			hoder.iv_remove = (ImageView) convertView.findViewById(R.id.iv_remove);
			convertView.setTag(hoder);
		}else{
			hoder = (ViewHoder) convertView.getTag();
		}
		
		Bank data = detailList.get(position);
		String type = data.getBankType();
		String card = data.getBankNo();
		
		StringBuffer buff = new StringBuffer();
			// A fixed prefix is followed by the last four characters of the card number, e.g.
			// "6222020012345678" gives "5678"; the number must be at least four characters long or
			// substring throws.
			buff.append("\u03b2\ufffd\ufffd");
			buff.append(data.getBankNo().substring(card.length()-4, card.length()));


		hoder.tv_name.setText(data.getAccountNamt());
		// The bank name is the value AppConstant.bankMap holds for the type string.
		hoder.bank_name.setText(AppConstant.bankMap.get(type));
		hoder.tv_bankNo.setText(buff.toString());
		// Codes "1" to "5" select the "_b" variants of the icons; no other code sets a background.
		if("2".equals(type)){
			hoder.iv_bank_icon.setBackgroundResource(R.drawable.jiansheyinxing_b);
		}else if("3".equals(type)){
			hoder.iv_bank_icon.setBackgroundResource(R.drawable.jiaotongyinxing_b);
		}else if("4".equals(type)){
			hoder.iv_bank_icon.setBackgroundResource(R.drawable.nongyeyinxing_b);
		}else if("5".equals(type)){
			hoder.iv_bank_icon.setBackgroundResource(R.drawable.zhaoshangyinxing_b);
		}else if("1".equals(type)){
			hoder.iv_bank_icon.setBackgroundResource(R.drawable.zhongguoyinxing_b);
		}
		
		// A new listener on each bind ties the remove icon to this row's Bank, so a recycled row
		// never passes on the record it showed earlier.
		hoder.iv_remove.setOnClickListener(new MyOnClickListener(data));
		
		return convertView;
	}
	
	
	
	
	  /**
	   * Declared as an inner class so it can reach mContext; it holds the Bank captured when the
	   * row was bound.
	   */
	  class MyOnClickListener implements View.OnClickListener{
			Bank bank;

			public MyOnClickListener(Bank bank){
				this.bank = bank;
			}

			@Override
			public void onClick(View arg0) {

				// Requires a UserAccountActivity as the adapter's context; any other context
				// throws ClassCastException on the first tap.
				UserAccountActivity activity = (UserAccountActivity) mContext;
				activity.toDeleteAccount(bank);
			}
		}

	
	
	


	static class ViewHoder{
		TextView tv_name;//银行开户人
		TextView tv_bankNo;//银行卡号
		TextView bank_name;//银行名称
		ImageView iv_bank_icon;
		ImageView iv_remove;
	}


}
