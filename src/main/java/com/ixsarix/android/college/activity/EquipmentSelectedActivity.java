/*
 * Loads the field definitions for one equipment type, shows them through EquipmentSwitchAdapter,
 * then checks and submits the values to add the equipment. Network calls run on background threads
 * and report to xHandler with what 1 (fields loaded) or 2 (submit done); rs and remark carry their
 * outcome across threads. When forType is "1" or "2", the first five fields are dropped and the
 * switch values are collected. In that mode the screen returns them with result code 51; otherwise
 * it reopens EquipmentManagerActivity with the ids it was given.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.EquipmentSwitchAdapter;
import com.ixsarix.android.college.domain.EquType;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.Switch;
import com.ixsarix.android.college.netapi.EquipmentManageApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 选择完设备后 新增设备
 */
@SuppressLint("HandlerLeak")
public class EquipmentSelectedActivity extends Activity  {
	private LinearLayout ll_back;
	private TextView tv_topHeadText;
	private Intent intent;
	public ListView lv_list;
	public Button btn_save;
	private EquipmentSwitchAdapter adapter;
	private String code;
	
	private ProgressDialog progressDialog;
	private LoginInfo loginInfo;
	private List<EquType> list;
	/**
	 * For each field code, the option keys mapped to their display text; used for defaults and for
	 * display names.
	 */
	private Map<String,Map<String,String>> codeMap;
	private String remark;
	/**
	 * Status of the last request, starting at 1: -10 for a connection failure and 500 for any
	 * other exception.
	 */
	private Integer rs=1;
	private String parentId;
	/**
	 * Equipment type read from the "equType" extra; the same type is used to fetch the fields and
	 * to submit them.
	 */
	private String eqCode="";
	/**
	 * Filled by addEquipment only when forType is "1" or "2", and returned to the caller under
	 * "switchInfo".
	 */
	private Switch switchInfo=new Switch();//用于存给电表和开关的值
	//站点Id
	public String cpId;
	//班组Id
	public String siteId;
	//小班ID
	public String subId;
	//点搜索的权限（班组1与小班2的）
	private String record;
	//班组：1  入户：2
	public String siteType;
	//站点跳过来的 小班是：1 入户：2
	public String intType;
	//小班：1  入户：2
	public String forType;
	public  boolean  scrolleState=true;
	public String sbName;
	/** 加载数据完成标志 */
	private Handler xHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for both message kinds before the outcome is checked.
			progressDialog.dismiss();
			if(msg.what==1){
				// On a failed load the remark is shown and no adapter is set, so the list stays
				// empty.
				if (rs != 1) {
					Toast.makeText(EquipmentSelectedActivity.this, remark, Toast.LENGTH_SHORT).show();
					return;
				}
				adapter = new EquipmentSwitchAdapter(list, codeMap, EquipmentSelectedActivity.this, R.layout.listitem_equ_field);
				lv_list.setAdapter(adapter);
			}else if(msg.what==2){
				// The remark is shown for every submit outcome; only rs 1 leaves the screen.
				Toast.makeText(EquipmentSelectedActivity.this, remark, Toast.LENGTH_SHORT).show();
				if (rs == 1) {	
					if("1".equals(forType)||"2".equals(forType)){
						Intent intent = new Intent();  	    
				        Bundle bundle = new Bundle();   
				        bundle.putSerializable("switchInfo", switchInfo);
				        intent.putExtras(bundle);  
				        EquipmentSelectedActivity.this.setResult(51, intent);  
				        EquipmentSelectedActivity.this.finish();
					}else{
					Intent intent =new Intent(EquipmentSelectedActivity.this,EquipmentManagerActivity.class);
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
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_equipment);
		ActivityUtil.addActivity(this);
		loginInfo= (LoginInfo) AppCache.get("LOGININFO_OBJ",this);
		intent=getIntent();
		forType=intent.getStringExtra("forType");
		eqCode=intent.getStringExtra("equType");
		code=intent.getStringExtra("code");
		cpId = intent.getStringExtra("cpId");
	    siteId = intent.getStringExtra("siteId");
	    subId = intent.getStringExtra("subId");
	    record = intent.getStringExtra("record");
	    siteType = intent.getStringExtra("siteType");
	    intType =intent.getStringExtra("intType");
	    parentId = intent.getStringExtra("sbId");
	    sbName=intent.getStringExtra("sbName");
	    findViews();
	    // The dialog has to exist before the thread starts, because xHandler dismisses it when the
	    // message arrives.
	    progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);//弹出等待对话框
	    new Thread(){
    		public void run() {
    			queryEquFields();
    			Message msg = new Message();
    			msg.what=1;
    			xHandler.sendMessage(msg);
    		};
    	}.start();
	    bindEvent();
		
	}
	
	private void queryEquFields()
	{
		try {
			Map<String,Object> map= EquipmentManageApi.getEquFields(loginInfo, eqCode, subId);
			// A reply without "result" is parsed as the text "null", which throws and ends in the
			// generic 500 branch.
			rs=Integer.parseInt(String.valueOf(map.get("result")));
			remark= String.valueOf(map.get("remark"));
			if(1==rs){
				list=(List<EquType>) map.get("list");
				//进串时去掉前5个字段
				if("1".equals(forType)||"2".equals(forType)){
					if(list!=null&&list.size()>5){
						list=list.subList(5, list.size());
					}
				}
				codeMap= (Map<String,Map<String,String>>)map.get("code");
			} 
		} catch (HttpHostConnectException e) {
			this.rs=-10;
			remark=getResources().getString(R.string.msg_abnormal_network);
			e.printStackTrace();
		} catch (Exception e) {
			this.rs=500;
			remark=getResources().getString(R.string.msg_abnormal_net2work);
			e.printStackTrace();
		}
	}
	
	 /**
     * 界面中View分隔--按分隔顺序排列,便于观察代码
     */
   
    private void findViews() {
    	lv_list = (ListView) findViewById(R.id.lv_list);
    	ll_back = (LinearLayout) findViewById(R.id.ll_back);
    	tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
    	tv_topHeadText.setText(R.string.add_sub_equipment);
    	btn_save = (Button) findViewById(R.id.btn_save);
    }
    /**
     * 绑定事件
     */
    private void bindEvent() {
    	ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
    	
    }
    /**
     * 添加按钮触发事件
     */
	public  void  addEquipment() {
		// Fields are checked in order, and the first invalid one shows its name and stops the
		// whole submit.
		for (int i = 0; i < list.size(); i++) {
			EquType equ = list.get(i);
			// A field counts as filled when its value is non-empty, except for input type "21"
			// holding "-999", which falls to the else branch.
			if(!StringUtil.isEmpty(equ.getValue())&&(!"21".equals(equ.getInputType())||!"-999".equals(equ.getValue()))){
				//12：取值0~1，13：取值0~100
				if("12".equals(equ.getInputType())) {
					// Type "12" must lie within 0 to 1; for example, "1.5" is rejected.
					double num=Double.parseDouble(equ.getValue());
					if(num<0||num>1){
						Toast.makeText(EquipmentSelectedActivity.this, ""+equ.getName(), Toast.LENGTH_SHORT).show();
						return;
					}
				}else if("13".equals(equ.getInputType())){
					double num=Double.parseDouble(equ.getValue());
					if(num<0||num>100){
						Toast.makeText(EquipmentSelectedActivity.this, ""+equ.getName(), Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}else{
				// An empty value of type "21", "2" or "40" is given a default option. A type "21"
				// field holding "-999" is not empty, so it is rejected below.
				if(("21".equals(equ.getInputType())||"2".equals(equ.getInputType())||"40".equals(equ.getInputType()))
						&&StringUtil.isEmpty(equ.getValue())){
					// The default is the first key of that field's option map, or "" when the code
					// has no options.
					equ.setValue(getMapFirstKey(codeMap.get(equ.getCode())));
				}else{
					Toast.makeText(EquipmentSelectedActivity.this, "" + equ.getName(), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			// Only three codes feed switchInfo; the factory is stored as its display text, not its
			// key.
			if ("1".equals(forType)||"2".equals(forType)) {//小班或入户的进串操作中要判断是不是其包含开关和电表
				if ("SWITCH_NO".equals(equ.getCode())) {//设置开关，需要编号、厂家、线名
					switchInfo.setSwitchNo(equ.getValue());
				} else if ("SWITCH_FACTORY".equals(equ.getCode())) {
					switchInfo.setSwitchFactory(this.getMapValue(equ));
				} else if ("METER_NAME".equals(equ.getCode())) {
					switchInfo.setLineName(equ.getValue());
				}
			}
		}
		progressDialog = ProgressDialog.show(EquipmentSelectedActivity.this, "", 
				getResources().getString(R.string.msg_operate_processing_alert), true);
		new Thread(){
			public void run() {
				submitData();
				Message msg = new Message();
    			msg.what=2;
    			xHandler.sendMessage(msg);
			};
		}.start();
		
	}
	/**
	 * Returns the first key in the map's iteration order, which depends on the Map implementation.
	 * A null or empty map gives "".
	 */
	private  String  getMapFirstKey(Map<String, String> map) {
		String first="";
		if(map!=null){
			Set<String>   keys=map.keySet();
			Iterator<String>  ite=keys.iterator();
			if(ite.hasNext()){
				first= ite.next();
			}
		}
		return first;
	}
    private void submitData()
	{
		try {
			Map<String, Object> map ;
			// In the forType "1" or "2" mode the parent comes from the "sbId" extra and the name
			// is a fixed literal; otherwise the parent is empty and the name is sbName.
			if("1".equals(forType)||"2".equals(forType)){
				 map= EquipmentManageApi.addEquipment(parentId,loginInfo, list,eqCode,cpId,siteId,subId,"\ufffd\ufffd\ufffd\ufffd");
			}else{
				 map= EquipmentManageApi.addEquipment("",loginInfo, list,eqCode,cpId,siteId,subId,sbName);
			}
			rs=Integer.parseInt(String.valueOf(map.get("result")));
			 remark= String.valueOf(map.get("remark"));
		} catch (HttpHostConnectException e) {
			this.rs = -10;
			remark = getResources().getString(R.string.msg_abnormal_network);
			e.printStackTrace();
		} catch (Exception e) {
			this.rs = 500;
			remark = getResources().getString(R.string.msg_abnormal_net2work);
			e.printStackTrace();
		}
	}
    @Override
	public void onBackPressed() {
    	// In the forType "1" or "2" mode no result is set, so the caller receives RESULT_CANCELED.
    	if ("1".equals(forType)||"2".equals(forType)) {
    		super.onBackPressed();
    	}else{
    		Intent intent =new Intent(EquipmentSelectedActivity.this,EquipmentManagerActivity.class);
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
	
	/**
	 * 取代码对应的显示值，无对应时返回原值
	 * @param equ
	 * @return
	 */
	private String getMapValue(EquType equ){
		 // Returns "" when equ is null or has no code, and the raw value when no option map
		 // exists.
		 String val = "";
		 if(equ != null && !StringUtil.isEmpty(equ.getCode())){
			 Map<String, String> map = codeMap.get(equ.getCode());
			 if(map != null)
			 {
				 if(map.containsKey(equ.getValue()))
				 {
					 val = map.get(equ.getValue());
				 }
				 else
				 {
					 val = equ.getValue();
				 }
			 }
			 else
			 {
				 val = equ.getValue();
			 }
		 }
		 return val;
}
}
