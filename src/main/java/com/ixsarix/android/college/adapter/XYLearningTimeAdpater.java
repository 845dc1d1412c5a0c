package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.CoursrLearningTimeBean;
import java.util.List;

/**
 * Learning time per course: name and minutes learnt.
 */
public class XYLearningTimeAdpater extends BaseAdapter {
	private Context mContext;
	private List<CoursrLearningTimeBean> mData;

	public XYLearningTimeAdpater(Context context, List<CoursrLearningTimeBean> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_learning_time, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_course_name);
			holder.tvLearning = (TextView) convertView.findViewById(R.id.tv_learning);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CoursrLearningTimeBean item = mData.get(position);
		holder.tvName.setText(item.getCourseName());
		holder.tvLearning.setText(item.getLearning());
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
		TextView tvLearning;
	}
}
