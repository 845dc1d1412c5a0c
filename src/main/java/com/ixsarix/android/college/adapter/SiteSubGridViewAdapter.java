/*
 * Shows transformer rooms in a grid and lets the user rename one through a dialog that saves to
 * the server on a background thread. Tapping a room's name or icon opens a dialog filled with its
 * name. The save button validates with checkSubInfo, then a new thread runs editSubInfo, which
 * calls SmartElecStationApi.editSubInfo and records a result code in rs and a message in remark.
 * That thread posts the row index to xHandler, which updates the grid on success and always shows
 * remark. editingRoom, dialog, the name EditText, progressDialog, rs and remark are fields shared
 * by these steps, so one edit should run at a time.
 */
package com.ixsarix.android.college.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.TransformerRoom;
import com.ixsarix.android.college.netapi.SmartElecStationApi;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class SiteSubGridViewAdapter extends BaseAdapter{
	
	private Context mContext;
	private int mResource;
	private LayoutInflater mInflater;
	private TextView tv_site_tfroom;
	private EditText et_site_tfroom_name;
	private Button btn_save_site_tfroom;
	private ImageView iv_close;
	private AlertDialog dialog;
	private ProgressDialog progressDialog;
	private List<TransformerRoom> mRoomList;
	private LoginInfo loginInfo;
	private TransformerRoom room;
	private TransformerRoom editingRoom;
	/**
	 * Result of the last save: 1 means success, -10 a refused connection, 500 any other exception,
	 * and otherwise whatever the server returned under result.
	 */
	private Integer rs = 1;
	private String remark;
	
	/**
	 * Handler() with no arguments binds to the looper of the thread that creates the adapter, so
	 * the save thread's message is handled on that thread.
	 */
	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The list is updated and the edit dialog closed only for what 1 with rs 1.
			// editingRoom was read from index arg1 when the dialog opened, so the set stores the
			// same object whose name editSubInfo already changed, and notifyDataSetChanged redraws
			// it. The progress dialog is closed and remark shown in every case.
			if (msg.what == 1 && rs == 1) {
				// 更新列表数据
				mRoomList.set(msg.arg1, editingRoom);
				// 刷新列表
				SiteSubGridViewAdapter.this.notifyDataSetChanged();
				dialog.dismiss();
			}

			// 进度框消失
			progressDialog.dismiss();

			Toast.makeText(mContext, remark, Toast.LENGTH_SHORT).show();
		};
	};
	
	public SiteSubGridViewAdapter(List<TransformerRoom> data, int resource, Context context){
		this.mRoomList = data;
		this.mResource = resource;
		this.mContext = context;
		mInflater =  LayoutInflater.from(mContext);
		// Login details are read from AppCache only here, once, and are sent with every save.
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", mContext);
	}
	
	@Override
	public int getCount() {
		return mRoomList == null ? 0 : mRoomList.size();
	}

	@Override
	public Object getItem(int positon) {
		return mRoomList.get(positon);
	}

	@Override
	public long getItemId(int positon) {
		return positon;
	}

	class ViewHolder{
		TextView tvRoomName;
		ImageView ivRooms;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(mResource, null);
			viewHolder.tvRoomName = (TextView) convertView.findViewById(R.id.tv_roomName);
			viewHolder.ivRooms = (ImageView) convertView.findViewById(R.id.iv_rooms);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// room is overwritten on each bind and used only in this method; clicks read the list
		// again by position.
		room = mRoomList.get(position);
		viewHolder.tvRoomName.setText(room.getSubName());
		// Both the name and the icon open the same edit dialog. New listeners are attached on
		// every bind, so a recycled cell never keeps the position it held before.
		viewHolder.tvRoomName.setOnClickListener(new SiteSubListener(position));
		viewHolder.ivRooms.setOnClickListener(new SiteSubListener(position));
		return convertView;
	}

	/**
	 * 操作位置
	 */
	class SiteSubListener implements View.OnClickListener {
		private int position;
		public SiteSubListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			// The room is read from the list at tap time, so the dialog edits whatever sits at
			// this index then.
			editingRoom = mRoomList.get(position);
			// 创建和设置对话框
			dialog = new AlertDialog.Builder(mContext).create();
			View view = LayoutInflater.from(mContext).inflate(R.layout.activity_add_site_tfroom, null);
			view.setBackgroundResource(android.R.color.white);

			// 初始化控件
			iv_close = (ImageView) view.findViewById(R.id.iv_close);
			tv_site_tfroom = (TextView) view.findViewById(R.id.tv_site_tfroom);
			// Reuses the add-room layout, switches its title to the update string and fills in the
			// current name.
			tv_site_tfroom.setText(R.string.update_site_tfroom);
			et_site_tfroom_name = (EditText) view.findViewById(R.id.et_site_tfroom_name);
			et_site_tfroom_name.setText(editingRoom.getSubName());
			btn_save_site_tfroom = (Button) view.findViewById(R.id.btn_save_site_tfroom);

			// 提交按钮监听
			btn_save_site_tfroom.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// When validation fails no thread starts, and the remark set by checkSubInfo
					// is shown at once.
					if (checkSubInfo()) {
						progressDialog = ProgressDialog.show(mContext, "", mContext.getResources().getString(
								R.string.msg_operate_processing_alert), true);
						// The network call runs off the UI thread. The message is sent after
						// editSubInfo returns whatever the outcome, so the progress dialog is
						// always closed.
						new Thread() {
							@Override
							public void run() {
								editSubInfo();
								// 发消息，通过handler更新列表数据
								Message msg = new Message();
								msg.what = 1;
								msg.arg1 = position;
								xHandler.sendMessage(msg);
							}
						}.start();

					} else {
						Toast.makeText(mContext, remark, Toast.LENGTH_SHORT).show();
					}
				}
			});
			// 关闭对话框
			iv_close.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.setView(view, 0, 0, 0, 0);
			// With cancel turned off, only the close icon or a successful save dismisses the
			// dialog.
			dialog.setCancelable(false);
			dialog.show();
			// Set after show so that full width and wrapped height apply to the window actually
			// shown.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
			
		}

	}

	private void editSubInfo() {
		// The new name is written into editingRoom before the call because the API sends that
		// object; oldName lets the check at the end put it back.
		String oldName = editingRoom.getSubName();
		try {
			editingRoom.setSubName(et_site_tfroom_name.getText().toString());
			Map<String, String> map = SmartElecStationApi.editSubInfo(loginInfo, editingRoom);
			// If the result key is missing, String.valueOf gives the text null, parseInt rejects
			// it, and the generic catch sets rs to 500.
			rs = Integer.parseInt(String.valueOf(map.get("result")));
			remark = String.valueOf(map.get("remark"));

		} catch (HttpHostConnectException e) {
			// A refused connection maps to -10 with the network message; any other failure,
			// including an unparsable result, maps to 500.
			rs = -10;
			remark = mContext.getResources().getString(R.string.msg_abnormal_network);
			e.printStackTrace();
		} catch (Exception e) {
			rs = 500;
			remark = mContext.getResources().getString(R.string.msg_abnormal_net2work);
			e.printStackTrace();
		}
		// Only a confirmed save keeps the new name on the list's room object.
		if (rs != 1) {
			editingRoom.setSubName(oldName);
		}
	}

	/**
	 * 校验输入数据
	 */
	private boolean checkSubInfo() {
		// Checks run in order and stop at the first empty value, leaving its message in remark.
		// For example, a room with a cpId but an empty siteId returns false with the site-id
		// message, and the name field is never checked.
		boolean valid = false;
		if (StringUtil.isEmpty(editingRoom.getCpId())) {
			remark = mContext.getResources().getString(R.string.station_owner_id_is_empty);
		} else if (StringUtil.isEmpty(editingRoom.getSiteId())) {
			remark = mContext.getResources().getString(R.string.station_site_id_is_empty);
		} else if (StringUtil.isEmpty(editingRoom.getSubID())) {
			remark = mContext.getResources().getString(R.string.site_tfroom_id_is_empty);
		} else if (StringUtil.isEmpty(et_site_tfroom_name.getText().toString())) {
			remark = mContext.getResources().getString(R.string.site_tfroom_is_empty);
		} else {
			valid = true;
		}

			return valid;
	}
}
