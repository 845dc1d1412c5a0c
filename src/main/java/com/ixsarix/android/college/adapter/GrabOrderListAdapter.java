/*
 * Shows one order card per list row. Each row is a list of maps, and only the first map is read:
 * its values fill the text fields, taps on the company name or fee show that value in a dialog,
 * and the grab button opens a confirmation dialog. A nested list section is shown only when that
 * first map holds both "subName" and "subValue". Views are inflated once per recycled row and
 * cached in a holder, while listeners are rebuilt on every bind so they carry the current row's
 * values.
 */
package com.ixsarix.android.college.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.RoundCornerListView;
import com.ixsarix.android.college.utils.Utility;

import java.util.List;
import java.util.Map;

public class GrabOrderListAdapter extends BaseAdapter {
	/**
	 * Each outer element is one row. Each inner list must hold at least one map, because getView
	 * reads index 0 of it.
	 */
	private List<List<Map<String, Object>>> mData;
	private Context mContext;
	private int resource; // 布局资源文件

	public GrabOrderListAdapter(List<List<Map<String, Object>>> mData,
			Context mContext, int resource) {
		super();
		this.mData = mData;
		this.mContext = mContext;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a position.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's data. Callers must look up mData themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;
		// A new row gets its views looked up once and stored in the view's tag. A recycled row
		// reads them back, which avoids repeated findViewById calls.
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			hoder.comName = (TextView) convertView.findViewById(R.id.comName);
			hoder.taskFee = (TextView) convertView.findViewById(R.id.taskFee);
			hoder.taskDate = (TextView) convertView.findViewById(R.id.taskDate);
			hoder.taskLinkMan = (TextView) convertView.findViewById(R.id.taskLinkMan);
			hoder.taskLinkPhone = (TextView) convertView.findViewById(R.id.taskLinkPhone);
			hoder.taskAddress = (TextView) convertView.findViewById(R.id.taskAddress);
			hoder.grabOrderSub = (Button) convertView.findViewById(R.id.grabOrderSub);
			hoder.grabOrderRelayout = (LinearLayout) convertView.findViewById(R.id.grabOrderRelayout);
			hoder.groupOnelistview = (RoundCornerListView) convertView.findViewById(R.id.groupOnelistview);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// get(0) throws IndexOutOfBoundsException for an empty inner list.
		List<Map<String, Object>> data = mData.get(position);
		// Each field is set only when its key is non-null. A null value leaves whatever text and
		// listener a recycled view already carries.
		if (data.get(0).get("comName") != null) {
			hoder.comName.setText(data.get(0).get("comName").toString());
			// A fresh listener per bind captures this row's text, so a tap on a recycled view
			// shows the current row's value.
			ItemOnClickListener itemOnClickListener = new ItemOnClickListener();
			itemOnClickListener.setSubValue(data.get(0).get("comName")
					.toString());
			hoder.comName.setOnClickListener(itemOnClickListener);
		}

		if (data.get(0).get("taskFee") != null) {
			hoder.taskFee.setText(data.get(0).get("taskFee").toString());
			ItemOnClickListener itemOnClickListener = new ItemOnClickListener();
			itemOnClickListener.setSubValue(data.get(0).get("taskFee")
					.toString());
			hoder.taskFee.setOnClickListener(itemOnClickListener);
		}

		if (data.get(0).get("taskDate") != null) {
			hoder.taskDate.setText(data.get(0).get("taskDate").toString());
		}

		if (data.get(0).get("taskLinkMan") != null) {
			hoder.taskLinkMan
					.setText(data.get(0).get("taskLinkMan").toString());
		}

		if (data.get(0).get("taskLinkPhone") != null) {
			hoder.taskLinkPhone.setText(data.get(0).get("taskLinkPhone")
					.toString());
		}
		if (data.get(0).get("taskAddress") != null) {
			hoder.taskAddress
					.setText(data.get(0).get("taskAddress").toString());
		}

		// "taskId" is required, since toString() is called on it without a check, while "cpId" is
		// optional and stays null when absent.
		GrabOrderListener grabOrderListener = new GrabOrderListener();
		grabOrderListener.setTaskId(data.get(0).get("taskId").toString());
		if (data.get(0).get("cpId") != null) {
			grabOrderListener.setCpId(data.get(0).get("cpId").toString());
		}
		grabOrderListener.setPosition(position);
		hoder.grabOrderSub.setOnClickListener(grabOrderListener);

		// Both keys must be non-null. If either is missing, the whole section is removed from
		// layout with GONE rather than just hidden.
		if (data.get(0).get("subName") != null
				&& data.get(0).get("subValue") != null) {
			hoder.grabOrderRelayout.setVisibility(View.VISIBLE);
			// The nested list is passed to Utility.setListViewHeightBasedOnChildren every time the
			// section is shown.
			Utility.setListViewHeightBasedOnChildren(hoder.groupOnelistview);
		} else {
			hoder.grabOrderRelayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so rebinding a recycled view skips the lookups.
	 */
	static class ViewHoder { // 设置需要用到的UI
		TextView comName;
		TextView taskFee;
		TextView taskDate;
		TextView taskLinkMan;
		TextView taskLinkPhone;
		TextView taskAddress;
		Button grabOrderSub;
		LinearLayout grabOrderRelayout;
		RoundCornerListView groupOnelistview;
	}

	/**
	 * 详细一个监听事件 Item中的详细
	 */
	class ItemOnClickListener implements View.OnClickListener {

		/**
		 * The text shown as the dialog message when the bound view is tapped.
		 */
		private String subValue;

		public void setSubValue(String subValue) {
			this.subValue = subValue;
		}

		@Override
		public void onClick(View v) {
			// The dialog gets only a message, with no title or buttons, and is built anew on each
			// tap.
			AlertDialog alertDialog = new AlertDialog.Builder(mContext)
					.create();
			alertDialog.setMessage(subValue);
			alertDialog.show();
		}
	}

	/**
	 * Carries the task id, company id and row position of one bind, so the grab confirmation
	 * belongs to the row that was tapped.
	 */
	class GrabOrderListener implements View.OnClickListener {
		private String taskId;
		private int position;
		private String cpId;

		public void setTaskId(String taskId) {
			this.taskId = taskId;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void setCpId(String cpId) {
			this.cpId = cpId;
		}

		@Override
		public void onClick(View v) {
			// Builds a dialog with a title, an info icon, a fixed message and two buttons. The
			// cancel button dismisses the dialog explicitly.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("\u62a2\u5355\u63d0\u793a");
			builder.setPositiveButton(R.string.soft_btn_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.setNegativeButton(R.string.soft_btn_cancle,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setIcon(android.R.drawable.ic_dialog_info); // 设置图标

			builder.setMessage(R.string.grab_order_msg);
			builder.show();
		}
	}
}
