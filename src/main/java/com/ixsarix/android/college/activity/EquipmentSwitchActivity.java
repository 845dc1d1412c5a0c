/*
 * Runs a two-step screen for adding a switch-type device. First, a worker thread loads up to five
 * input fields through getEquFields, and xHandler (what 1) shows them with their code options.
 * addEquipment then checks the entered values and saves them on another thread; xHandler (what 2)
 * switches step to 2 and shows the switch section if the save succeeds. Switches chosen in
 * EquipmentSelectedActivity come back through onActivityResult. In step 2, addEquipment and back
 * both return to EquipmentManagerActivity. Worker threads write list, codeMap, result, saveResult,
 * remark and sbId, and the main thread reads them only after the matching handler message.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.EquipmentSwitchAdapter;
import com.ixsarix.android.college.adapter.SwitchAdapter;
import com.ixsarix.android.college.domain.EquType;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.Switch;
import com.ixsarix.android.college.netapi.EquipmentManageApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ProcessResult;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 开关信息页面
 */
public class EquipmentSwitchActivity extends Activity {

	
	AlertDialog alertDialog;
	private LinearLayout ll_back;
	private TextView topHeadText;
	private LoginInfo user;
	/**
	 * result holds the field-load status and saveResult the save status; both stay null until
	 * their worker thread finishes.
	 */
	private Integer result,saveResult;
	private ProgressDialog progressDialog;
	/**
	 * msgContent is filled by getEquFields; remark is filled by submitData and shown as the toast
	 * after saving.
	 */
	private String msgContent,remark;
	//显示设备的信息列表
	public ListView lv_list1;
	private LinearLayout ll_switch,ll_noswitch;
	//开关列表
	private ListView lv_listSwitch;
	//添加开关的按钮
	private RelativeLayout rl_switch;

	private List<EquType> list;
	//保存
	public Button btn_save;
	public String code;
	public String cpId;
	public String siteId;
	public String subId;
	public String record;
	public String siteType;
	public String intType;
	
	public EquipmentSwitchAdapter adapter;
	private SwitchAdapter adapter1;
	
	/**
	 * Grows by one entry for each switch returned from the selection screen.
	 */
	private List<Switch> switchList=new ArrayList<Switch>();
	private Switch witchInfo;
	
	/**
	 * equType comes from the launch intent and is used for both loading and saving; sbId comes
	 * from the save response and is passed on when adding a switch.
	 */
	private String equType, sbId;
	private ProcessResult processResult;
	public String sbName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_equipment_switch);
		ActivityUtil.addActivity(this);
		user = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		Intent intent=getIntent();
		equType=intent.getStringExtra("equType");
		 code = intent.getStringExtra("code");
		 cpId = intent.getStringExtra("cpId");
		 siteId = intent.getStringExtra("siteId");
		 subId = intent.getStringExtra("subId");
		 record = intent.getStringExtra("record");
		 siteType = intent.getStringExtra("siteType");
		 intType = intent.getStringExtra("intType");
		 sbName=intent.getStringExtra("sbName");
		findViews();
		bindEvent();
		  //处理数据
		processResult =  ProcessResult.getInstants(this);
		processResult.showAlert(-2);
		new Thread(){
			public void run() {
				getEquFields();
				Message msgMessage=new Message();
				msgMessage.what= 1;
				xHandler.sendMessage(msgMessage);
			};
		}.start();
		
	}
	
	/**
	 * 控件获取
	 */
	private void findViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		topHeadText.setText("\ufffd\ufffd\ufffd\ufffd\u8c78");
		
		lv_list1=(ListView) findViewById(R.id.lv_list1);
		ll_switch=(LinearLayout) findViewById(R.id.ll_switch);
		lv_listSwitch=(ListView) findViewById(R.id.lv_listSwitch);
		rl_switch=(RelativeLayout) findViewById(R.id.rl_switch);
		ll_noswitch =(LinearLayout ) findViewById(R.id.ll_noswitch);
		btn_save=(Button) findViewById(R.id.btn_save);
	}
	
	/**
	 * Step 1 means the fields have not been saved yet. The save handler sets it to 2 when
	 * saveResult is 1, which turns addEquipment from a submit into a return to the manager screen.
	 */
	public int step=1;
	public boolean scrolleState=true;
	/**
	 * 事件绑定
	 */
	private void bindEvent() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		//添加开关的方法
		rl_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(EquipmentSwitchActivity.this, EquipmentSelectedActivity.class);
				intent.putExtra("forType","1");
				intent.putExtra("equType", "INSPT_\ufffd\ufffd\ufffd\u07f9\ufffd");
				intent.putExtra("sbId", sbId);
		        intent.putExtra("cpId", cpId);
		        intent.putExtra("siteId", siteId);
		        intent.putExtra("subId", subId);
		        // Request code 50 matches the check in onActivityResult, which also requires
		        // result code 51.
		        startActivityForResult(intent,50);
			}
		});
		
	}
	public void addEquipment() {
		if (step==1) {
			// Fields are checked in order. The first invalid one shows a toast and returns, so
			// nothing is submitted.
			for (int i = 0; i < list.size(); i++) {
				EquType equinsptfield=list.get(i);
				// A field counts as filled when its value is non-empty and it is not inputType
				// "21" holding "-999"; anything else goes to the else branch.
				if (!StringUtil.isEmpty(equinsptfield.getValue())
						&& !("21".equals(equinsptfield.getInputType())&& "-999".equals(equinsptfield.getValue()))) {
					// Type "12" must parse to a number in 0..1, and type "13" to a number in
					// 0..100. For example, "1.5" on a type 12 field is rejected.
					if  ("12".equals(equinsptfield.getInputType())){
						double num=Double.parseDouble(equinsptfield.getValue());
						if (num < 0 || num > 1) {
							Toast.makeText(this,
									equinsptfield.getName() + "\u05bb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd0~1\u05ae\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
									Toast.LENGTH_SHORT).show();
							return;
						}
					} else if ("13".equals(equinsptfield.getInputType())) {
						double num=Double.parseDouble(equinsptfield.getValue());
						if (num < 0 || num > 100) {
							Toast.makeText(this,
									equinsptfield.getName() + "\u05bb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd0~100\u05ae\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}

				} else {

					// Only types "21", "2" and "40" with an empty value pass here. A type 21 field
					// holding "-999" is not empty, so it is rejected like any other unfilled
					// field.
					if (!(("21".equals(equinsptfield.getInputType())
							|| "2".equals(equinsptfield.getInputType()) || "40"
								.equals(equinsptfield.getInputType())) && StringUtil
								.isEmpty(equinsptfield.getValue()))) {
						Toast.makeText(this,
								equinsptfield.getName() + "\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd",
								Toast.LENGTH_SHORT).show();
						return;
					}

					// An accepted empty field gets a default: the first key of its code's option
					// map, or "" when there is none.
					equinsptfield.setValue(getMapFirstKey(codeMap
							.get(equinsptfield.getCode())));
				}
			}
			// 处理数据
			progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
			new Thread()
			{
				public void run() {
					submitData();
					Message msgMessage = new Message();
					msgMessage.what = 2;
					xHandler.sendMessage(msgMessage);
				};
			}.start();
		}else {
			// After a successful save, the page returns to the manager screen with the location
			// extras and closes itself.
			Intent intent = new Intent(this, EquipmentManagerActivity.class);
			intent.putExtra("cpId", cpId);
			intent.putExtra("siteId", siteId);
			intent.putExtra("subId", subId);
			intent.putExtra("code", code);
			intent.putExtra("record", record);
			intent.putExtra("siteType", siteType);
			intent.putExtra("intType", intType);
			 startActivity(intent);
			 finish();
		}
	}	
	
	// what==1：字段加载完成；what==2：保存完成
	private Handler xHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what==1) {
				adapter=new EquipmentSwitchAdapter(list, codeMap, EquipmentSwitchActivity.this, R.layout.listitem_equ_field);
				lv_list1.setAdapter(adapter);
				Utility.setListViewHeightBasedOnChildren(lv_list1);
				// Same rule as the category page: success with no fields is shown as status 2.
				if (1 == result && (null == list || 0 == list.size())) {
					result = 2;
				}
				processResult.hideAlert();
				if (null != result && 1 != result) {
					processResult.showAlert(result);
				}
			}
			if (msg.what==2) {
				progressDialog.dismiss();
				Toast.makeText(EquipmentSwitchActivity.this,
						remark, Toast.LENGTH_SHORT).show();
				// remark is toasted whatever the outcome. Only saveResult 1 unlocks the switch
				// section and relabels the save button.
				if (saveResult == 1) {
					step=2;
					ll_noswitch.setVisibility(View.VISIBLE);
					rl_switch.setVisibility(View.VISIBLE);
					ll_switch.setVisibility(View.VISIBLE);
					btn_save.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				}
			}
		};
	};

	/**
	 * Maps each field code to its option map; getMapFirstKey takes the first key as the default
	 * value. It is set only when the load result is 1.
	 */
	private Map<String, Map<String, String>> codeMap;
	/**
	 * Returns the first key in the map's iteration order, or "" for a null or empty map.
	 */
	private String getMapFirstKey(Map<String, String> map) {
		if (map != null) {
			Iterator<String> iter = map.keySet().iterator();
			if (iter.hasNext()) {
				return iter.next();
			}
		}
		return "";
	}
	
	/**
	 * 提交数据
	 */
	private void submitData(){
		try {
			// This local result hides the field result, so the load status stays untouched. The
			// field values filled in addEquipment travel in list.
			Map<String,Object> result=EquipmentManageApi.addEquipment("", user,list,equType,cpId,siteId,subId,sbName);
			sbId=(String) result.get("sbId");
			// A missing "result" entry becomes the string "null", which fails to parse and lands
			// in the 500 branch.
			saveResult=Integer.parseInt(result.get("result")+"");
			remark=(String) result.get("remark");
		} catch (HttpHostConnectException e) {
			saveResult = -10;
			// Error branches fill remark from resources so the toast after saving always has text.
			remark = getResources().getString(R.string.msg_abnormal_network);
			e.printStackTrace();
		} catch (Exception e) {
			saveResult = 500;
			remark = getResources().getString(R.string.msg_abnormal_net2work);
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取设备字段
	 */
	private void getEquFields(){
		try {
			Map<String,Object> map=EquipmentManageApi.getEquFields(user, equType,subId);
			result = Integer.parseInt(map.get("result")+"");
			// list, codeMap and msgContent are read only on success; on other statuses list stays
			// null, which the handler treats as no fields.
			if (1 == result) {
				list = (List<EquType>) map.get("list");
				// Keeps at most the first five fields. For example, 8 fields become indices 0 to
				// 4; the sublist is a view of the returned list.
				if (null!=list&&list.size()>=5) {
					list = list.subList(0, 5);
				}
				codeMap = (Map<String, Map<String, String>>) map.get("code");
				msgContent=(String) map.get("remark");
			}
		} catch (HttpHostConnectException e) {
			result = -10;
			msgContent = getResources().getString(R.string.msg_abnormal_network);
			e.printStackTrace();
		} catch (Exception e) {
			result = 500;
			msgContent = getResources().getString(R.string.msg_abnormal_net2work);
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//从添加开关页面返回
		if (requestCode==50 &&resultCode==51) {
			Switch witchInfo=(Switch) data.getSerializableExtra("switchInfo");
			switchList.add(witchInfo);
			// The adapter is rebuilt over the whole switch list each time, and the empty
			// placeholder is hidden once one switch exists.
			adapter1=new SwitchAdapter(switchList, EquipmentSwitchActivity.this, R.layout.listitem_switch);
			lv_listSwitch.setAdapter(adapter1);
			ll_noswitch.setVisibility(View.GONE);
			lv_listSwitch.setVisibility(View.VISIBLE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// Back always opens a new EquipmentManagerActivity with the location extras and finishes
		// this page, rather than just popping the stack.
		Intent intent=new Intent(EquipmentSwitchActivity.this, EquipmentManagerActivity.class);
		intent.putExtra("record", record);
		intent.putExtra("siteType", siteType);
		intent.putExtra("intType", intType);
		intent.putExtra("code", code);
		intent.putExtra("cpId", cpId);
   		intent.putExtra("siteId", siteId);
		intent.putExtra("subId", subId);
		startActivity(intent);
		finish();
	}
}
