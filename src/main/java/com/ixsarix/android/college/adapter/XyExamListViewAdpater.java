/*
 * Adapter that fills each exam row with an Exambean's course name, session name and createDate.
 * XyEnterTrainExamListViewAdpater reuses it unchanged for enterprise-training exams.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.Exambean;
import java.util.List;

/**
 * My exams: course name, session and date per row.
 */
public class XyExamListViewAdpater extends OldListAdapter<Exambean> {

	public XyExamListViewAdpater(Context context, List<Exambean> list) {
		super(context, list, R.layout.xy_exam_list_item);
	}

	@Override
	protected void bind(View row, Exambean item, int position) {
		TextView tvName = (TextView) row.findViewById(R.id.tv_exam_name);
		TextView tvSession = (TextView) row.findViewById(R.id.tv_exam_session);
		TextView tvDate = (TextView) row.findViewById(R.id.tv_exam_date);
		// courseName and createDate are read as fields, while the session goes through its getter.
		tvName.setText(item.courseName);
		tvSession.setText(item.getSessionName());
		tvDate.setText(item.createDate);
	}
}
