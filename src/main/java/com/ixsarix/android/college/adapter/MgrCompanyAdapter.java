/*
 * Binds a list of MgrCompany entries into rows built from a caller-supplied layout, each row
 * showing the company name from getMcName and the manager telephone from getManagerTel. The
 * LayoutInflater is obtained once in the constructor and reused for every new row, and recycled
 * rows reuse the ViewHolder kept in their tag.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.MgrCompany;

import java.util.List;

public class MgrCompanyAdapter extends BaseAdapter {
	private Context mContext;
	private List<MgrCompany> mMgrCompanyList;
	private int mResource;
	private LayoutInflater inflater;

	public MgrCompanyAdapter(List<MgrCompany> mgrCompanyList, int resource,
			Context context) {
		super();
		mContext = context;
		mResource = resource;
		mMgrCompanyList = mgrCompanyList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mMgrCompanyList == null ? 0 : mMgrCompanyList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the MgrCompany itself; the position must lie between 0 and getCount() - 1.
		return mMgrCompanyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// mResource must contain tv_mgr_company_name and tv_mgr_company_tel, or the holder
			// fields stay null and the setText calls below throw.
			convertView = inflater.inflate(mResource, null);
			viewHolder.mgrCompanyName = (TextView) convertView
					.findViewById(R.id.tv_mgr_company_name);
			viewHolder.mgrCompanyTel = (TextView) convertView
					.findViewById(R.id.tv_mgr_company_tel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MgrCompany mgrCompany = mMgrCompanyList.get(position);
		viewHolder.mgrCompanyName.setText(mgrCompany.getMcName());
		viewHolder.mgrCompanyTel.setText(mgrCompany.getManagerTel());
		return convertView;
	}

	class ViewHolder {
		TextView mgrCompanyName, mgrCompanyTel;
	}

}
