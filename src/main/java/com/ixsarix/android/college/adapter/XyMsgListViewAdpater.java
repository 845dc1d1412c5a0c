/*
 * Binds a list of MsgList messages to rows that show an image, a title and a release date, and
 * makes each row a launcher. Tapping a row whose activity type is "1" opens
 * ProjectdtailWebViewActivity with the message's HTML address. Any other type opens
 * XYkeJianActivity for the message's courseware id. The adapter keeps a reference to the caller's
 * list rather than a copy.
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
import com.ixsarix.android.college.activity.ProjectdtailWebViewActivity;
import com.ixsarix.android.college.activity.XYkeJianActivity;
import com.ixsarix.android.college.domain.MsgList;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.utils.UrlUtil;

import java.util.List;

/**
 * 消息
 */
public class XyMsgListViewAdpater extends BaseAdapter {
	private List<MsgList> courseList;
	private Context mContext;

	public XyMsgListViewAdpater(Context mContext,
			List<MsgList> courseList) {
		this.mContext = mContext;
		this.courseList = courseList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return courseList == null ? 0 : courseList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the MsgList at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder vhoder = null;
		// a fresh row is inflated every time; convertView is not reused
		if (true) {
			vhoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xy_msg_list_item, null);
			vhoder.imIcon = (ImageView) convertView
					.findViewById(R.id.msg_img);
			vhoder.tv_title = (TextView) convertView
					.findViewById(R.id.msg_title);
			vhoder.tv_data = (TextView) convertView
					.findViewById(R.id.msg_data);
			convertView.setTag(vhoder);
		} else {
			vhoder = (ViewHoder) convertView.getTag();
		}



		vhoder.tv_title.setText(courseList.get(position).getTitle());
		vhoder.tv_data.setText(courseList.get(position).getReleaseDate());
		// Image loading goes to ImageLoaderHelper, using the message's first file reference.
		ImageLoaderHelper.displayImage(courseList.get(position)
				.getFileOne(), vhoder.imIcon);

		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the exact string "1" selects the web page route; every other activity type
				// goes to the courseware screen.
				if (courseList.get(position).getActivityType().equals("1")){
					Intent intent = new Intent(mContext, ProjectdtailWebViewActivity.class);
					// When UrlUtil.isNeedAddHttp reports that the HTML path needs it, a fixed
					// static host is prefixed; otherwise the stored value is passed unchanged.
					intent.putExtra("htmluri", UrlUtil.isNeedAddHttp(courseList.get(position).getContentHtml()) ? "http://static.example:8829" + courseList.get(position).getContentHtml() : courseList.get(position).getContentHtml());
					intent.putExtra("tag", "XYHomeFragment");
					intent.putExtra("htmltitle", courseList.get(position).getTitle());
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(mContext, XYkeJianActivity.class);
					intent.putExtra("courseid", courseList.get(position).getCoursewareId());
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	static class ViewHoder {
		ImageView imIcon;
		TextView tv_title,tv_data;
	}
}
