/*
 * Shows learning-time records as rows with the course name, the join count, an image and a
 * learning time formatted by TimeUtil.updataTime. Records whose getIsMoney is "1" also show a red
 * price. Each row is inflated fresh. A tap on a row's teach_time_listview layout opens
 * XYkeJianActivity with that record's course id as the "courseid" extra.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.domain.CoursrLearningTimeBean;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.utils.TimeUtil;

import java.util.List;

public class TeachTimeAdpater extends BaseAdapter {

	private List<CoursrLearningTimeBean> coursrLearningTimeBeanList;
	private Context mContext;

	public TeachTimeAdpater(
			List<CoursrLearningTimeBean> coursrLearningTimeBeanList,
			Context mContext) {
		super();
		this.coursrLearningTimeBeanList = coursrLearningTimeBeanList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null list is treated as zero rows.
		return (null == coursrLearningTimeBeanList) ? 0
				: coursrLearningTimeBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder vhoder = null;
		// a fresh row view is inflated for every position
		if (true) {
			vhoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xy_learning_time_item, null);
			vhoder.courstName = (TextView) convertView
					.findViewById(R.id.search_item_title);
			vhoder.injoUser = (TextView) convertView
					.findViewById(R.id.course_injo);
			vhoder.isMoney = (TextView) convertView
					.findViewById(R.id.learning_time_item_money);
			vhoder.learningTime = (TextView) convertView
					.findViewById(R.id.learning_time_item_time);
			vhoder.courseImg = (ImageView) convertView
					.findViewById(R.id.search_item_img);
			vhoder.teachTimeListview=(LinearLayout)convertView.findViewById(R.id.teach_time_listview);
		} else {
			vhoder = (ViewHoder) convertView.getTag();
		}
		// getLearning must be a decimal integer string. Integer.parseInt throws
		// NumberFormatException on null or non-numeric text, and the whole bind fails with it. For
		// example "90" is passed as 90, and the formatted result is shown after three leading
		// spaces.
		vhoder.learningTime.setText("   " + ""
				+ TimeUtil.updataTime(Integer
						.parseInt(coursrLearningTimeBeanList.get(position)
								.getLearning())));

		// The count is joined to the suffix 人参加 by concatenation. A null count prints as the text
		// null.
		vhoder.injoUser.setText(coursrLearningTimeBeanList.get(position)
				.getInjoUserCount()
				+ "人参加");
		vhoder.courstName.setText(coursrLearningTimeBeanList.get(position)
				.getCourseName());
		ImageLoaderHelper.displayImage(coursrLearningTimeBeanList.get(position)
				.getCourseImg(), vhoder.courseImg);
		// getIsMoney must be non-null, because equals is called on it. Any value other than "1"
		// leaves the price label as defined in the layout.
		if(coursrLearningTimeBeanList.get(position).getIsMoney().equals("1")){
			// The money value follows the ￥ sign directly: 20 shows as ￥20, with no trailing unit.
			vhoder.isMoney.setText("￥"+coursrLearningTimeBeanList.get(position).getMoney());
			vhoder.isMoney.setTextColor(mContext.getResources().getColor(R.color.red));
		}
		vhoder.teachTimeListview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, XYkeJianActivity.class);
				// The course id is read at click time, using the position captured when the row
				// was bound.
				intent.putExtra("courseid", coursrLearningTimeBeanList.get(position).getCourseId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Field names mirror the views they hold. The holder is created and used inside a single
	 * getView call.
	 */
	static class ViewHoder {
		TextView courstName, isMoney, injoUser, learningTime;
		ImageView courseImg;
		LinearLayout teachTimeListview;
	}
}
