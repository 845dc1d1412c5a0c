/*
 * Adapter that shows each SafeAreaMap's area name in a cell of the same grid layout the
 * course-search filter uses. Unlike that grid, it colours no selected cell.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.SafeAreaMap;
import java.util.List;

/**
 * Grid of training regions (area names).
 */
public class XYregionViewAdpater extends OldListAdapter<SafeAreaMap> {

	public XYregionViewAdpater(Context context, List<SafeAreaMap> list) {
		super(context, list, R.layout.item_search_grid);
	}

	@Override
	protected void bind(View row, SafeAreaMap item, int position) {
		TextView tvName = (TextView) row.findViewById(R.id.tv_grid_name);
		// Only the area name is read from the item.
		tvName.setText(item.getAreaName());
	}
}
