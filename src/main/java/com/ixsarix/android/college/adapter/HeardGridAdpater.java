/*
 * Shows course names in a grid, one cell per MidRecommendspecialTrainingBean. Tapping a name reads
 * the cached login object at that moment. With no login the login screen opens. A real-name flag
 * of "1" opens XYSearchCourseSpecial with the cell's course id. Any other value opens
 * AuthenDialogActivity.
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
import com.ixsarix.android.college.activity.AuthenDialogActivity;
import com.ixsarix.android.college.activity.LoginActivity;
import com.ixsarix.android.college.activity.XYSearchCourseSpecial;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.MidRecommendspecialTrainingBean;
import com.ixsarix.android.college.utils.AppCache;

import java.util.List;

public class HeardGridAdpater extends BaseAdapter {

	private Context context;
	private List<MidRecommendspecialTrainingBean> midRecommendspecialTrainingBeenList;
	private String bgiCourseId;
	/**
	 * Shared by every cell's listener and overwritten on each click, so it only ever reflects the
	 * most recent tap.
	 */
	private LoginInfo loginInfo;

	public HeardGridAdpater(Context context, List<MidRecommendspecialTrainingBean> midRecommendspecialTrainingBeenList, String bgiCourseId) {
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
		GridViewHolder holder = null;
		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.heard_class_gridview, null);
			// The tag is set before the holder's field is filled. This works because the tag and
			// the local variable are the same object.
			convertView.setTag(holder);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_ec_name);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(midRecommendspecialTrainingBeenList.get(position).getName());
		// A new listener per bind captures this position's course id, so a recycled cell never
		// opens the course it showed before.
		HeardGridview heardGridview = new HeardGridview();
		// HeardGridview is an ordinary void method here, not a constructor. The listener is built
		// with the default constructor, and this call then stores the course id.
		heardGridview.HeardGridview(midRecommendspecialTrainingBeenList.get(position).getCourseId());
		holder.tv_name.setOnClickListener(heardGridview);
		return convertView;
	}

	private class GridViewHolder {
		private TextView tv_name;
	}

	class HeardGridview implements View.OnClickListener {

		/**
		 * The course id passed to the search screen as "courseId".
		 */
		private String midcourseid;

		public void HeardGridview(String midcourseid) {
			this.midcourseid = midcourseid;
		}

		@Override
		public void onClick(View v) {
			// Login info is read at click time, so the current cached state is used. Without it the
			// login screen opens.
			loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", context);
			if (loginInfo == null) {
				context.startActivity(new Intent(context, LoginActivity.class));
			} else if ("1".equals(loginInfo.getIsReal())) {
				Intent intentToSearch = new Intent();
				intentToSearch.setClass(context, XYSearchCourseSpecial.class);
				intentToSearch.putExtra("courseId", midcourseid);
				// The "midcourseid" extra carries the fixed value "2", while the actual id goes
				// under "courseId". HeardGridAdpater2 sends "3" under the same key.
				intentToSearch.putExtra("midcourseid", "2");
				context.startActivity(intentToSearch);
			} else {
				Intent intent = new Intent(context, AuthenDialogActivity.class);
				context.startActivity(intent);
			}
		}
	}
}
