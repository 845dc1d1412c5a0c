package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.EnterExambean;
import java.util.List;

/**
 * The company's exams on top of the enterprise-training exam list; setHegiht makes the list as tall as its rows.
 */
public class XyEnterTrainExamTopListViewAdpater extends OldListAdapter<EnterExambean> {

	public XyEnterTrainExamTopListViewAdpater(Context context, List<EnterExambean> list) {
		super(context, list, R.layout.xy_exam_list_item);
	}

	@Override
	protected void bind(View row, EnterExambean item, int position) {
		TextView tvName = (TextView) row.findViewById(R.id.tv_exam_name);
		TextView tvSession = (TextView) row.findViewById(R.id.tv_exam_session);
		TextView tvDate = (TextView) row.findViewById(R.id.tv_exam_date);
		tvName.setText(item.getTestName());
		tvSession.setText(item.getCourseName());
		tvDate.setText(item.getStartDate() + " - " + item.getEndDate());
	}

	/** Sets the list's height to the sum of its rows, so it shows whole inside a scroll view. */
	public void setHegiht(ListView listView) {
		int total = 0;
		for (int i = 0; i < getCount(); i++) {
			View item = getView(i, null, listView);
			item.measure(0, 0);
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = total + listView.getDividerHeight() * Math.max(0, getCount() - 1);
		listView.setLayoutParams(params);
	}
}
