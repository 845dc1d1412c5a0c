/*
 * Feeds a grid of new courses; each cell shows the course name, the number of joined users
 * followed by a fixed suffix, and an image loaded from the course's file value.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.NewCourseList;
import com.ixsarix.android.college.utils.ImageLoaderHelper;

import java.util.List;

public class NewClassGridAdpater extends BaseAdapter {
	private List<NewCourseList> entrustInfoList;
	private Context context;

	public NewClassGridAdpater(Context context, List<NewCourseList> entrustInfoList) {
		this.context = context;
		this.entrustInfoList = entrustInfoList;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells.
		return entrustInfoList == null ? 0 : entrustInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the course object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private class GridViewHolder {
		private TextView tv_name;

		private ImageView iv_img;
		private TextView iv_count;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.new_class_gridview, null);
			// The tag is set before the views are found; the same holder object is filled right
			// after, so a recycled cell still gets populated fields.
			convertView.setTag(holder);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_ec_name);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_ec_img);
			holder.iv_count=(TextView) convertView.findViewById(R.id.course_injo);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(entrustInfoList.get(position).getCoursewareName());
		// The joined-user count is concatenated with the suffix; for example, 25 gives "25人参加".
		holder.iv_count.setText(entrustInfoList.get(position).getJoinUser()+"人参加");
		// The image address is getFile().toString(), so a course whose file value is null throws
		// NullPointerException here.
		ImageLoaderHelper.displayImage(entrustInfoList.get(position).getFile().toString(), holder.iv_img);
		return convertView;
	}
}
