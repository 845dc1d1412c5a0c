/*
 * Lets a logged-in user withdraw part of their balance to a bound bank account. onCreate loads the
 * cached LoginInfo, wires the views and listeners, shows a progress dialog and requests the bank
 * list; getBankListHandler fills lv_bankList, normalizes the result code and calls dealCondition
 * to show the balance and a hint. Tapping a row in the overlay list sets index and accountId, and
 * tv_sure copies that entry into a one-row list shown in place of rl_bankInfo. btn_sure checks
 * balance, amount and account before getMoneyNew, whose handler shows a message and, on result 1,
 * finishes with result code 34.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.adapter.UserAccountAdapter;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.Bank;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.ToastCommom;
import com.ixsarix.android.college.widget.HeighListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class GetMoneyActivity extends BaseActivity{
	private LinearLayout ll_back;
	private TextView tv_topHeadText,tv_accout_manage,tv_bankInfo,tv_cancel,tv_sure,tv_moneyStr;
	private EditText et_money;
	private Button btn_sure;
	private HeighListView lv_bankList,lv_bankList_select;
	private String msgContent;
	private LoginInfo loginInfo;
	private List<Bank> bkList;
	private ProgressDialog processProgress;
	/**
	 * result is the bank-list code (1 with banks, 2 with none, others show the server remark),
	 * saveResult is the withdrawal code, and index is the chosen row in bkList, starting at 0.
	 */
	private int result,saveResult,index;
	private RelativeLayout rl_bankInfo;
	private String accountId;
	private UserAccountAdapter adapter;
	private FrameLayout fl_shadow,fl_banklist;
	private LinearLayout ll_selectbank;
	/**
	 * Set true when the overlay opens, so onBackPressed closes the overlay instead of leaving the
	 * screen.
	 */
	private boolean shaowFlag=false;
	/**
	 * Parsed with Double.valueOf and passed to getMoneyRsParse; if the extra is absent the parse
	 * throws inside getMoneyNewHandler and ends in the generic catch.
	 */
	private String total;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, which is why it comes first.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_get_money);
		ActivityUtil.addActivity(this);
		loginInfo = ((LoginInfo) AppCache.get("LOGININFO_OBJ", this));
		findViews();
		bindEvents();
		// The dialog is shown before the request so getBankListHandler has one to dismiss.
		processProgress = ProgressDialog.show(this, "",
				getResources().getString(R.string.msg_operate_processing_alert), true);
		getBankListNew();
	}
	
	private void findViews(){
		total=getIntent().getStringExtra("total");
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		tv_topHeadText=(TextView)findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText("\ufffd\ufffd\ufffd\ufffd");
		et_money=(EditText)findViewById(R.id.et_money);
		lv_bankList=(HeighListView)findViewById(R.id.lv_bankList);
		lv_bankList_select=(HeighListView)findViewById(R.id.lv_bankList_select);
		rl_bankInfo=(RelativeLayout) findViewById(R.id.rl_bankInfo);
		tv_accout_manage=(TextView) findViewById(R.id.tv_accout_manage);
		fl_shadow=(FrameLayout) findViewById(R.id.fl_shadow);
		fl_banklist=(FrameLayout) findViewById(R.id.fl_banklist);
		ll_selectbank=(LinearLayout) findViewById(R.id.ll_selectbank);
		tv_bankInfo=(TextView) findViewById(R.id.tv_bankInfo);
		tv_cancel=(TextView) findViewById(R.id.tv_cancel);
		tv_sure=(TextView) findViewById(R.id.tv_sure);
		tv_moneyStr=(TextView) findViewById(R.id.tv_moneyStr);
		btn_sure=(Button)findViewById(R.id.btn_sure);
	}
	
	private void bindEvents(){
		ll_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A null or non-positive balance blocks the request before the amount is even
				// read.
				if(loginInfo.getBalance()==null || loginInfo.getBalance()<=0){
					ToastCommom.ToastShow(GetMoneyActivity.this,
							"\ufffd\u02fb\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ue8e1");
				}else{
					if(StringUtil.isEmpty(et_money.getText().toString())){
						ToastCommom.ToastShow(GetMoneyActivity.this,
								"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05bd\ufffd\ue8e1");
					}else if(StringUtil.isEmpty(accountId)){
						ToastCommom.ToastShow(GetMoneyActivity.this,
								"\ufffd\ufffd\u0461\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02fa\u0163\ufffd");
					}else{
						Double money;
						try{
							// For example "50.5" gives 50.5, while "abc" shows the same toast as
							// an empty amount and returns without a request.
							money=Double.valueOf(et_money.getText().toString());
						}catch(NumberFormatException e){
							ToastCommom.ToastShow(GetMoneyActivity.this,
									"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05bd\ufffd\ue8e1");
							return;
						}
						// With a balance of 100, entering 150 shows a toast with 100 appended,
						// while 80 starts the request.
						if(money>loginInfo.getBalance()){
							StringBuffer buff=new StringBuffer("\ufffd\ufffd\ufffd\u05bd\ufffd\ufffd\u04e6\u0421\ufffd\ufffd");
							buff.append(loginInfo.getBalance()).append("\u052a");
							ToastCommom.ToastShow(GetMoneyActivity.this,
									buff.toString());
						}else{
							// Reassigning processProgress lets getMoneyNewHandler dismiss this new
							// dialog.
							processProgress = ProgressDialog.show(GetMoneyActivity.this, "",
									getResources().getString(R.string.msg_operate_processing_alert), true);
							getMoneyNew();
						}
						
					}
				}
			}
		});
		//打开银行列表
		rl_bankInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The overlay opens only once the bank list has loaded with at least one entry.
				if(bkList!=null && bkList.size()>0){
					shaowFlag=true;
					fl_shadow.setVisibility(View.VISIBLE);
					fl_banklist.setVisibility(View.VISIBLE);
				}
			}
		});
		tv_accout_manage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		//选择账户
		lv_bankList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row id, not the position, indexes bkList, so this depends on
				// UserAccountAdapter ids matching list positions.
				index=(int) arg3;
				  accountId=bkList.get(index).getBankId();
			}
		});
		
		// Tapping the chosen single row reopens the overlay so the account can be changed.
		lv_bankList_select.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				shaowFlag=true;
				fl_shadow.setVisibility(View.VISIBLE);
				fl_banklist.setVisibility(View.VISIBLE);
			}
		});
		
		//取消按钮，隐藏阴影
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fl_banklist.setVisibility(View.GONE);
				fl_shadow.setVisibility(View.GONE);
			}
		});
		
		//确定按钮
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Since index starts at 0, confirming without tapping a row picks the first bank
				// and sets accountId from it.
				List<Bank> list=new ArrayList<Bank>();
				list.add(bkList.get(index));
				accountId=bkList.get(index).getBankId();
				// Mode 2 with the select layout draws the chosen account, unlike mode 1 used for
				// the full list.
				UserAccountAdapter adapter=new UserAccountAdapter(list, GetMoneyActivity.this, R.layout.listitem_select_account, 2);
				lv_bankList_select.setAdapter(adapter);//隐藏选择银行的区域
				fl_banklist.setVisibility(View.GONE);
				fl_shadow.setVisibility(View.GONE);
				// The bank-info prompt is swapped for the chosen-account area.
				rl_bankInfo.setVisibility(View.GONE);
				ll_selectbank.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Shows the balance if known, and sets the hint for codes 1 and 2; other codes leave
	 * tv_bankInfo unchanged.
	 */
	protected void dealCondition() {
		if(loginInfo.getBalance()!=null){
			tv_moneyStr.setText(loginInfo.getBalance()+"");
		}
		if(result==1){
			tv_bankInfo.setText("\ufffd\ufffd\u0461\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02fa\ufffd");
		}
		else if(result==2){
			tv_bankInfo.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02ba\u017f\ufffd\ufffd\u00e3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02fa\u0179\ufffd\ufffd?\ufffd\u043d\ufffd\ufffd\ufffd\u03ac\ufffd\ufffd");
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open overlay and clears the flag; only a later back leaves the
		// screen.
		if(shaowFlag){
			fl_banklist.setVisibility(View.GONE);
			fl_shadow.setVisibility(View.GONE);
			shaowFlag=false;
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * 获得银行列表
	 */
	private void getBankListNew() {
		// The response arrives in getBankListHandler.
		EdgApi.getBankList(loginInfo, getBankListHandler);
	}

	private final TextHttpResponseHandler getBankListHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			// Resetting to an empty list first means a timed-out response leaves no banks, so
			// rl_bankInfo will not open the overlay.
			bkList = new ArrayList<Bank>();
			Map<String, Object> map = EdgApi.getBankListRsParse(arg2);
			result = Integer.parseInt((String) map.get("result"));
			// Dismissed before the timeout check so the dialog closes on every successful
			// response.
			processProgress.dismiss();
			// When isTimeOut reports true, the adapter setup is skipped.
			if (!isTimeOut(result)) {
				msgContent = (String) map.get("remark");
				// The parsed list replaces the empty one and may be null; the adapter is built
				// from it as is.
				bkList = (List<Bank>) map.get("bkList");
				
				adapter=new UserAccountAdapter(bkList, GetMoneyActivity.this, R.layout.listitem_my_account, 1);
				lv_bankList.setAdapter(adapter);
				// Result 1 with no banks becomes 2, for example 1 with zero entries makes
				// dealCondition show the second hint.
				if (result == 1) {
					if (bkList == null || bkList.size() == 0)
						result = 2;
				}

				// Codes other than 1 and 2 show the server remark as a toast.
				if (result != 1 && result != 2)
					showToast(msgContent);
				//获得银行列表后，处理返回来的数据的显示
				dealCondition();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// On a network failure the list keeps its empty value from earlier, so no account can
			// be chosen.
			processProgress.dismiss();
			showToast(getResources().getString(R.string.msg_abnormal_network));
		}
	};

	/**
	 * 申请提现
	 */
	private void getMoneyNew() {
		// The amount is sent as the raw text from et_money, not the parsed Double.
		EdgApi.getMoney(loginInfo,accountId,et_money.getText().toString(),getMoneyNewHandler);
	}
	
	private final TextHttpResponseHandler getMoneyNewHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			processProgress.dismiss();
			try {
				// The result map is parsed against the total passed in the intent.
				Map<String, String> map = EdgApi.getMoneyRsParse(arg2,Double.valueOf(total));
				saveResult = Integer.parseInt(map.get("result"));
				// On timeout the method returns before any toast or finish.
				if (isTimeOut(saveResult)) {
					return;
				}
				if (saveResult == 1) {
					msgContent = "\ufffd\ufffd\ufffd\u05b3\u0279\ufffd\ufffd\ufffd";
				}
				else{
					String msg=map.get("remark");
					// A failure without a remark falls back to a fixed message.
					msgContent = StringUtil.isEmpty(msg)?"\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\u0723\ufffd":msg;
				}
			}
				catch (HttpHostConnectException e) {
					// 连接不到服务器
					saveResult = -10;
					// A connection failure sets code -10 and the network message; any other
					// exception sets 500.
					msgContent = getResources().getString(
							R.string.msg_abnormal_network);
					e.printStackTrace();
				}
				catch (Exception e) {
					// 未知错误
					saveResult = 500;
					msgContent = getResources().getString(
							R.string.msg_abnormal_net2work);
					e.printStackTrace();
				}
			
			// The toast shows for every non-timeout path, including the two exception codes.
			showToast(msgContent);
			if(saveResult==1){
				// Result code 34 tells the calling screen the withdrawal succeeded before this
				// screen closes.
				setResult(34);
				finish();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// Dismisses the dialog from btn_sure and leaves the screen open so the user can retry.
			processProgress.dismiss();
			showToast(getResources().getString(R.string.msg_abnormal_network));
		}
	};
}
