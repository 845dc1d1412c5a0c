/*
 * Each row shows a course name, blue when the course's isBack() flag is set and dark grey
 * otherwise; the highlight follows that flag, not OldListAdapter's selectedPosition, so the caller
 * changes the flags and then refreshes the list.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.CourseSafeTrain;
import com.ixsarix.android.college.widget.HorizontalListView;
import java.util.List;

/**
 * Horizontal strip of safety-training courses; the course marked back is the chosen one.
 */
public class XYSafetyTrainregionViewAdpater extends OldListAdapter<CourseSafeTrain> {
	private HorizontalListView listView;

	public XYSafetyTrainregionViewAdpater(Context context, List<CourseSafeTrain> list, HorizontalListView listView) {
		super(context, list, R.layout.item_safety_course);
		this.listView = listView;
	}

	@Override
	protected void bind(View row, CourseSafeTrain item, int position) {
		TextView tvName = (TextView) row.findViewById(R.id.tv_course_name);
		tvName.setText(item.getName());
		// Both colors are set because rows are reused; a recycled blue row would otherwise stay
		// blue.
		tvName.setTextColor(item.isBack() ? Color.parseColor("#1E88E5") : Color.parseColor("#333333"));
	}
}
