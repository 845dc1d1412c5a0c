/*
 * Shows recommended special-training names in a grid, and tapping a name leads toward a course
 * search screen. Every bind attaches a fresh listener that holds that item's course id. On click,
 * the cached login info picks the destination. With no login info the login screen opens. When the
 * real-name flag is "1" the search screen opens; otherwise an authentication dialog activity
 * opens.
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

public class NewHeardGridAdpater extends BaseAdapter {
	private List<MidRecommendspecialTrainingBean> midRecommendspecialTrainingBeenList;
	private Context context;
	private String bgiCourseId;
	/**
	 * Refreshed from the cache on each click rather than in the constructor, so a login made after
	 * binding is seen.
	 */
	private LoginInfo loginInfo;

	public NewHeardGridAdpater(Context context, List<MidRecommendspecialTrainingBean> midRecommendspecialTrainingBeenList, String bgiCourseId) {
		this.context = context;
		this.bgiCourseId=bgiCourseId;
		this.midRecommendspecialTrainingBeenList = midRecommendspecialTrainingBeenList;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells.
		return midRecommendspecialTrainingBeenList == null ? 0 : midRecommendspecialTrainingBeenList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private class GridViewHolder {
		private TextView tv_name;


	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.new_heard_class_gridview, null);
			convertView.setTag(holder);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_ec_name);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(midRecommendspecialTrainingBeenList.get(position).getName());
		// A new listener per bind means a recycled cell always opens the course of the item it
		// currently shows.
		HeardGridview heardGridview=new HeardGridview();
		// HeardGridview(...) here is an ordinary method that stores the id, not a constructor, so
		// it has to be called before the listener is attached.
		heardGridview.HeardGridview(midRecommendspecialTrainingBeenList.get(position).getCourseId());
		holder.tv_name.setOnClickListener(heardGridview);
		return convertView;
	}

	class  HeardGridview implements View.OnClickListener{
		/**
		 * Course id of the bound item, passed on to the search screen.
		 */
		private String midcourseid;

		public void HeardGridview(String categoryId) {
			midcourseid=categoryId;
		}

		@Override
		public void onClick(View v) {
			// The login info is read from the cache at click time; without it the login screen
			// opens.
			loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", context);
			if(loginInfo == null){
				context.startActivity(new Intent(context, LoginActivity.class));
			}else if("1".equals(loginInfo.getIsReal())){
				Intent intentToSearch = new Intent();
				intentToSearch.setClass(context, XYSearchCourseSpecial.class);
				// The course id goes under "courseId", while the "midcourseid" extra carries the
				// fixed value "2".
				intentToSearch.putExtra("courseId",midcourseid);
				intentToSearch.putExtra("midcourseid","2");
				context.startActivity(intentToSearch);
			}else{
				Intent intent = new Intent(context, AuthenDialogActivity.class);
				context.startActivity(intent);
			}

		}
	}
}
