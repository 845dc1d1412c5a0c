/*
 * Adapter for a fixed three-entry filter grid. The entry at selectedPosition is drawn in blue and
 * every other entry in dark grey.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import java.util.Arrays;
import java.util.List;

/**
 * Filter grid of the course search: all, free, paid.
 */
public class XYSearchGrigViewAdpater extends OldListAdapter<String> {

	public XYSearchGrigViewAdpater(Context context) {
		super(context, Arrays.asList("全部", "免费", "付费"), R.layout.item_search_grid);
		// Starts with the first entry as the selected one, so it is highlighted before the user
		// taps anything.
		setSelectedPosition(0);
	}

	@Override
	protected void bind(View row, String item, int position) {
		TextView tvName = (TextView) row.findViewById(R.id.tv_grid_name);
		tvName.setText(item);
		tvName.setTextColor(position == selectedPosition ? Color.parseColor("#1E88E5") : Color.parseColor("#333333"));
	}
}
