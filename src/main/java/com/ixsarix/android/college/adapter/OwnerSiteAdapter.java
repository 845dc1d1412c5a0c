/*
 * Lists sites, each row showing the site name, a grid of its transformer rooms and a control that
 * opens a dialog for adding a room to that site. Clicking the control stores the row's site in
 * editSite and builds the dialog. Saving checks the input with checkSubInfo, then runs editSubInfo
 * on a new thread, which sends a message to xHandler when it ends. The worker and the handler
 * share fields: rs and remark hold the outcome and room holds the new room, so xHandler reads them
 * only after editSubInfo has set them. On success the handler appends the room to the site's list
 * and redraws the whole list.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.Site;
import com.ixsarix.android.college.domain.TransformerRoom;
import com.ixsarix.android.college.netapi.SmartElecStationApi;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class OwnerSiteAdapter extends BaseAdapter {

	private List<Site> mSiteList;
	private Context mContext;
	private int mResource;
	private LayoutInflater mInflater;
	/**
	 * Overwritten by every getView call, so it only holds the site of the row bound last.
	 */
	private Site site;
	private List<TransformerRoom> subList;
	private LoginInfo loginInfo;
	
	private AlertDialog dialog;
	private ImageView iv_close;  //对话框头部的关闭按钮
	private EditText et_site_tfroom_name;//配电室名称
	private Button btn_save_site_tfroom;
	
	/**
	 * Starts at 1, the success code xHandler checks; editSubInfo replaces it with the server's
	 * result, -10 for a refused connection or 500 for any other exception.
	 */
	private Integer rs = 1;  //操作结果的结果标识
	/**
	 * Text shown in a toast: a validation message from checkSubInfo, or the server's remark or an
	 * error message from editSubInfo.
	 */
	private String remark;							//操作结果的描述
	private ProgressDialog progressDialog;
	
	
	/**
	 * Site whose add control was clicked last; checkSubInfo and editSubInfo both read it, and on
	 * success the handler adds the new room to its list.
	 */
	private Site editSite;
	private TransformerRoom room;
	private SiteSubGridViewAdapter gridViewAdapter;
	
	public OwnerSiteAdapter(List<Site> data, int resource, Context context) {
		this.mSiteList = data;
		this.mContext = context;
		this.mResource = resource;
		mInflater = LayoutInflater.from(context);
		// The login info is read from AppCache under the key "LOGININFO_OBJ" and is passed with
		// every room request.
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", mContext);
	}

	@Override
	public int getCount() {
		return mSiteList == null?0:mSiteList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSiteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		// A row is inflated only when there is no recycled view; otherwise its holder comes back
		// from the tag set below.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(mResource, null);
			
			viewHolder.tvSiteName = (TextView) convertView.findViewById(R.id.tv_siteName);
			viewHolder.gvRoomName = (GridView) convertView.findViewById(R.id.gv_roomName);
			viewHolder.addTfRoom = (TextView) convertView.findViewById(R.id.iv_add_tfRoom);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		site = mSiteList.get(position);
		subList=site.getTransformerRoomList();	
		viewHolder.tvSiteName.setText(site.getSiteName());
		// A new grid adapter is built on every bind, so a recycled row shows the rooms of the site
		// now at this position.
		gridViewAdapter=new SiteSubGridViewAdapter(subList, R.layout.listitem_site_room_grid_view, mContext);
		viewHolder.gvRoomName.setAdapter(gridViewAdapter);
		// The listener keeps the position, not the site, and reads the site from mSiteList at
		// click time.
		viewHolder.addTfRoom.setOnClickListener(new addTfRoomListener(position));		
		return convertView;
	}
	
	class ViewHolder {
		
		TextView tvSiteName;
		GridView gvRoomName;
		TextView addTfRoom;
	}
	
	
	class addTfRoomListener implements View.OnClickListener{

		private int position;
		public addTfRoomListener(int pos){
			this.position=pos;
		}
		@Override
		public void onClick(View v) {
			editSite=mSiteList.get(position);
			
			//对话框初始化信息
			dialog= new AlertDialog.Builder(mContext).create();
			View view=LayoutInflater.from(mContext).inflate(R.layout.activity_add_site_tfroom, null);
			view.setBackgroundResource(android.R.color.white);
			iv_close=(ImageView) view.findViewById(R.id.iv_close);
			//配电室名称
			et_site_tfroom_name=(EditText) view.findViewById(R.id.et_site_tfroom_name);
			btn_save_site_tfroom=(Button) view.findViewById(R.id.btn_save_site_tfroom);
			btn_save_site_tfroom.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(checkSubInfo()){
						//弹出处理框
						progressDialog = ProgressDialog.show(mContext, "", mContext.getResources().getString(R.string.msg_operate_processing_alert), true);
						new Thread() {
							@Override
							public void run() {
								editSubInfo();
								// arg1 carries the row position, but handleMessage works from
								// editSite and the shared fields instead.
								Message msg = new Message();
								msg.arg1 = position;
								xHandler.sendMessage(msg);
							}
						}.start();
					} else {
						Toast.makeText(mContext, remark, Toast.LENGTH_SHORT).show();
					}
			}
			});
			
			iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			
			// Zero spacing lets the custom layout fill the dialog's content area.
			dialog.setView(view,0,0,0,0);
			dialog.setCancelable(false);					//设置点击返回键或者对话框画面外部时是否能够取消对话框
			dialog.show();
			//如果在对话框中使用自定义布局，那么需要在dialog.show()方法执行后才可以执行dialog.getWindow().setLayout()方法
			//如下所示：
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			
		}
		
	}
	private void editSubInfo() {
		
		try {
			room=new TransformerRoom();
			room.setCpId(editSite.getCpID());
			room.setSiteId(editSite.getSiteID());
			room.setSubName(et_site_tfroom_name.getText().toString());
			Map<String, String> map = SmartElecStationApi.editSubInfo(loginInfo,room);
			// A missing or non-numeric result makes parseInt throw, and the generic catch below
			// turns that into code 500.
			rs = Integer.parseInt(String.valueOf(map.get("result")));
			remark = String.valueOf(map.get("remark"));
			// The server's subId is stored so that the room appended to the grid carries its new
			// id.
			room.setSubID(String.valueOf(map.get("subId")));
		} catch (HttpHostConnectException e) {
			rs = -10;
			remark = mContext.getResources().getString(R.string.msg_abnormal_network);
			e.printStackTrace();
		} catch (Exception e) {
			rs = 500;
			remark = mContext.getResources().getString(R.string.msg_abnormal_net2work);
			e.printStackTrace();
		}
	
	}
	// 检查配电室信息
	private boolean checkSubInfo() {

		// Checks run in order and only the first failing one sets remark, e.g. an empty company id
		// hides an empty room name.
		boolean result = false;
		if (StringUtil.isEmpty(editSite.getCpID())) {
			remark = mContext.getResources().getString(R.string.station_owner_id_is_empty);
		} else if (StringUtil.isEmpty(editSite.getSiteID())) {
			remark = mContext.getResources().getString(R.string.station_site_id_is_empty);
		}  else if (StringUtil.isEmpty(et_site_tfroom_name.getText().toString())) {
			remark = mContext.getResources().getString(R.string.site_tfroom_is_empty);
		} else {
			result = true;
		}
		return result;
	}

	private Handler xHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Only rs == 1 closes the dialog and changes the data; any other code leaves the
			// dialog open and only shows remark.
			if (rs == 1) {
				dialog.dismiss();
				subList = editSite.getTransformerRoomList();
				// A null list is replaced by a new one, which setTransformerRoomList then attaches
				// to the site.
				if(subList == null || subList.size() == 0) {
					subList = new ArrayList<TransformerRoom>();
				}
				subList.add(room);
				editSite.setTransformerRoomList(subList);
				OwnerSiteAdapter.this.notifyDataSetChanged();
			}
			// The progress dialog is closed and remark shown for every outcome, success or not.
			progressDialog.dismiss();
			Toast.makeText(mContext, remark, Toast.LENGTH_SHORT).show();
		}
	};

}
