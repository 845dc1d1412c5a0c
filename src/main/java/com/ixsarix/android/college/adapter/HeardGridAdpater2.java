/*
 * Shows course names in a grid from MidRecommendspecialTrainingBean items. Tapping a name opens
 * XYSearchCourseSpecial directly, with no login or real-name check. It passes the cell's course id
 * and the fixed marker "3".
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.XYSearchCourseSpecial;
import com.ixsarix.android.college.domain.MidRecommendspecialTrainingBean;

import java.util.List;

public class HeardGridAdpater2 extends BaseAdapter {

	private Context context;
	private List<MidRecommendspecialTrainingBean> midRecommendspecialTrainingBeenList;
	private String bgiCourseId;

	public HeardGridAdpater2(Context context, List<MidRecommendspecialTrainingBean> midRecommendspecialTrainingBeenList, String bgiCourseId) {
		super();
		this.context = context;
		this.bgiCourseId = bgiCourseId;
		this.midRecommendspecialTrainingBeenList = midRecommendspecialTrainingBeenList;
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid.
		return midRecommendspecialTrainingBeenList == null ? 0 : midRecommendspecialTrainingBeenList.size();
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
		GridViewHolder2 holder = null;
		if (convertView == null) {
			holder = new GridViewHolder2();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.heard_class_gridview2, null);
			// Setting the tag before filling tv_name is fine, since the tag refers to the same
			// holder object.
			convertView.setTag(holder);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_ec_name2);
		} else {
			holder = (GridViewHolder2) convertView.getTag();
		}
		holder.tv_name.setText(midRecommendspecialTrainingBeenList.get(position).getName());
		// A new listener per bind keeps the course id of this position, even after the cell view
		// is recycled.
		HeardGridview heardGridview = new HeardGridview();
		heardGridview.HeardGridview(midRecommendspecialTrainingBeenList.get(position).getCourseId());
		holder.tv_name.setOnClickListener(heardGridview);
		return convertView;
	}

	private class GridViewHolder2 {
		private TextView tv_name;
	}

	class HeardGridview implements View.OnClickListener {

		private String midcourseid;

		/**
		 * An ordinary void method despite its name. It is called right after the default
		 * constructor to store the id.
		 */
		public void HeardGridview(String midcourseid) {
			this.midcourseid = midcourseid;
		}

		@Override
		public void onClick(View v) {
			Intent intentToSearch = new Intent();
			intentToSearch.setClass(context, XYSearchCourseSpecial.class);
			intentToSearch.putExtra("courseId", midcourseid);
			// "3" under "midcourseid" sets this grid apart from HeardGridAdpater, which sends "2"
			// for the same key.
			intentToSearch.putExtra("midcourseid", "3");
			context.startActivity(intentToSearch);
		}
	}
}
