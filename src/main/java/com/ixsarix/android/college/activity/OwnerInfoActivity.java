/*
 * Form for creating or editing a station owner (name, contract, phone) together with that owner's
 * list of sites. Network calls run on plain Threads. Each writes its outcome into the shared
 * fields rs, remark, owner and cpId, then posts a Message to xHandler, whose what code (1 add, 2
 * edit, 3 query) picks the UI update on the main thread. With a cpId extra the owner is loaded at
 * once. Without one the form starts empty, and the next button creates the owner; a successful
 * create stores the returned cpId and reveals the site section and finish button. Sites are added
 * or edited through SiteInfoActivity and merged back in onActivityResult, and a successful finish
 * returns result 12.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.OwnerSiteAdapter;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.Owner;
import com.ixsarix.android.college.domain.Site;
import com.ixsarix.android.college.netapi.SmartElecStationApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.AppConstant;
import com.ixsarix.android.college.utils.CheckUtil;
import com.ixsarix.android.college.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class OwnerInfoActivity extends Activity {
	private LinearLayout ll_back;
	private TextView tv_topHeadText;
	
	private EditText et_station_owner_name;
	private EditText et_station_owner_contract;
	private EditText et_station_owner_tel;
	
	private Button btn_next;
	private ProgressDialog progressDialog;
	private LinearLayout lly_site_info;
	private ImageView iv_add_site;
	private ListView lv_site_list;
	private RelativeLayout rl_site_empty;
	private RelativeLayout rl_site_list;
	private Button btn_finish_owner;
	private LoginInfo loginInfo;
	private String cpId;
	private String remark;
	private Owner owner;
	private List<Site> siteList = new ArrayList<Site>();
	private OwnerSiteAdapter siteAdapter;
	
	/**
	 * Result code shared between worker threads and xHandler. 1 means success, -10 a host
	 * connection failure and 500 any other exception. It starts at 1.
	 */
	private Integer rs = 1;
	private Handler mHandler=new Handler();
	/**
	 * Built during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views that the worker threads must not.
	 */
	private Handler xHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				// After a successful add, the site section and finish button replace the next
				// button. The remark is then taken from AppConstant.requestParamCode keyed by rs,
				// which is 1 here.
				if(rs.intValue()==1){
					lly_site_info.setVisibility(View.VISIBLE);
					btn_finish_owner.setVisibility(View.VISIBLE);
					btn_next.setVisibility(View.GONE);
					remark = AppConstant.requestParamCode.get(rs);
					imgBtnRef.setVisibility(View.VISIBLE);
				}
				
				progressDialog.dismiss();
				// The toast is shown whatever the outcome, so a failure shows the error remark set
				// by addOwnerInfo.
				Toast.makeText(OwnerInfoActivity.this, remark, Toast.LENGTH_SHORT).show();
			}else if(msg.what == 2){
				if(rs.intValue()==1){
					// Result 12 tells the caller that the owner was saved; on failure the screen
					// stays open and only the toast appears.
					setResult(12);
					finish();	
				}
				
				progressDialog.dismiss();
				Toast.makeText(OwnerInfoActivity.this, remark, Toast.LENGTH_SHORT).show();
			}else if(msg.what == 3){
				if(rs.intValue()==1){
					if(owner != null){
						et_station_owner_name.setText(owner.getCpName());
						et_station_owner_contract.setText(owner.getCpContract());
						et_station_owner_tel.setText(owner.getCpTel());
						
						btn_finish_owner.setVisibility(View.VISIBLE);
						btn_next.setVisibility(View.GONE);
						lly_site_info.setVisibility(View.VISIBLE);
						if(owner.getSiteList() != null && owner.getSiteList().size()>0){
							rl_site_empty.setVisibility(View.GONE);
							rl_site_list.setVisibility(View.VISIBLE);
							// siteList now refers to the owner's own list, so sites added later in
							// onActivityResult go into that same list.
							siteList = owner.getSiteList();
							
						}else{
							rl_site_empty.setVisibility(View.VISIBLE);
							rl_site_list.setVisibility(View.GONE);
						}
			        	
			        }
					
					// The adapter is rebuilt on every successful query, including when owner is
					// null, so it always wraps the current siteList.
					siteAdapter = new OwnerSiteAdapter(siteList,R.layout.listitem_site_info,OwnerInfoActivity.this);
					lv_site_list.setAdapter(siteAdapter);
				}
				progressDialog.dismiss();
			}
		};
	};
	/**
	 * Refresh button in the top bar. It is made visible only once a cpId exists, either from the
	 * intent or after a successful add.
	 */
	public ImageButton imgBtnRef;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		ActivityUtil.addActivity(this);
		setContentView(R.layout.activity_edit_owner_info);
		// Cached login details, passed to every SmartElecStationApi call.
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ", this);
		cpId = this.getIntent().getStringExtra("cpId");
		findViews();
		// An existing owner is loaded on a background thread; message 3 then fills the form.
		if(!StringUtil.isEmpty(cpId)){
			progressDialog = ProgressDialog.show(this, "",
	                getResources().getString(R.string.msg_operate_processing_alert), true);
			new Thread(){
				public void run() {
					queryOwnerInfo();
		        	Message msg = new Message();
		        	msg.what = 3;
		          	xHandler.sendMessage(msg);
				};
			}.start();
			imgBtnRef.setVisibility(View.VISIBLE);
		}else{
			// A new owner gets an adapter over the empty list, so onActivityResult can notify it
			// when the first site is added.
			siteAdapter = new OwnerSiteAdapter(siteList,R.layout.listitem_site_info,OwnerInfoActivity.this);
			lv_site_list.setAdapter(siteAdapter);
		}
		
		bindEvent();
	}
	
	private void bindEvent(){
		
		ll_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		imgBtnRef.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				progressDialog = ProgressDialog.show(OwnerInfoActivity.this, "",
		                getResources().getString(R.string.msg_operate_processing_alert), true);
				new Thread(){
					public void run() {
						queryOwnerInfo();
			        	Message msg = new Message();
			        	msg.what = 3;
			          	xHandler.sendMessage(msg);
					};
				}.start();
			}
		});
		
		iv_add_site.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OwnerInfoActivity.this, SiteInfoActivity.class);
				intent.putExtra("cpId", cpId);
				// 0X36 is matched in onActivityResult. Because no sitePst extra is sent, the
				// returned site is treated as new.
				startActivityForResult(intent, 0X36);
			}
		});
		
		lv_site_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(OwnerInfoActivity.this, SiteInfoActivity.class);
				intent.putExtra("cpId", cpId);
				Bundle bundle = new Bundle();
				bundle.putSerializable("editSiteInfo", (Serializable) siteList.get(position));
				intent.putExtras(bundle);
				// The position travels as a string and comes back as mSitePst, so the edited site
				// replaces the entry at that index.
				intent.putExtra("sitePst", String.valueOf(position));
				startActivityForResult(intent, 0X36);
			}
		});
		
		btn_next.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(checkInfo(1)){
					progressDialog = ProgressDialog.show(OwnerInfoActivity.this, "",
			                getResources().getString(R.string.msg_operate_processing_alert), true);
					new Thread(){
						public void run() {
							addOwnerInfo();
				        	Message msg = new Message();
				        	msg.what = 1;
				          	xHandler.sendMessage(msg);
						};
					}.start();
				}else{
					// checkInfo has already put the reason for rejection into remark.
					Toast.makeText(OwnerInfoActivity.this, remark, Toast.LENGTH_SHORT).show();
				}
			}
		}); 
		
		btn_finish_owner.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Mode 2 also requires a cpId, so the owner must have been created or loaded
				// first.
				if(checkInfo(2)){
					progressDialog = ProgressDialog.show(OwnerInfoActivity.this, "",
			                getResources().getString(R.string.msg_operate_processing_alert), true);
					new Thread(){
						public void run() {
							editOwnerInfo();
				        	Message msg = new Message();
				        	msg.what = 2;
				          	xHandler.sendMessage(msg);
						};
					}.start();
				}else{
					Toast.makeText(OwnerInfoActivity.this, remark, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	/** 根据业主ID获取相应信息*/
	private void queryOwnerInfo(){
		try {
			Map<String,Object> map = SmartElecStationApi.queryStationOwnerInfo(loginInfo,cpId);
			// The value goes through String.valueOf before parsing. A missing key becomes the text
			// "null", and the NumberFormatException lands in the generic catch, setting rs to 500.
			rs = Integer.parseInt(String.valueOf(map.get("result")));
			remark = String.valueOf(map.get("remark"));
			// May be null; xHandler checks it before filling the form.
			owner = (Owner) map.get("owner");
		} catch (HttpHostConnectException e) {
			// This catch sits before the catch of Exception because a subclass catch placed after
			// its superclass would not compile.
			rs = -10;
			remark = getResources().getString(R.string.msg_abnormal_network);
			e.printStackTrace();	
		} catch (Exception e) {
			rs = 500;
			remark = getResources().getString(R.string.msg_abnormal_net2work);
			e.printStackTrace();
		}
	}
	
	/** 最初添加业主信息*/
	private void addOwnerInfo(){
		try {
			// A local Owner hides the field of the same name, so the loaded owner is left
			// unchanged.
			Owner owner = new Owner();
			owner.setCpName(et_station_owner_name.getText().toString());
			owner.setCpContract(et_station_owner_contract.getText().toString());
			owner.setCpTel(et_station_owner_tel.getText().toString());
			
			// The same API call as an edit. Here no cpID is set, and the server's cpId is read
			// back instead.
			Map<String,String> map = SmartElecStationApi.editStationOwnerInfo(loginInfo, owner);
			rs = Integer.parseInt(String.valueOf(map.get("result")));
			remark = String.valueOf(map.get("remark"));
			// Written on the worker thread and later read by the finish check and the site
			// intents.
			cpId = String.valueOf(map.get("cpId"));
		} catch (HttpHostConnectException e) {
			rs = -10;
			remark = getResources().getString(R.string.msg_abnormal_network);
			e.printStackTrace();	
		} catch (Exception e) {
			rs = 500;
			remark = getResources().getString(R.string.msg_abnormal_net2work);
			e.printStackTrace();
		}
	}
	
	/** 修改业主信息*/
	private void editOwnerInfo(){
		try {
			Owner owner = new Owner();
			// Setting cpID distinguishes this update from the create in addOwnerInfo.
			owner.setCpID(cpId);
			owner.setCpName(et_station_owner_name.getText().toString());
			owner.setCpContract(et_station_owner_contract.getText().toString());
			owner.setCpTel(et_station_owner_tel.getText().toString());
			
			Map<String,String> map = SmartElecStationApi.editStationOwnerInfo(loginInfo, owner);
			rs = Integer.parseInt(String.valueOf(map.get("result")));
			remark = String.valueOf(map.get("remark"));
			
			
		} catch (HttpHostConnectException e) {
			rs = -10;
			remark = getResources().getString(R.string.msg_abnormal_network);
			e.printStackTrace();	
		} catch (Exception e) {
			rs = 500;
			remark = getResources().getString(R.string.msg_abnormal_net2work);
			e.printStackTrace();
		}
	}
	
	
	private void findViews(){
		et_station_owner_name = (EditText) this.findViewById(R.id.et_station_owner_name);
		et_station_owner_contract = (EditText) this.findViewById(R.id.et_station_owner_contract);
		et_station_owner_tel = (EditText) this.findViewById(R.id.et_station_owner_tel);
		
		btn_next = (Button) this.findViewById(R.id.btn_next);
		lly_site_info = (LinearLayout) this.findViewById(R.id.lly_site_info);
		iv_add_site = (ImageView) this.findViewById(R.id.iv_add_site);
		
		btn_finish_owner = (Button) this.findViewById(R.id.btn_finish_owner);
		rl_site_empty = (RelativeLayout) this.findViewById(R.id.rl_site_empty);
		rl_site_list = (RelativeLayout) this.findViewById(R.id.rl_site_list);
		lv_site_list = (ListView) this.findViewById(R.id.lv_site_list);
		
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		tv_topHeadText = (TextView)findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText(R.string.add_station_owner);
		imgBtnRef = (ImageButton) this.findViewById(R.id.imgBtn_top1);
		imgBtnRef.setBackgroundResource(R.drawable.update_selector);
	}
	/**
	 * 校验待保存业主信息是否合法有效
	 * @param ty 1=新增;2=修改
	 * @return true-valid;false-invalid  
	 */
	private boolean checkInfo(int ty){
		// Checks run in order, and the first failure sets remark and returns false. For example,
		// mode 2 with no cpId reports the owner-name-empty message before the fields are even
		// looked at.
		boolean valid = false;
		if(ty==2&&StringUtil.isEmpty(cpId)){
			remark = getResources().getString(R.string.station_owner_name_is_empty);
		}else if(StringUtil.isEmpty(et_station_owner_name.getText().toString())){
			remark = getResources().getString(R.string.station_owner_name_is_empty);
		}else if(StringUtil.isEmpty(et_station_owner_contract.getText().toString())){
			remark = getResources().getString(R.string.station_owner_contract_is_empty);
		}else if(StringUtil.isEmpty(et_station_owner_tel.getText().toString())){
			remark = getResources().getString(R.string.station_owner_tel_is_empty);
		}else if(!CheckUtil.isCellphone(et_station_owner_tel.getText().toString())){
			remark = getResources().getString(R.string.station_owner_tel_is_not_pass);
		}else{
			valid = true;
		}
		return valid;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 55 from the 0X36 request is applied, and data is then read without a null
		// check.
		if(0X36==requestCode&&55==resultCode){
			Site site = (Site) data.getSerializableExtra("siteInfo");
			String sitePst = data.getStringExtra("mSitePst");
			// An empty position means a new site, which is appended. Otherwise only the name and
			// address are copied onto the existing Site, so its other fields keep their values.
			if(StringUtil.isEmpty(sitePst)){
				siteList.add(site);
			}else{
				Site orignalSite = siteList.get(Integer.valueOf(sitePst));
				orignalSite.setSiteName(site.getSiteName());
				orignalSite.setSiteAddress(site.getSiteAddress());
				siteList.set(Integer.valueOf(sitePst), orignalSite);
			}
			// At least one site now exists, so the list replaces the empty placeholder before the
			// adapter is refreshed.
			rl_site_empty.setVisibility(View.GONE);
			rl_site_list.setVisibility(View.VISIBLE);
			siteAdapter.notifyDataSetChanged();
		}
	}
}
