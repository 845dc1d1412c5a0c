/*
 * Lets the user pick one of four operation entries for a distribution room and routes to
 * EquipmentManagerActivity. Each entry sets a record code, then either builds the scan string from
 * intent extras and opens the next screen directly (when intType is "1"), or opens CaptureActivity
 * with request code 48. onActivityResult parses and checks the scanned string, shows a progress
 * dialog, and starts a worker thread that calls getSubNameInfo and posts message what=1 to
 * mHandler. The worker writes result, remark, siteId and subName into fields, and the handler
 * reads them on the UI thread to open the next screen or show a toast.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.camera.CaptureActivity;
import com.ixsarix.android.college.domain.DistributionRoom;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.DistributionRoomApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class DistributionRoomActivity extends Activity {
	private LinearLayout returnBtn;// 返回按钮
	private LinearLayout ll_weiBao;
	private LinearLayout ll_xunJian;
	private LinearLayout ll_weiXiu;
	private LinearLayout ll_ceShi;

	private ProgressDialog processProgress;
	/**
	 * Code of the entry last tapped ("1", "2", "4" or "3", one per button), forwarded as the
	 * "record" extra; it defaults to "1".
	 */
	private String record = "1";
	/**
	 * Status written by getSubNameInfo: -10 for a connection failure, 500 for any other exception,
	 * otherwise the server's "result" value, where 1 means success.
	 */
	private int result = 1;
	private String cpId;
	private String siteId;
	private String subId;
	private String cpIds;
	private String remark;
	private String subName;
	String code;// 自己定义的二维码扫描结果
	private LoginInfo loginInfo;
	private DistributionRoom distributionRoom;
	private String siteType;
	private String intType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityUtil.addActivity(DistributionRoomActivity.this);
		// The cached login is passed to DistributionRoomApi.getSubInfo, so it must be read before
		// any scan result is handled.
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		setContentView(R.layout.activity_distribution_room);
		findViews();
		bindEvent();
	}

	private void findViews() {
		// Besides finding views, this reads the ids and type flags that the launching screen put
		// in the intent; later clicks and the scan check use them.
		cpIds = getIntent().getStringExtra("cpIds");
		cpId = getIntent().getStringExtra("cpId");
		subId = getIntent().getStringExtra("subId");
		siteId = getIntent().getStringExtra("siteId");
		siteType = getIntent().getStringExtra("siteType");
		intType = getIntent().getStringExtra("intType");
		ll_xunJian = (LinearLayout) findViewById(R.id.ll_xunJian);
		ll_weiBao = (LinearLayout) findViewById(R.id.ll_weiBao);
		ll_weiXiu = (LinearLayout) findViewById(R.id.ll_weiXiu);
		ll_ceShi = (LinearLayout) findViewById(R.id.ll_ceShi);
		TextView top_text = (TextView) findViewById(R.id.tv_topHeadText);
		top_text.setText(" ");
		returnBtn = (LinearLayout) findViewById(R.id.ll_back);
	}

	private void bindEvent() {
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ll_xunJian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				record = "1";
				// With intType "1" no scan is needed: the same key=value string a scan would
				// return is built from the extras, e.g. cpId 7, siteId 3, subId 9 give
				// "QTCP=7&QTSITEID=3&QTSUBID=9", and this screen then finishes.
				if ("1".equals(intType)) {
					Intent intent = new Intent(DistributionRoomActivity.this, EquipmentManagerActivity.class);
					StringBuffer buff = new StringBuffer();
					buff.append("QTCP=").append(cpId).append("&QTSITEID=").append(siteId).append("&QTSUBID=").append(subId);
					intent.putExtra("code", buff.toString());
					intent.putExtra("cpId", cpId);
					intent.putExtra("siteId", siteId);
					intent.putExtra("subId", subId);
					intent.putExtra("record", record);
					intent.putExtra("subName", subName);
					intent.putExtra("siteType", siteType);
					intent.putExtra("intType", intType);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(DistributionRoomActivity.this, CaptureActivity.class);
					intent.putExtra("operateType", "distributionroom");
					intent.putExtra("cpIds", cpIds);
					intent.putExtra("record", record);
					intent.putExtra("intType", intType);
					// Request code 48 is one of the two values onActivityResult accepts.
					startActivityForResult(intent, 48);
				}
			}
		});
		ll_weiBao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				record = "2";
				if ("1".equals(intType)) {
					Intent intent = new Intent(DistributionRoomActivity.this, EquipmentManagerActivity.class);
					StringBuffer buff = new StringBuffer();
					buff.append("QTCP=").append(cpId).append("&QTSITEID=").append(siteId).append("&QTSUBID=").append(subId);
					intent.putExtra("code", buff.toString());
					intent.putExtra("record", record);
					intent.putExtra("subName", subName);
					intent.putExtra("siteType", siteType);
					intent.putExtra("intType", intType);
					intent.putExtra("cpId", cpId);
					intent.putExtra("siteId", siteId);
					intent.putExtra("subId", subId);
					startActivity(intent);
					finish();
				} else {
					// This scan path passes only operateType, record and cpIds, without intType.
					Intent intent = new Intent(DistributionRoomActivity.this, CaptureActivity.class);
					intent.putExtra("operateType", "distributionroom");
					intent.putExtra("record", record);
					intent.putExtra("cpIds", cpIds);
					startActivityForResult(intent, 48);
				}
			}
		});
		ll_weiXiu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				record = "4";
				if ("1".equals(intType)) {
					Intent intent = new Intent(DistributionRoomActivity.this, EquipmentManagerActivity.class);
					StringBuffer buff = new StringBuffer();
					buff.append("QTCP=").append(cpId).append("&QTSITEID=").append(siteId).append("&QTSUBID=").append(subId);
					intent.putExtra("code", buff.toString());
					intent.putExtra("record", record);
					intent.putExtra("subName", subName);
					intent.putExtra("siteType", siteType);
					intent.putExtra("intType", intType);
					intent.putExtra("cpId", cpId);
					intent.putExtra("siteId", siteId);
					intent.putExtra("subId", subId);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(DistributionRoomActivity.this, CaptureActivity.class);
					intent.putExtra("operateType", "distributionroom");
					intent.putExtra("record", record);
					intent.putExtra("cpIds", cpIds);
					startActivityForResult(intent, 48);
				}
			}
		});
		ll_ceShi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				record = "3";
				if ("1".equals(intType)) {
					Intent intent = new Intent(DistributionRoomActivity.this, EquipmentManagerActivity.class);
					StringBuffer buff = new StringBuffer();
					buff.append("QTCP=").append(cpId).append("&QTSITEID=").append(siteId).append("&QTSUBID=").append(subId);
					intent.putExtra("code", buff.toString());
					intent.putExtra("record", record);
					intent.putExtra("subName", subName);
					intent.putExtra("siteType", siteType);
					intent.putExtra("intType", intType);
					intent.putExtra("cpId", cpId);
					intent.putExtra("siteId", siteId);
					intent.putExtra("subId", subId);
					startActivity(intent);
					finish();
				} else {
					// Unlike the other entries, this scan path also forwards siteType.
					Intent intent = new Intent(DistributionRoomActivity.this, CaptureActivity.class);
					intent.putExtra("operateType", "distributionroom");
					intent.putExtra("record", record);
					intent.putExtra("cpIds", cpIds);
					intent.putExtra("siteType", siteType);
					intent.putExtra("intType", intType);
					startActivityForResult(intent, 48);
				}
			}
		});
	}

	/**
	 * 联网下载
	 */
	public DistributionRoom getSubNameInfo() {
		// Runs on the worker thread started in onActivityResult, since it makes a blocking network
		// call; its outcome goes into fields that mHandler reads afterwards. siteId and subName
		// are overwritten only when the server answers "1". If the call throws, the previously
		// stored distributionRoom is returned.
		try {
			Map getsubInfo = DistributionRoomApi.getSubInfo(loginInfo, subId, cpId);
			distributionRoom = (DistributionRoom) getsubInfo.get("distributionRoom");
			remark = String.valueOf(getsubInfo.get("remark"));
			// A missing or non-numeric "result" throws here and is caught below, leaving result as
			// 500.
			result = Integer.parseInt(getsubInfo.get("result").toString());
			if (getsubInfo.get("result").toString().equals("1")) {
				siteId = distributionRoom.getSiteId();
				subName = distributionRoom.getSubName();
			}

		} catch (HttpHostConnectException e1) {
			// A failed connection gets its own code, though mHandler shows the same network
			// message for -10 and 500.
			result = -10;
			e1.printStackTrace();
		} catch (Exception e2) {
			result = 500;
			e2.printStackTrace();
		}
		return distributionRoom;
	}

	// 消息接收
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// processProgress is created in onActivityResult before the worker starts, so it
			// exists when the message arrives.
			processProgress.dismiss();

			// 网络异常
			if (result == 500) {
				Toast.makeText(DistributionRoomActivity.this, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
			} else if (result == -10) {
				Toast.makeText(DistributionRoomActivity.this, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
			} else {
				// 接收消息
				if (msg.what == 1) {
					if (1 == result) {
						Intent intent = new Intent(DistributionRoomActivity.this, EquipmentManagerActivity.class);
						intent.putExtra("code", code);
						if (!StringUtil.isEmpty(code)) {
							// Ids are taken by position: the first three "&" pairs, the part after
							// "=". For "QTCP=7&QTSITEID=3&QTSUBID=9" this gives 7, 3 and 9, so the
							// scan must list the keys in that order.
							intent.putExtra("cpId", code.split("&")[0].split("=")[1]);
							intent.putExtra("siteId", code.split("&")[1].split("=")[1]);
							intent.putExtra("subId", code.split("&")[2].split("=")[1]);
						}
						intent.putExtra("record", record);
						intent.putExtra("subName", subName);
						intent.putExtra("siteType", siteType);
						// The next screen always gets intType "2" on this path, whatever this
						// screen received.
						intent.putExtra("intType", "2");
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(DistributionRoomActivity.this, remark, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Either the request code 48 or CaptureActivity's distribution-room result code is enough
		// to handle the result.
		if (requestCode == 48 || resultCode == CaptureActivity.RESULT_DISTRIBUTION_ROOM) {
			if (data != null) {
				code = data.getStringExtra("distributionroomCode");
				cpIds = data.getStringExtra("cpIds");
				if (code != null) {
					// Every "&" pair with exactly one "=" is checked; only QTCP and QTSUBID are
					// stored here, while siteId later comes from the server. The second array
					// serves only for its length.
					String[] arrayStrings = code.split("&");
					String[] array = new String[arrayStrings.length];
					for (int i = 0; i < array.length; i++) {
						if (arrayStrings[i].split("=").length == 2) {
							if (arrayStrings[i].split("=")[0].equals("QTCP")) {
								cpId = arrayStrings[i].split("=")[1];
							} else if (arrayStrings[i].split("=")[0].equals("QTSUBID")) {
								subId = arrayStrings[i].split("=")[1];
							}
						}
					}
					// Rejected when any of the three keys is missing, when the scanned cpId is not
					// a substring of cpIds (e.g. "7" passes for "7,12"), or when equipment keys
					// appear.
					if (!code.contains("QTCP") || !code.contains("QTSITEID") || !code.contains("QTSUBID") || !cpIds.contains(cpId) || code.contains("QTEQID") || code.contains("QTEQCODE")) {
						Toast.makeText(DistributionRoomActivity.this, " ", Toast.LENGTH_SHORT).show();
					} else {
						processProgress = ProgressDialog.show(DistributionRoomActivity.this, "",
								DistributionRoomActivity.this.getResources().getString(R.string.msg_operate_processing_alert), true);
						// The lookup runs off the UI thread, and its result reaches the UI only
						// through message what=1.
						new Thread() {
							public void run() {
								distributionRoom = getSubNameInfo();
								// 发送消息，通知UI组件更新
								Message msgMessage = new Message();
								msgMessage.what = 1;
								mHandler.sendMessage(msgMessage);
							}
						}.start();
					}

				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
