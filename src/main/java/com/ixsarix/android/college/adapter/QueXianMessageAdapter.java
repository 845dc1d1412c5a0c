/*
 * Lists defect records as BugInfo rows with line name, check item, defect name and creation date,
 * plus edit and delete controls. Delete asks for confirmation, then on a worker thread calls
 * TransElecApi.removeBugInfo with the activity's user and the defect id. All screen changes are
 * posted through the activity's mHandler. Removal works on the hosting QueXianMessageActivity's
 * bugInfoList, adapter, result and processResult fields, not on mData directly.
 */
package com.ixsarix.android.college.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.QueXianMessageActivity;
import com.ixsarix.android.college.domain.BugInfo;
import com.ixsarix.android.college.netapi.TransElecApi;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class QueXianMessageAdapter extends BaseAdapter {

	List<BugInfo> mData;
	Context mContext;
	int resource;
	/**
	 * When non-empty and different from "1", it makes each row's operation block visible.
	 */
	String type;
	String contentId;
	String lineIds;
	String lineNames;
	String towerId;
	QueXianMessageActivity activity;
	public QueXianMessageAdapter(List<BugInfo> data, Context context,
			int resource,String contentId,String towerId,String lineIds,String lineNames,String type) {
		mData = data;
		mContext = context;
		this.resource = resource;
		this.contentId=contentId;
		this.towerId=towerId;
		this.lineIds=lineIds;
		this.lineNames=lineNames;
		this.type=type;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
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
		ViewHoder hoder;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			hoder.tv_lineName = (TextView) convertView
					.findViewById(R.id.tv_lineName);
			hoder.tv_checkItem = (TextView) convertView
					.findViewById(R.id.tv_checkItem);
			hoder.tv_bugName = (TextView) convertView
					.findViewById(R.id.tv_bugName);
			hoder.tv_order_time = (TextView) convertView
					.findViewById(R.id.tv_order_time);
			hoder.ll_edit=(LinearLayout) convertView.findViewById(R.id.ll_edit);
			hoder.ll_delete=(LinearLayout) convertView.findViewById(R.id.ll_delete);
			hoder.ll_quewucaozuo=(LinearLayout) convertView.findViewById(R.id.ll_quewucaozuo);
			
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		BugInfo data = mData.get(position);
		hoder.tv_lineName.setText(data.getLineName());
		hoder.tv_checkItem.setText("检查项目：" + data.getItemName());
		hoder.tv_bugName.setText("缺陷名称：" + data.getBugName());
		hoder.tv_order_time.setText(data.getCreateDate());
		// For "1" or an empty type, the block keeps the visibility set by the layout.
		if(!StringUtil.isEmpty(type)&&!type.equals("1")){
			hoder.ll_quewucaozuo.setVisibility(View.VISIBLE);
		}
		// Listeners are created anew on each bind, so they carry the record and position now shown
		// in the row.
		hoder.ll_edit.setOnClickListener(new MyOnClickLListener(data,position));
		hoder.ll_delete.setOnClickListener(new MyDeleteOnClickLListener(data,position));
		return convertView;
	}

	class MyOnClickLListener implements View.OnClickListener {
		 BugInfo data;
		 int position;
		 public MyOnClickLListener(BugInfo data,int position) {
			this.data=data;
			this.position=position;
		}
	    @Override  
	    public void onClick(View v) { 
	    }  

	}  
	class MyDeleteOnClickLListener implements View.OnClickListener {
		 BugInfo data;
		 int position;
		 public MyDeleteOnClickLListener(BugInfo data,int position) {
			 this.data=data;
			 this.position=position;
		 }
		 @Override  
		 public void onClick(View v) { 
			 // Copied into a final local so the dialog and thread callbacks below can read it.
			 final int operIndex=position;
			 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			 // The context must be a QueXianMessageActivity; any other context makes this cast
			 // throw.
			 activity=(QueXianMessageActivity) mContext;
				builder.setPositiveButton(R.string.soft_btn_ok,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// The id is read from the activity's list by index when the user confirms,
						// not from the record bound to the row.
						final String bugInfoId=activity.bugInfoList.get(operIndex).getBugInfoId().toString();
						// The request runs on a worker thread; the row and the toast change on the
						// main thread through activity.mHandler.
						new Thread() {
							public void run() {
						String msgContent = null;
						try {
							Map<String, String> reMap = TransElecApi.removeBugInfo(activity.user, bugInfoId);
							String results = reMap.get("result");
							// "1" means removed; "2" shows the server's remark; any other result
							// shows a generic failure.
							if ("1".equals(results)) {
								msgContent = "删除缺陷成功！";
								// The row is removed and the list redrawn on the main thread,
								// since the thread running this block is not the UI thread.
								activity.mHandler.post(new Runnable() {
									public void run() {
								activity.bugInfoList.remove(operIndex);
								activity.adapter.notifyDataSetChanged();
								// After the last defect is removed, result 2 is passed to
								// showAlert.
								if(activity.bugInfoList==null||activity.bugInfoList.size()==0){
									activity.result = 2;
									activity.processResult.showAlert(activity.result);
								}
									}
								});
							} else if ("2".equals(results)) {
								msgContent=reMap.get("remark");
							} else {
								msgContent = "删除缺陷失败！";
							}
						} catch (HttpHostConnectException e) {
							// A refused connection gets the network message; any other exception
							// gets the second message below.
							msgContent = mContext.getResources().getString(R.string.msg_abnormal_network);
							e.printStackTrace();
						} catch (Exception e) {
							msgContent = mContext.getResources().getString(R.string.msg_abnormal_net2work);
							e.printStackTrace();
						}finally{
							// The finally block posts a toast for every outcome, including
							// exceptions; the final copy is needed for the Runnable to read it.
							final String shown = msgContent;
							activity.mHandler.post(new Runnable() {
								public void run() {
							Toast.makeText(mContext, shown, Toast.LENGTH_SHORT).show();
								}
							});
						}
							}
						}.start();
					}
				});
	
				// Cancel only closes the dialog and sends no request.
				builder.setNegativeButton(R.string.soft_btn_cancle,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("删除基本信息");
				builder.show();
			
		 }
	 }
		static class ViewHoder {
			TextView tv_lineName;
			TextView tv_checkItem;
			TextView tv_bugName;
			TextView tv_order_time;
			LinearLayout ll_edit;
			LinearLayout ll_delete;
			private LinearLayout ll_quewucaozuo;
		}

}
