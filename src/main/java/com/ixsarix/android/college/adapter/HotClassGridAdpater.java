/*
 * Shows courses in a grid. Each cell shows the courseware name, the join count followed by a fixed
 * suffix, and an image. The image is loaded through ImageLoaderHelper from the string form of the
 * item's file value.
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
import com.ixsarix.android.college.domain.HotlList;
import com.ixsarix.android.college.utils.ImageLoaderHelper;

import java.util.List;

public class HotClassGridAdpater extends BaseAdapter {

	private Context context;
	private List<HotlList> entrustInfoList;

	public HotClassGridAdpater(Context context, List<HotlList> entrustInfoList) {
		super();
		this.context = context;
		this.entrustInfoList = entrustInfoList;
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid.
		return entrustInfoList == null ? 0 : entrustInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder = null;
		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hot_class_gridview, null);
			// The tag is set before the holder fields are filled. This works because the tag holds
			// the same holder object that is filled next.
			convertView.setTag(holder);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_ec_name);
			holder.iv_img = (ImageView) convertView
					.findViewById(R.id.iv_ec_img);
			holder.iv_count = (TextView) convertView
					.findViewById(R.id.course_injo);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(entrustInfoList.get(position)
				.getCoursewareName());
		// The join count is joined with a fixed suffix by string concatenation.
		holder.iv_count
				.setText(entrustInfoList.get(position).getJoinUser() + "人参加");
		// getFile() must be non-null, because toString() is called on it before loading.
		ImageLoaderHelper.displayImage(entrustInfoList.get(position).getFile()
				.toString(), holder.iv_img);
		return convertView;
	}

	private class GridViewHolder {
		private TextView tv_name;
		private ImageView iv_img;
		/**
		 * Holds the join-count text, not an image.
		 */
		private TextView iv_count;
	}
}
