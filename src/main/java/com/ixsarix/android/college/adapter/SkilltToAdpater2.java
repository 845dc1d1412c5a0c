/*
 * Binds a list of SkillCoursewares to rows. Each row shows the courseware name, the join count, an
 * image and, for items marked as paid, a price. A tap on a row opens XYkeJianActivity with that
 * courseware's id. getView builds a new row on every call and attaches a new CourseActivityListen
 * that holds the row's courseware. The click handler therefore uses the object captured at bind
 * time and does not look it up by position later.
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
import com.ixsarix.android.college.domain.SkillCoursewares;
import com.ixsarix.android.college.utils.ImageLoaderHelper;

import java.util.List;

public class SkilltToAdpater2 extends BaseAdapter {

	private Context mContext;
	private List<SkillCoursewares> courseList;

	public SkilltToAdpater2(Context mContext, List<SkillCoursewares> courseList) {
		super();
		this.mContext = mContext;
		this.courseList = courseList;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows instead of throwing.
		return (null == courseList) ? 0 : courseList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the SkillCoursewares at that position, so
		// getItem callers receive no course data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder vhoder = null;
		// a fresh row view is inflated for every position
		if (true) {
			vhoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xy_skill_list_item2, null);
			vhoder.tvTitle = (TextView) convertView
					.findViewById(R.id.search_item_title);
			vhoder.searchItemMoney = (TextView) convertView
					.findViewById(R.id.search_item_money);
			vhoder.courseInjo = (TextView) convertView
					.findViewById(R.id.course_injo);
			vhoder.imageView = (ImageView) convertView
					.findViewById(R.id.search_item_img);
			convertView.setTag(vhoder);
		} else {
			vhoder = (ViewHoder) convertView.getTag();
		}
		// The join count is joined to the suffix 人参加 by string concatenation. A null count would
		// print as the text null.
		vhoder.courseInjo.setText(courseList.get(position).getJoinUser()
				+ "人参加");
		vhoder.tvTitle.setText(courseList.get(position).getCoursewareName());
		ImageLoaderHelper.displayImage(courseList.get(position).getFile(),
				vhoder.imageView);
		// The price appears only when the string form of getIsPay equals "1". Otherwise the label
		// keeps its layout text and colour. getIsPay and getCoursewareCost must be non-null,
		// because toString is called on both.
		if(courseList.get(position).getIsPay().toString().equals("1")){
			vhoder.searchItemMoney.setText("￥"+courseList.get(position).getCoursewareCost().toString()+"元");
			vhoder.searchItemMoney.setTextColor(mContext.getResources().getColor(R.color.ff2c1c));
		}
		// Each bind creates a listener that captures this row's SkillCoursewares and replaces any
		// listener the view already had.
		CourseActivityListen courseActivityListen = new CourseActivityListen(courseList.get(position));
		convertView.setOnClickListener(courseActivityListen);
		return convertView;
	}

	static class ViewHoder {
		TextView tvTitle, searchItemMoney, courseInjo;
		ImageView imageView;
	}
	/**
	 * 技能培训进入课件详情的点击事件
	 */
	class CourseActivityListen implements View.OnClickListener {

		/**
		 * The courseware captured at bind time. Only its id is read, and it is sent as the
		 * "courseid" extra.
		 */
		private SkillCoursewares skillCoursewares;

		public CourseActivityListen(SkillCoursewares skillCoursewares) {
			this.skillCoursewares = skillCoursewares;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// mContext is used to launch the screen and no FLAG_ACTIVITY_NEW_TASK is added, so
			// mContext must be an Activity context.
			intent.setClass(mContext, XYkeJianActivity.class);
			intent.putExtra("courseid", skillCoursewares.getCoursewareId());
			mContext.startActivity(intent);
		}

	}
}
