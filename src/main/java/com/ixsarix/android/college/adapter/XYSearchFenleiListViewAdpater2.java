package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import java.util.List;

/**
 * Right list of the class popup: the children of the selected class; the selected row's text is blue.
 */
public class XYSearchFenleiListViewAdpater2 extends OldListAdapter<Course> {

	public XYSearchFenleiListViewAdpater2(Context context, List<Course> list) {
		super(context, list, R.layout.item_search_fenlei);
	}

	@Override
	protected void bind(View row, Course item, int position) {
		TextView tvName = (TextView) row.findViewById(R.id.tv_fenlei_name);
		tvName.setText(item.getCourseName());
		tvName.setTextColor(position == selectedPosition ? Color.parseColor("#1E88E5") : Color.parseColor("#333333"));
	}
}
