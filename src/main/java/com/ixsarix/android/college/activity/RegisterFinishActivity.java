/*
 * Second registration step: reads the mobile number and code passed by RegisterActivity, asks for
 * the password twice, and submits a RegElecPersonal through SettingApi. onCreate starts a location
 * client whose listener overwrites the default coordinates on its first fix and then stops the
 * client. regist reads whatever coordinates are current when finish is tapped, so an early tap
 * sends the defaults. On a successful response the screen finishes and shows a success toast;
 * onDestroy unregisters the listener and stops the client.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.entity.RegElecPersonal;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApi;
import com.ixsarix.android.college.newykt.business.login.widget.SettingNoTokenApiFactory;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.MD5Util;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.ToastCommom;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

@SuppressWarnings("deprecation")
public class RegisterFinishActivity extends AppCompatActivity implements
		View.OnClickListener {

	private TextView tv_topHeadText;
	private LinearLayout ll_back;
	private EditText et_login_password, et_confirm_password;
	private LinearLayout ll_finish, ll_differ;
	/**
	 * Filled from the launching intent in initData; getStringExtra gives null when an extra is
	 * absent.
	 */
	private String mobile, validatCode;
	private LinearLayout ll_agreements;

	private Map<String, Object> map;

	/**
	 * 1 means success; the catch blocks below store -10 for a connection exception and 500 for any
	 * other parse failure.
	 */
	private int result = 1;
	private String msgContent;

	private ProgressDialog processProgress;
	private String remark;

	private ToastCommom toastCommom;

	/**
	 * Rebuilt from scratch on each submit.
	 */
	private RegElecPersonal mRegElecPersonal;

	private LocationClient mLocClient;

	private SettingApi api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		ActivityUtil.addActivity(this);

		setContentView(R.layout.activity_register_finish);

		toastCommom = ToastCommom.createToastConfig();

		api = SettingNoTokenApiFactory.get();

		// initView must come first, because initData and initListener use its views; initMap runs
		// last and starts location updates.
		initView();
		initData();
		initListener();
		initMap();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
		ll_finish = (LinearLayout) findViewById(R.id.ll_finish);
		ll_agreements = (LinearLayout) findViewById(R.id.ll_agreements);
		ll_differ = (LinearLayout) findViewById(R.id.ll_differ);
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		ll_back.setOnClickListener(this);
		ll_finish.setOnClickListener(this);
		ll_agreements.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		tv_topHeadText.setText("注册");
		ll_back.setVisibility(View.VISIBLE);
		mobile = getIntent().getStringExtra("mobile");
		validatCode = getIntent().getStringExtra("validatCode");
	}

	private void initMap() {
		mLocClient = new LocationClient(this);
		// The listener is registered before start so the first fix is not missed.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// 打开GPS
		option.setOpenGps(true);
		// Requests coordinates of type "bd09ll" with address details; results arrive
		// asynchronously in myListener.
		option.setCoorType("bd09ll");
		option.setAddrType("all");// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back :
				onBackPressed();
				break;
			case R.id.ll_finish :
				if (checkData()) {
					regist( );
				}
				break;
			case R.id.ll_agreements:
				Intent intent=new Intent(this, AgreementsActivtiy.class);
				// The agreements screen receives "forType" as the string "1".
				intent.putExtra("forType","1");
				startActivity(intent);
				break;
		}
	}

	private void regist( ) {

		mRegElecPersonal = new RegElecPersonal();
		mRegElecPersonal.setMobile( mobile );
		mRegElecPersonal.setCode( validatCode );
		// The password goes into the request through MD5Util.encrypt rather than as typed.
		mRegElecPersonal.setPassWord( MD5Util.encrypt(et_login_password.getText()
				.toString() ));
		mRegElecPersonal.setRegChannel( 1 );
		mRegElecPersonal.setInvitationCode( "" );
		// Uses the current latitude and longitude fields: the first fix if one arrived, otherwise
		// the defaults.
		mRegElecPersonal.setLat( String.valueOf( latitude ) );
		mRegElecPersonal.setLng( String.valueOf( longitude ) );

		RxUtil.subscribeWithLife( api.registerElecPersonal( mRegElecPersonal ), this,
				new HttpCallBack<ResponseResult>(){
					@Override
					public void onSuccess(ResponseResult result) {
						// The toast is shown after finish is called, so it remains visible as the
						// screen closes.
						finish();
						toastCommom.ToastShow(RegisterFinishActivity.this,
								(ViewGroup) findViewById(R.id.toast_layout_root),
								getResources().getString(R.string.register_success));
					}

					@Override
					public void onFailure(Throwable t) {
						super.onFailure(t);
					}
				} );

	}

	/**
	 * 验证操作
	 * 
	 * @return
	 */
	private boolean checkData() {
		// Stops at the first failing check: empty password, fewer than 6 characters, empty
		// confirmation, then mismatch. For example "12345" has 5 characters, so the field is
		// cleared and gets a red hint; a mismatch only reveals ll_differ.
		boolean flag = false;
		if (StringUtil.isEmpty(et_login_password.getText().toString())) {
			et_login_password.setHint("密码不能为空");
			et_login_password.setHintTextColor(Color.parseColor("#ef0e0e"));
		} else if (et_login_password.getText().toString().length() < 6) {
			et_login_password.setText(null);
			et_login_password.setHint("密码必须为6-10位");
			et_login_password.setHintTextColor(Color.parseColor("#ef0e0e"));
		} else if (StringUtil.isEmpty(et_confirm_password.getText().toString())) {
			et_confirm_password.setHint("确认密码不能为空");
			et_confirm_password.setHintTextColor(Color.parseColor("#ef0e0e"));
		} else if (!et_login_password.getText().toString()
				.equals(et_confirm_password.getText().toString())) {
			ll_differ.setVisibility(View.VISIBLE);
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			// The listener is unregistered before stopping, so a late fix does not reach this
			// destroyed activity.
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler xHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			processProgress.dismiss();
			// Same result handling as setpassHanlder, using the shared result and remark fields
			// and clearing map in the non-network branches.
			if (result == -10 || result == 500) {
				toastCommom.ToastShow(RegisterFinishActivity.this,
						(ViewGroup) findViewById(R.id.toast_layout_root),
						getResources().getString(R.string.msg_abnormal_network));
			} else {
				if (result == 1) {
					msgContent = getResources().getString(R.string.register_success);
					finish();
					toastCommom.ToastShow(RegisterFinishActivity.this,
							(ViewGroup) findViewById(R.id.toast_layout_root),
							msgContent);
				} else {
					if (!StringUtil.isEmpty(remark))
						toastCommom.ToastShow(RegisterFinishActivity.this,
								(ViewGroup) findViewById(R.id.toast_layout_root),
								remark);

				}
				map = null;
			}
		}
	};

	// 注册提交结果处理
	private final TextHttpResponseHandler setpassHanlder = new TextHttpResponseHandler() {

		@Override
		public void onSuccess( int arg0, Header[] arg1, String result ) {
			// Parses with setPwdRsParse; -10 and 500 come from the catch blocks and show the
			// network message, 1 finishes with a success toast, and any other value shows "msg" if
			// present.
			processProgress.dismiss();
			try {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				Map<String, Object> map = EdgApi.setPwdRsParse(result);
				RegisterFinishActivity.this.result = (Integer) map.get("rs");
				RegisterFinishActivity.this.remark = (String) map.get("msg");
			} catch (HttpHostConnectException e) {
				RegisterFinishActivity.this.result = -10;
				e.printStackTrace();
			} catch (Exception e) {
				RegisterFinishActivity.this.result = 500;
				e.printStackTrace();
			}
			if (RegisterFinishActivity.this.result == -10
					|| RegisterFinishActivity.this.result == 500) {
				toastCommom.ToastShow(RegisterFinishActivity.this,
						(ViewGroup) findViewById(R.id.toast_layout_root),
						getResources().getString( R.string.msg_abnormal_network));
			} else {
				if (RegisterFinishActivity.this.result == 1) {
					msgContent = getResources().getString(R.string.register_success);
					finish();
					toastCommom.ToastShow(RegisterFinishActivity.this,
							(ViewGroup) findViewById(R.id.toast_layout_root),
							msgContent);
				} else {
					if (!StringUtil.isEmpty(remark))
						toastCommom.ToastShow(RegisterFinishActivity.this,
								(ViewGroup) findViewById(R.id.toast_layout_root),
								remark);

				}
			}
		}

		@Override
		public void onFailure( int arg0, Header[] arg1, String arg2, Throwable arg3 ) {
			processProgress.dismiss();
			toastCommom.ToastShow(RegisterFinishActivity.this,
					(ViewGroup) findViewById(R.id.toast_layout_root),
					getResources().getString( R.string.msg_abnormal_network ) );
		}

	};

	/**
	 * Created when the activity is constructed, before onCreate, so initMap registers a non-null
	 * listener.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Default coordinates, used until a fix arrives and whenever a fix reports Double.MIN_VALUE as
	 * its latitude.
	 */
	private double longitude = 120.21937542;
	private double latitude = 30.25924446;

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			try {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				// Double.MIN_VALUE is taken to mean no position, so both defaults are restored; an
				// exception leaves whatever was assigned before it.
				if (Double.MIN_VALUE == latitude) {

					longitude = 120.21937542;
					latitude = 30.25924446;
				}
			} catch (Exception e) {
			}
			// Stopping after the first callback means only one fix is ever taken.
			mLocClient.stop();
		}

		public void onReceivePoi(BDLocation poiLocation) {
			String city = poiLocation.getAddress().city;
		}
	}

}
