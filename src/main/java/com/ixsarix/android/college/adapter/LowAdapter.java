/*
 * Shows EquipmentInfo entries as expandable rows: each row shows the equipment name and a nested
 * HeighListView of the entry's items through an EquModelItemAdapter, which gets the caller's
 * inType and a fixed item layout. Whether a row is expanded is kept in each entry's checked flag
 * rather than in the view, so the state follows the entry when rows are recycled. Tapping
 * ll_transformer flips that flag and the nested list's visibility, then notifyDataSetChanged
 * rebinds the rows so the arrow icon matches.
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

public class LowAdapter extends BaseAdapter {

	List<EquipmentInfo> mData;

	/**
	 * Holds only the entry of the most recently bound row; each click listener receives its own
	 * reference, so later binds do not change which entry a listener toggles.
	 */
	EquipmentInfo lowData;

	Context mContext;

	int resource;

	int inType;

	public LowAdapter(List<EquipmentInfo> mData, Context mContext,
			int resource, int inType) {
		super();
		this.mData = mData;
		this.mContext = mContext;
		this.resource = resource;
		this.inType = inType;
	}

	@Override
	public int getCount() {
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
		ViewTask viewTask;
		if (convertView == null) {
			viewTask = new ViewTask();
			// The caller's layout must contain every id looked up below, or findViewById returns
			// null and the first setText or setAdapter call on it throws.
			convertView = LayoutInflater.from(mContext).inflate(resource, null);

			viewTask.tv_equLowName = (TextView) convertView
					.findViewById(R.id.tv_equLowName);
			viewTask.lv_low = (HeighListView) convertView
					.findViewById(R.id.lv_low);

			viewTask.ll_transformer = (LinearLayout) convertView
					.findViewById(R.id.ll_transformer);
			viewTask.iv_checked = (ImageView) convertView
					.findViewById(R.id.iv_checked);

			convertView.setTag(viewTask);
		} else {
			viewTask = (ViewTask) convertView.getTag();
		}
		lowData = mData.get(position);

		viewTask.tv_equLowName.setText(lowData.getEquipmentName());
		// 绑定数据
		EquModelItemAdapter adapter = new EquModelItemAdapter(
				lowData.getEquItem(), mContext, R.layout.listitem_equ_item,
				inType);
		viewTask.lv_low.setAdapter(adapter);
		// A checked entry shows its nested list with the down icon and an unchecked one hides it
		// with the up icon; for example, an entry with checked true shows its items after any
		// rebind.
		if (lowData.isChecked()) {
			viewTask.lv_low.setVisibility(View.VISIBLE);
			viewTask.iv_checked.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.down));
		} else {
			viewTask.lv_low.setVisibility(View.GONE);
			viewTask.iv_checked.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.up));
		}

		// A new listener is made on every bind and tied to this row's entry and nested list, so a
		// recycled row toggles the entry it now shows.
		ItemOnClickListener itemOnClickListener = new ItemOnClickListener();
		itemOnClickListener.setHighData(lowData);
		itemOnClickListener.setLv_high(viewTask.lv_low);
		viewTask.ll_transformer.setOnClickListener(itemOnClickListener);
		return convertView;
	}

	class ViewTask {
		TextView tv_equLowName;

		HeighListView lv_low;

		ImageView iv_checked;

		LinearLayout ll_transformer;
	}

	class ItemOnClickListener implements View.OnClickListener {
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
			// Visibility and the stored flag change together; the rows are then bound again, which
			// redraws the arrow icon.
			if (highData.isChecked()) {
				lv_high.setVisibility(View.GONE);
				highData.setChecked(false);
			} else {
				lv_high.setVisibility(View.VISIBLE);
				highData.setChecked(true);
			}
			LowAdapter.this.notifyDataSetChanged();
		}

	}
}
