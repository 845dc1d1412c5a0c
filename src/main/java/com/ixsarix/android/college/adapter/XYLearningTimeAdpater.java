/*
 * Binds each CoursrLearningTimeBean's course name and learning value into item_learning_time rows;
 * OldListAdapter does the row reuse and counting.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.CoursrLearningTimeBean;
import java.util.List;

/**
 * Learning time per course: name and minutes learnt.
 */
public class XYLearningTimeAdpater extends OldListAdapter<CoursrLearningTimeBean> {

	public XYLearningTimeAdpater(Context context, List<CoursrLearningTimeBean> list) {
		super(context, list, R.layout.item_learning_time);
	}

	@Override
	protected void bind(View row, CoursrLearningTimeBean item, int position) {
		TextView tvName = (TextView) row.findViewById(R.id.tv_course_name);
		TextView tvLearning = (TextView) row.findViewById(R.id.tv_learning);
		tvName.setText(item.getCourseName());
		// The learning value is shown exactly as the bean holds it, with no unit added.
		tvLearning.setText(item.getLearning());
	}
}
