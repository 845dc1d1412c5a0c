package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.TestCoursewareInfo;
import java.util.List;

/**
 * Left list of the course class popup: one top class per row; the selected row is white, the others grey.
 */
public class XYSearchFenleiListViewAdpater extends OldListAdapter<TestCoursewareInfo> {

	public XYSearchFenleiListViewAdpater(Context context, List<TestCoursewareInfo> list) {
		super(context, list, R.layout.item_search_fenlei);
	}

	@Override
	protected void bind(View row, TestCoursewareInfo item, int position) {
		TextView tvName = (TextView) row.findViewById(R.id.tv_fenlei_name);
		tvName.setText(item.getName());
		row.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.parseColor("#f2f2f2"));
	}
}
