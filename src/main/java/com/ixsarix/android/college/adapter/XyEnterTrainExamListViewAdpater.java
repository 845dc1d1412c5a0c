package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.Exambean;
import java.util.List;

/**
 * Enterprise-training exams: course name, session and date per row.
 */
public class XyEnterTrainExamListViewAdpater extends BaseAdapter {
	private Context mContext;
	private List<Exambean> mData;

	public XyEnterTrainExamListViewAdpater(Context context, List<Exambean> list) {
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
		Exambean item = mData.get(position);
		holder.tvName.setText(item.courseName);
		holder.tvSession.setText(item.getSessionName());
		holder.tvDate.setText(item.createDate);
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
		TextView tvSession;
		TextView tvDate;
	}
}
