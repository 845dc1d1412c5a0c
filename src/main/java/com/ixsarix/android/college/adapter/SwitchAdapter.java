/*
 * Fills three text views per row with a switch's number, type and line name; the row layout comes
 * from the caller and has to contain tv_switch_no, tv_switch_type and tv_switch_line.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.Switch;
import java.util.List;

/**
 * Switches of a device: number, type and line per row.
 */
public class SwitchAdapter extends OldListAdapter<Switch> {

	/**
	 * resource is the row layout inflated for every row; OldListAdapter takes the context first.
	 */
	public SwitchAdapter(List<Switch> list, Context context, int resource) {
		super(context, list, resource);
	}

	@Override
	protected void bind(View row, Switch item, int position) {
		TextView tvNo = (TextView) row.findViewById(R.id.tv_switch_no);
		TextView tvType = (TextView) row.findViewById(R.id.tv_switch_type);
		TextView tvLine = (TextView) row.findViewById(R.id.tv_switch_line);
		tvNo.setText(item.getSwitchNo());
		tvType.setText(item.getSwitchType());
		tvLine.setText(item.getLineName());
	}
}
