/*
 * Lists JigouMid entries, each row showing the entry's course name above a nested HeighListView of
 * that entry's own sub-list. The nested list is fed by a JoiningMechanismAdpater that receives the
 * same JoiningMechanism activity, context and userid this adapter was built with. Rows are
 * recycled through a ViewHoder kept in the row's tag, so views are looked up only when a row is
 * first inflated.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.JoiningMechanism;
import com.ixsarix.android.college.domain.JigouMid;
import com.ixsarix.android.college.widget.HeighListView;

import java.util.List;

public class JoiningMidMechanismAdpater extends BaseAdapter {

	List<JigouMid> mData;

	Context mContext;

	JoiningMechanism joiningMechanism;

	String userid;

	public JoiningMidMechanismAdpater(List<JigouMid> mData,
			JoiningMechanism joiningMechanism, Context mContext,String userid) {
		super();
		this.mData = mData;
		this.mContext = mContext;
		this.userid = userid;
		this.joiningMechanism = joiningMechanism;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the JigouMid, so code that needs the entry
		// must index mData itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		// Only a freshly inflated row looks up its views; a recycled row reuses the holder stored
		// in its tag.
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_mid_joining_mench_view, null);
			hoder.tv_orgName = (TextView) convertView
					.findViewById(R.id.tv_orgName);
			hoder.bt_cencel = (Button) convertView
					.findViewById(R.id.bt_cencel);
			hoder.small_liatview = (HeighListView) convertView
					.findViewById(R.id.small_liatview);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		hoder.tv_orgName.setText(mData.get(position).getCourseName());
		// The nested adapter is built on every bind from the entry at this position, with the
		// same activity and userid, so a recycled row lists its own entry's institutions.
		JoiningMechanismAdpater joiningMechanismAdpater = new JoiningMechanismAdpater(
				joiningMechanism, mData.get(position).getJigouMidList(),
				mContext,userid);
		hoder.small_liatview.setAdapter(joiningMechanismAdpater);
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter; it only caches the row's child views.
	 */
	static class ViewHoder {
		TextView tv_orgName;

		LinearLayout ll_towerQuexian;

		HeighListView small_liatview;

		Button bt_cencel;
	}

}
