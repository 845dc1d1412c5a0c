/*
 * Shows an expandable list of equipment groups. Each row shows a name and a nested HeighListView
 * backed by an EquModelItemAdapter over that group's getEquItem() list. Expanded state lives in
 * each EquipmentInfo's checked flag, not in the views, so it survives view recycling. Tapping a
 * row's header flips the flag and calls notifyDataSetChanged, which rebinds every row from the
 * flags and updates the arrow image.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.EquipmentInfo;
import com.ixsarix.android.college.widget.HeighListView;

import java.util.List;

public class HighAdapter extends BaseAdapter {

	private Context mContext;
	int resource;
	List<EquipmentInfo> mData;
	/**
	 * Overwritten on every getView call. Each listener receives its own reference at bind time, so
	 * clicks act on the row that was bound, not the last one drawn.
	 */
	private EquipmentInfo highData;
	/**
	 * Passed unchanged to each nested EquModelItemAdapter.
	 */
	int inType;

	public HighAdapter(List<EquipmentInfo> datas, Context context,
			int resource, int inType){
		mData = datas;
		mContext = context;
		this.resource = resource;	
		this.inType = inType;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mData==null? 0:mData.size();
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
		
		ViewTask viewTask = null;
		if(convertView== null){
			viewTask = new ViewTask();
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			viewTask.tv_equHighName = (TextView) convertView.findViewById(R.id.tv_equHighName);
			viewTask.lv_high = (HeighListView) convertView.findViewById(R.id.lv_high);					
			viewTask.ll_transformer = (LinearLayout) convertView.findViewById(R.id.ll_transformer);
			viewTask.iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
			convertView.setTag(viewTask);
		}else{
			viewTask = (ViewTask) convertView.getTag();
		}
		highData = mData.get(position);
		
		viewTask.tv_equHighName.setText(highData.getEquipmentName());
		// A new nested adapter is built on every bind, including rebinds triggered by
		// notifyDataSetChanged.
		EquModelItemAdapter itemAdapter = new EquModelItemAdapter(highData.getEquItem(), mContext, R.layout.listitem_equ_item, inType);
		viewTask.lv_high.setAdapter(itemAdapter);
		// checked gives a visible list with the "down" drawable, and unchecked gives GONE with the
		// "up" drawable. The arrow is therefore only correct after a rebind.
		if(highData.isChecked()){
			viewTask.lv_high.setVisibility(View.VISIBLE);
			viewTask.iv_checked.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.down));
		}else{
			viewTask.lv_high.setVisibility(View.GONE);
			viewTask.iv_checked.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.up));
		}
		
		// The listener holds this row's data object and nested list, so toggling affects only this
		// row.
		ItemOnClickListener itemOnClickListener = new ItemOnClickListener();
		itemOnClickListener.setHighData(highData);
		itemOnClickListener.setLv_high(viewTask.lv_high);
		viewTask.ll_transformer.setOnClickListener(itemOnClickListener);
		
		return convertView;
	}

	class ViewTask{
		TextView tv_equHighName;
		LinearLayout ll_transformer;
		HeighListView lv_high;
		ImageView iv_checked;
	}
	
	/**
	 * 详细一个监听事件
	 * Item中的详细
	 */
	class ItemOnClickListener implements View.OnClickListener{
		
		private EquipmentInfo highData;
		private HeighListView lv_high;
		
		public void setHighData(EquipmentInfo highData) {
			this.highData = highData;
		}
		public void setLv_high(HeighListView lv_high) {
			this.lv_high = lv_high;
		}
		
		@Override
		public void onClick(View v) {
			
			// Visibility is flipped at once for immediate feedback. The flag is then flipped to
			// match, and notifyDataSetChanged redraws all rows from the flags, including the
			// arrow.
			if(highData.isChecked()){
				lv_high.setVisibility(View.GONE);
				highData.setChecked(false);
			}else{
				lv_high.setVisibility(View.VISIBLE);
				highData.setChecked(true);
			}
			HighAdapter.this.notifyDataSetChanged();
		}
	}
}
