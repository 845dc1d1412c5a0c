/*
 * Binds RecommendspecialTrainingBean items to grid cells from the small_class_gridview2 layout,
 * showing name, join count and image, and recycles cells through a tagged GridViewHolder. A click
 * opens XYkeJianActivity straight away with the item's courseware id under "courseid", with no
 * login or isReal check before it.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.domain.RecommendspecialTrainingBean;
import com.ixsarix.android.college.utils.ImageLoaderHelper;

import java.util.List;

public class RecommendedSpecialClassGridAdpater2 extends BaseAdapter {
	private Context context;
	private List<RecommendspecialTrainingBean> entrustInfoList;
	public RecommendedSpecialClassGridAdpater2(Context context,
			List<RecommendspecialTrainingBean> entrustInfoList) {
		this.context = context;
		this.entrustInfoList = entrustInfoList;
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid instead of failing.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.small_class_gridview2, null);
			// Tagging before the fields are set is fine, because the tag is the same holder object
			// that is filled just after.
			convertView.setTag(holder);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_ec_name);
			holder.iv_img = (ImageView) convertView
					.findViewById(R.id.iv_ec_img);
			holder.course_injo=(TextView) convertView
					.findViewById(R.id.course_injo);
		}else{
			holder = (GridViewHolder) convertView.getTag();
		}
		//填充控件
		holder.tv_name.setText(entrustInfoList.get(position).getCoursewareName());
		// A null join count shows "0" with no suffix; any other count is followed by 人参加, so 5
		// shows as "5人参加".
		holder.course_injo.setText(entrustInfoList.get(position).getJoinUser()==null?"0":entrustInfoList.get(position).getJoinUser()+"人参加");
		ImageLoaderHelper.displayImage(entrustInfoList.get(position).getFile().toString(), holder.iv_img);
		// A new listener on each bind captures the final position, so a reused cell always opens
		// the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    Intent intent = new Intent();
				intent.setClass(context, XYkeJianActivity.class);
				intent.putExtra("courseid",entrustInfoList.get(position).getCoursewareId() );
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class GridViewHolder {
		private TextView tv_name;
		private ImageView iv_img;
		private TextView  course_injo;
	}
}
