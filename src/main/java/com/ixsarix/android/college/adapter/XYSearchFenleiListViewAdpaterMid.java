package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.KechengBean;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import java.util.List;

/**
 * Left list of the special-training class popup: one course class per row; the selected row is white.
 */
public class XYSearchFenleiListViewAdpaterMid extends OldListAdapter<Object> {

	/** The rows are the new screens' Course or the old ones' KechengBean (their name is shown). */
	@SuppressWarnings("unchecked")
	public XYSearchFenleiListViewAdpaterMid(Context context, List<?> list) {
		super(context, (List<Object>) list, R.layout.item_search_fenlei);
	}

	@Override
	protected void bind(View row, Object item, int position) {
		TextView tvName = (TextView) row.findViewById(R.id.tv_fenlei_name);
		tvName.setText(item instanceof Course ? ((Course) item).getCourseName() : ((KechengBean) item).getName());
		row.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.parseColor("#f2f2f2"));
	}
}
