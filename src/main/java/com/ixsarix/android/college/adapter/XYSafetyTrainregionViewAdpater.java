package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.CourseSafeTrain;
import com.ixsarix.android.college.widget.HorizontalListView;
import java.util.List;

/**
 * Horizontal strip of safety-training courses; the course marked back is the chosen one.
 */
public class XYSafetyTrainregionViewAdpater extends BaseAdapter {
	private Context mContext;
	private List<CourseSafeTrain> mData;
	private HorizontalListView listView;

	public XYSafetyTrainregionViewAdpater(Context context, List<CourseSafeTrain> list, HorizontalListView listView) {
		this.mContext = context;
		this.mData = list;
		this.listView = listView;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_safety_course, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_course_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseSafeTrain item = mData.get(position);
		holder.tvName.setText(item.getName());
		holder.tvName.setTextColor(item.isBack() ? Color.parseColor("#1E88E5") : Color.parseColor("#333333"));
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
	}
}
