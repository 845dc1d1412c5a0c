package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.EnterExambean;
import java.util.List;

/**
 * The company's exams on top of the enterprise-training exam list; setHegiht makes the list as tall as its rows.
 */
public class XyEnterTrainExamTopListViewAdpater extends BaseAdapter {
	private Context mContext;
	private List<EnterExambean> mData;

	public XyEnterTrainExamTopListViewAdpater(Context context, List<EnterExambean> list) {
		this.mContext = context;
		this.mData = list;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xy_exam_list_item, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_exam_name);
			holder.tvSession = (TextView) convertView.findViewById(R.id.tv_exam_session);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_exam_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EnterExambean item = mData.get(position);
		holder.tvName.setText(item.getTestName());
		holder.tvSession.setText(item.getCourseName());
		holder.tvDate.setText(item.getStartDate() + " - " + item.getEndDate());
		return convertView;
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

	static class ViewHolder {
		TextView tvName;
		TextView tvSession;
		TextView tvDate;
	}
}
