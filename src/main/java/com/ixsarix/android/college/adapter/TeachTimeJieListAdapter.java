/*
 * Fills a fixed list of five rows. Each row pairs a category label with a progress bar and a
 * "hours/36" text built from the matching TeacherTime entry. Labels come from a fixed five-item
 * name list indexed by position. When the TeacherTime list is empty only the labels are set;
 * otherwise each row's date value is read as minutes, converted to hours and shown on the bar,
 * which then gets one of five colour drawables by position.
 */
package com.ixsarix.android.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.TeacherTime;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TeachTimeJieListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Indexed by row position, so entries 0–4 are read; a shorter list makes the per-row parse
	 * fail inside its try block, and that row keeps the layout's bar and time.
	 */
	private List<TeacherTime> teacherTimeList;

	public TeachTimeJieListAdapter(Context mContext,
			List<TeacherTime> teacherTimeList) {
		super();
		this.mContext = mContext;
		this.teacherTimeList = teacherTimeList;
	}

	@Override
	public int getCount() {
		// Row count is fixed at five to match the name list and the five colour drawables,
		// whatever the size of teacherTimeList.
		return 5;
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

		// Labels in row order; the list index equals the row position.
		List<String> listName = new ArrayList<String>();
		listName.add("低压");
		listName.add("高压");
		listName.add("电缆");
		listName.add("高试");
		listName.add("继保");
		ViewHoder hoder;

		// every row is inflated anew, recycled views are not reused
		if (true) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_teach_time_list_item, null);

			hoder.tvName = (TextView) convertView.findViewById(R.id.time_name);
			hoder.tvTime = (TextView) convertView.findViewById(R.id.tv_2);
			hoder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar5);

			/**
			 * 根据List个数设置
			 */
			if (teacherTimeList.size() == 0) {
				switch (position) {
				case 0:
					try {
						hoder.tvName.setText("低压");
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case 1:
					try {
						hoder.tvName.setText("高压");
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case 2:
					try {
						hoder.tvName.setText("电缆");
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case 3:
					try {
						hoder.tvName.setText("高试");
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case 4:
					try {
						hoder.tvName.setText("继保");
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				}

			} else {
				try {
					hoder.tvName.setText(listName.get(position));
				} catch (Exception e) {
				}

				
				if (teacherTimeList.size() != 0) {
					try {
						// getDate holds minutes as text. For example, "150" gives m = 2.5, bar
						// progress 2 and text "2.50/36". "30" gives m = 0.5, whose floor 0 is
						// raised to 1 so a nonzero value still shows on the bar. Non-numeric text
						// or a missing entry throws, and the row keeps what the inflated layout
						// shows.
						float prograssstr = Float.parseFloat(teacherTimeList
								.get(position).getDate());
						if (prograssstr == 0) {
							hoder.progressBar.setProgress(0);
							hoder.tvTime.setText("0/36");
						} else {
							float m = prograssstr / 60;
							DecimalFormat fnum = new DecimalFormat("##0.00");
							hoder.progressBar
									.setProgress((int) Math.floor(m) == 0 ? 1 : (int) Math
											.floor(m));
							hoder.tvTime.setText(fnum.format(m) + "/36");
						}
						
					} catch (Exception e) {
						
					}
				}

				// Colours are only set in this branch, so with an empty list the bars keep the
				// layout's default drawable.
				switch (position) {
				case 0:

					hoder.progressBar.setProgressDrawable(mContext.getResources()
							.getDrawable(R.drawable.progressbar_color0));
					break;
				case 1:
					hoder.progressBar.setProgressDrawable(mContext.getResources()
							.getDrawable(R.drawable.progressbar_color1));
					break;
				case 2:
					hoder.progressBar.setProgressDrawable(mContext.getResources()
							.getDrawable(R.drawable.progressbar_color2));
					break;
				case 3:
					hoder.progressBar.setProgressDrawable(mContext.getResources()
							.getDrawable(R.drawable.progressbar_color3));
					break;
				case 4:
					hoder.progressBar.setProgressDrawable(mContext.getResources()
							.getDrawable(R.drawable.progressbar_color4));
					break;
				default:
					break;
				}
			}

			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		return convertView;
	}

	/**
	 * Holds the three views looked up from the row layout; it is stored as the row's tag.
	 */
	static class ViewHoder {
		TextView tvName;
		TextView tvTime;
		ProgressBar progressBar;
	}
}
