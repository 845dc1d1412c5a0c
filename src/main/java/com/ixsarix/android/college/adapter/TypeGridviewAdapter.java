/*
 * Drives a grid of course names with an expand/collapse toggle. Collapsed, it shows at most nine
 * cells, and with more than nine courses the ninth cell becomes a "more" cell; expanded, it shows
 * every course plus a trailing "collapse" cell. The static isMore flag picks the mode, and
 * getCount rebuilds isList for the collapsed view. getView reads from isList, so it depends on
 * getCount having run first. Clicking a course calls isNeedPass, which may send the user to log
 * in, or else asks the server through XYSearchCourseApi and opens NeedPassActivity or
 * XYSearchCourse.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.LoginActivity;
import com.ixsarix.android.college.activity.NeedPassActivity;
import com.ixsarix.android.college.activity.XYSearchCourse;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.children;
import com.ixsarix.android.college.netapi.XYSearchCourseApi;
import com.ixsarix.android.college.utils.AppCache;
import com.loopj.android.http.TextHttpResponseHandler;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TypeGridviewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Static, so the expanded or collapsed state is shared by every instance and survives a new
	 * adapter; clicks on the toggle cells flip it.
	 */
	public static boolean isMore = false;
	private List<children> kechengChaildList;
	/**
	 * Courses currently shown; rebuilt by getCount in collapsed mode, and by getView and the click
	 * handler in expanded mode.
	 */
	private List<children> isList;
	/**
	 * One Intent is reused for every launch from this adapter; each launch sets its class and
	 * overwrites the extras it names.
	 */
	private Intent qbkcIntent = new Intent();
	private LoginInfo loginInfo = null;
	/**
	 * Pass flag of the last clicked course, copied from its isPass value.
	 */
	private String ispass = "0";

	public TypeGridviewAdapter(Context mContext,
			List<children> kechengChaildList) {
		super();
		this.mContext = mContext;
		this.kechengChaildList = kechengChaildList;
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
	public int getCount() {
		// For example, 12 courses give 9 cells collapsed (8 courses plus the more cell) and 13
		// expanded (12 plus the collapse cell); 6 courses give 6 in both modes.
		int positionList = 0;
		if (kechengChaildList == null) {
			positionList = 0;
		} else if (isMore) {
			if (kechengChaildList.size() > 9) {
				positionList = kechengChaildList.size() + 1;
			} else {
				positionList = kechengChaildList.size();
			}
		} else {
			// Rebuilt on each call so that getView, which reads isList in collapsed mode, sees the
			// first min(size, 9) courses.
			isList = new ArrayList<children>();
			if (kechengChaildList.size() > 9) {
				isList.clear();
				for (int i = 0; i < 9; i++) {
					isList.add(kechengChaildList.get(i));
					positionList = isList.size();
				}
			} else {
				for (int i = 0; i < kechengChaildList.size(); i++) {
					isList.add(kechengChaildList.get(i));
					positionList = isList.size();
				}
			}
		}
		return positionList;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		GridViewHolder holder;
		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridview_listitem_server_type, null);
			convertView.setTag(holder);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.server_name);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}

		if (isMore) {
			isList = new ArrayList<children>();
			for (int i = 0; i < kechengChaildList.size(); i++) {
				isList.add(kechengChaildList.get(i));
			}
			if (position < isList.size()) {
				holder.tv_name.setText(isList.get(position).getName());
				// Course cells reset their colour and drawable because a recycled view may have
				// been the styled toggle cell; this reset only runs with eight or more courses.
				if (kechengChaildList.size() >= 8) {
					holder.tv_name.setTextColor(mContext.getResources()
							.getColor(R.color.balck));
					Drawable drawable = mContext.getResources().getDrawable(
							R.drawable.allkejian_arrowup);
					holder.tv_name.setCompoundDrawables(null, null, null, null);
				}
			} else if (kechengChaildList.size() > 9) {
				holder.tv_name.setText("收起");
				holder.tv_name.setTextColor(mContext.getResources().getColor(
						R.color.edg_XY_theme));
				Drawable drawable = mContext.getResources().getDrawable(
						R.drawable.allkejian_arrowup);
				// setCompoundDrawables uses the drawable's own bounds, so they must be set or the
				// arrow has zero size.
				drawable.setBounds(0, 0, 18, 18);
				holder.tv_name.setCompoundDrawables(null, null, null, drawable);
			}
		} else {
			// Collapsed: cells 0–7 are courses and, with more than 9 courses, cell 8 is the expand cell.
			if (position < 8 || kechengChaildList.size() <= 9) {
				holder.tv_name.setText(isList.get(position).getName());
				holder.tv_name.setTextColor(mContext.getResources().getColor(
						R.color.balck));
				holder.tv_name.setCompoundDrawables(null, null, null, null);
			} else {
				holder.tv_name.setText("更多");
				holder.tv_name.setTextColor(mContext.getResources().getColor(
						R.color.edg_XY_theme));
				Drawable drawable = mContext.getResources().getDrawable(
						R.drawable.allkejian_arrowdown);
				drawable.setBounds(0, 0, 18, 18);
				holder.tv_name.setCompoundDrawables(null, null, null, drawable);
			}
		}

		// A new listener per bind captures this cell's position; the handler checks isMore at
		// click time, not at bind time.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isMore) {
					if (position < 8 || kechengChaildList.size() <= 9) {
						String courseid = kechengChaildList.get(position)
								.getCourseId().toString();
						String courseName = kechengChaildList.get(position)
								.getName().toString();
						String isExam = kechengChaildList.get(position)
								.getIsExam().toString();
						String isTest = kechengChaildList.get(position)
								.getIsTest().toString();
						ispass = kechengChaildList.get(position).getIsPass()
								.toString();

						isNeedPass(courseid, courseName, isExam, isTest, ispass);
					} else {
						// Switch to expanded and refresh; the grid then re-queries getCount, which
						// now counts every course plus the collapse cell.
						isMore = true;
						isList = new ArrayList<children>();
						for (int i = 0; i < kechengChaildList.size(); i++) {
							isList.add(kechengChaildList.get(i));
						}
						notifyDataSetChanged();
					}
				} else {
					if (position < kechengChaildList.size()) {
						String courseid = kechengChaildList.get(position)
								.getCourseId().toString();
						String courseName = kechengChaildList.get(position)
								.getName().toString();
						String isExam = kechengChaildList.get(position)
								.getIsExam().toString();
						String isTest = kechengChaildList.get(position)
								.getIsTest().toString();
						ispass = kechengChaildList.get(position).getIsPass()
								.toString();

						isNeedPass(courseid, courseName, isExam, isTest, ispass);
					} else {
						// Collapsing copies the first nine courses; this path is only reached when
						// there are more than nine, so the loop stays in range.
						isMore = false;
						isList = new ArrayList<children>();
						for (int i = 0; i < 9; i++) {
							isList.add(kechengChaildList.get(i));
						}
						notifyDataSetChanged();
					}

				}
			}

		});
		return convertView;
	}

	/**
	 * Decides where one course click leads. A course whose pass flag is "1" needs a cached login
	 * first; otherwise the server is asked, with the user id, or null when logged out.
	 */
	private void isNeedPass(final String courseid,final String courseName, final String isExam,
			final String isTest, String ispass) {
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", mContext);
		if (ispass.equals("1") && loginInfo == null) {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		} else {
			String userid = null;
			if (loginInfo != null) {
				userid = loginInfo.getUserId();
			}
			try {
				XYSearchCourseApi.initCourseSearch(userid, courseid, null,
						null, 0, 0, new TextHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers,
									String responseString, Throwable throwable) {
								// A transport failure only shows a toast; no screen is opened.
								Toast.makeText(mContext, "网络异常，请查看网络设置！", Toast.LENGTH_SHORT)
										.show();
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String response) {
								// The body is URL-encoded JSON: it is decoded as UTF-8, parsed,
								// and its rs code picks the screen. rs 1010 or 1011 opens
								// NeedPassActivity for a logged-in user, or the login screen
								// otherwise. Any other code opens XYSearchCourse with midcourseid
								// "0". A missing rs or an unparsable body lands in the catch, and
								// nothing opens.
								try {
									int rs = JSONObject
											.parseObject(
													URLDecoder.decode(response,
															"UTF-8"))
											.getInteger("rs");
									if (rs == 1010 || rs == 1011) {
										if (loginInfo != null) {
											String userid = loginInfo.getUserId();
											qbkcIntent
													.setClass(mContext,NeedPassActivity.class);
											qbkcIntent.putExtra("userid",userid);
											qbkcIntent.putExtra("courseid",courseid);
											qbkcIntent.putExtra("coursename",courseName);
											qbkcIntent.putExtra("MENU","XYQBKCFragment");
											qbkcIntent.putExtra("isExam",isExam);
											qbkcIntent.putExtra("isTest",isTest);
											mContext.startActivity(qbkcIntent);
										} else {
											mContext.startActivity(new Intent(
													mContext,
													LoginActivity.class));
										}
									} else {
										qbkcIntent
												.setClass(mContext,XYSearchCourse.class);
										qbkcIntent.putExtra("courseId",courseid);
										qbkcIntent.putExtra("courseName",courseName);
										qbkcIntent.putExtra("MENU","XYQBKCFragment");
										qbkcIntent.putExtra("isExam", isExam);
										qbkcIntent.putExtra("isTest", isTest);
										qbkcIntent.putExtra("midcourseid",
												"0");
										mContext.startActivity(qbkcIntent);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set as the tag before its field is filled; only the name view is cached.
	 */
	private class GridViewHolder {
		private TextView tv_name;
	}

	static class ViewHoder {

	}

}
