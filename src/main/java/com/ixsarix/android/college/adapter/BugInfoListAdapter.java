/*
 * Shows a list of BugInfo defects, one row each. A row has the line name, the check item and
 * defect name with their Chinese labels, an optional remark and the creation date. Rows are
 * recycled through a cached holder. Each bind attaches a fresh click listener to the row's
 * container, carrying that row's item and position. The constructor also keeps the ids, names and
 * type it is given alongside the list and layout.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.BugInfo;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.List;

public class BugInfoListAdapter extends BaseAdapter{

	List<BugInfo> mData;
	Context mContext;
	int resource;
	String  contentId,towerId;
	private String lineIds,lineNames,type;
	
	public BugInfoListAdapter(List<BugInfo> data,Context mContext,int resource,String contentId,String towerId,
			String lineIds,String lineNames,String type){
		this.mData = data;
		this.mContext = mContext;
		this.resource = resource;
		
		this.contentId = contentId;
		this.towerId = towerId;
		this.lineIds = lineIds;
		this.lineNames = lineNames;
		this.type = type;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mData == null ? 0 : mData.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;
		// Inflates and caches the holder only for a new row; recycled rows reuse the tagged
		// holder.
		if(convertView == null){
			hoder = new ViewHoder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
	        convertView = inflater.inflate(resource, null);
	        hoder.tv_lineName = (TextView) convertView.findViewById(R.id.tv_lineName);
	        hoder.tv_checkItem = (TextView) convertView.findViewById(R.id.tv_checkItem);
			hoder.tv_bugName = (TextView) convertView.findViewById(R.id.tv_bugName);
			hoder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			hoder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
			hoder.ll_towerQuexian = (LinearLayout) convertView.findViewById(R.id.ll_towerQuexian);
	        convertView.setTag(hoder);
		}else{
			hoder = (ViewHoder)convertView.getTag();
		}
		BugInfo data = mData.get(position);
		hoder.tv_lineName.setText(data.getLineName());

		hoder.tv_checkItem.setText("检查项目："+data.getItemName());
		hoder.tv_bugName.setText("缺陷名称："+data.getBugName());
		// The explicit empty case keeps a missing remark showing as just the label; concatenating
		// null would have shown the text "null".
		if(!StringUtil.isEmpty(data.getRemark())){
			hoder.tv_remark.setText("备注："+data.getRemark());
		}else{
			hoder.tv_remark.setText("备注：");
		}
		hoder.tv_order_time.setText(data.getCreateDate());
		// A new listener is created on every bind so that it holds this position's item, not the
		// one a recycled row showed before.
		hoder.ll_towerQuexian.setOnClickListener( new MyOnClickLListener(data,position));
		return convertView;
	}

	/**
	 * Holds one row's BugInfo and its position.
	 */
	class MyOnClickLListener implements View.OnClickListener{
		BugInfo data;
		int position;
		
		public MyOnClickLListener(BugInfo data,int position){
			this.data = data;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
		}
		
	}
	
	static class  ViewHoder{
		TextView tv_lineName;
		TextView tv_checkItem;
		TextView tv_bugName;
		TextView tv_remark;
		TextView tv_order_time;
		LinearLayout ll_towerQuexian;
	}
}
