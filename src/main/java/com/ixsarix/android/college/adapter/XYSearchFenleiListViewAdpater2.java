package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.children;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import java.util.List;

/**
 * Right list of the class popup: the children of the selected class; the selected row's text is blue.
 */
public class XYSearchFenleiListViewAdpater2 extends OldListAdapter<Object> {

	/** The rows are the new screens' Course or the old ones' children (their name is shown). */
	@SuppressWarnings("unchecked")
	public XYSearchFenleiListViewAdpater2(Context context, List<?> list) {
		super(context, (List<Object>) list, R.layout.item_search_fenlei);
	}

	@Override
	protected void bind(View row, Object item, int position) {
		TextView tvName = (TextView) row.findViewById(R.id.tv_fenlei_name);
		tvName.setText(item instanceof Course ? ((Course) item).getCourseName() : ((children) item).getName());
		tvName.setTextColor(position == selectedPosition ? Color.parseColor("#1E88E5") : Color.parseColor("#333333"));
	}
}
