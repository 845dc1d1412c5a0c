/*
 * Runs the login screen: it checks the account and password fields, sends an MD5Util digest of the
 * password through LoginApi, and on success stores the returned id and token with SpUtil. It then
 * starts a second login through LoginEDianGongXYLogin.loginXY, whose reply goes to loginXYHandler.
 * That handler parses the reply, copies session cookies into AppCache, registers a JPush alias,
 * saves the login record and phone number, and leaves the screen. Both response handlers share the
 * result, remark and login-info fields, and set them before branching on them.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.domain.LoginEDGInfo;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.ApiHttpClient;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.netapi.LoginEDianGongXYLogin;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.entity.LoginInfoDto;
import account.LoginApi;
import account.LoginApiFactory;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.MD5Util;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.ElecApplication;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.TagAliasOperatorHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.cookie.Cookie;
import org.apache.http.protocol.HttpContext;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so it is shared by every instance; myHandler clears it whenever it handles a
	 * message.
	 */
	private static boolean isExit = false;
	private TextView tv_topHeadText, tv_register, tv_right;
	private LinearLayout ll_back, ll_forgot_password, ll_login_submit,
			ll_sure;
	private EditText et_login_name;
	private EditText et_password;
	private LoginInfo loginInfo;
	private LoginEDGInfo loginEDGInfo;
	private ProgressDialog processProgress;
	/**
	 * Status of the latest login reply as read by a handler: 1 takes the success path, while -10
	 * and 500 are set locally by the catch blocks and both show the network-error toast.
	 */
	private int result = 1;
	private String remark;
	/**
	 * Read in initData; after a successful login, an empty value opens XYMainFragmentActivity and
	 * any other value just finishes back to the caller.
	 */
	private String code;

	private LoginApi api;
	/**
	 * Copied into the login request as its device token.
	 */
	private String deviceToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityUtil.addActivity(this);
		setContentView(R.layout.activity_login);

		// Created before any click can reach getLoginInfoNew, which needs it.
		api = LoginApiFactory.create();

		// initView must run first, because initData and initListener use the views it looks up.
		initView();
		initData();
		initListener();
		checkUpdate();
	}

	private void checkUpdate() {
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_forgot_password = (LinearLayout) findViewById(R.id.ll_forgot_password);
		et_login_name = (EditText) findViewById(R.id.et_login_name);
		et_password = (EditText) findViewById(R.id.et_password);
		ll_login_submit = (LinearLayout) findViewById(R.id.ll_login_submit);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("快速注册");
		ll_sure = (LinearLayout) findViewById(R.id.ll_sure);
		ll_sure.setVisibility(View.VISIBLE);

	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		ll_back.setOnClickListener(this);
		ll_forgot_password.setOnClickListener(this);
		ll_login_submit.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		ll_sure.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		tv_topHeadText.setText(getResources().getString(R.string.xy_login));
		this.code = getIntent().getStringExtra("code");
	}

	/**
	 * 点击事件
	 *
	 * @param v
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			this.onBackPressed();
			break;
		case R.id.ll_forgot_password:// 忘记密码
			Intent fpIntent = new Intent();
			fpIntent.setClass(this, ForgetPasswordActivity.class);
			startActivity(fpIntent);
			break;
		case R.id.ll_login_submit:// 登录

			// check() flags only the first failing field, so the request is sent only when all
			// three checks pass.
			if (check()) {
				getLoginInfoNew();
			}
			break;
		// This button and tv_register both open RegisterActivity.
		case R.id.ll_sure:
			Intent rIntent2 = new Intent();
			rIntent2.setClass(this, RegisterActivity.class);
			startActivity(rIntent2);
			break;
		case R.id.tv_register:// 快速注册跳转注册页
			Intent rIntent = new Intent();
			rIntent.setClass(this, RegisterActivity.class);
			startActivity(rIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * First login step: it builds the request, and only its success callback moves on to
	 * loginUserInfo.
	 */
	private void getLoginInfoNew() {
		LoginInfoDto loginInfoDto = new LoginInfoDto();
		loginInfoDto.setAppLoginChannel("1");
		loginInfoDto.setAppLoginDevice("1");
		loginInfoDto.setDeviceToken(deviceToken);
		loginInfoDto.setLoginName(et_login_name.getText().toString());
		// Only the MD5Util digest of the typed password goes into the request.
		loginInfoDto.setLoginPwd(MD5Util.encrypt(et_password.getText().toString()));
		loginInfoDto.setType("cus");
		loginInfoDto.setUserAgnt(Build.MODEL);
		// The request is bound to this activity's lifecycle through RxUtil; no failure callback is
		// defined here.
		RxUtil.subscribeWithLife(api.login(loginInfoDto), this, new HttpCallBack<ResponseResult>() {
			@Override
			public void onSuccess(ResponseResult result) {
				// Expects data to be a map holding strings under personalId and token; any other
				// shape fails one of these casts with ClassCastException.
				Map map = (Map) result.data;
				String userId = (String) map.get("personalId");
				String token = (String) map.get("token");
				SpUtil.getSpUtil(LoginActivity.this).put("elecId", userId);
				SpUtil.getSpUtil(LoginActivity.this).put("token", token);
				// The second login step starts only after both values have been written.
				loginUserInfo();
			}
		});
	}

	/**
	 * 登录验证
	 */
	private boolean check() {
		// Tests account empty, then account containing a space, then password empty, and stops at
		// the first failure. For example, an account of "ab c" sets the account hint and color and
		// returns false without looking at the password.
		boolean pass = false;
		// 判断用户名是否为空
		if (StringUtil.isEmpty(et_login_name.getText().toString())) {
			et_login_name
					.setHint(getResources().getString(R.string.xy_zhanghao));
			et_login_name.setHintTextColor(Color.parseColor("#ef0e0e"));
		}
		// 判断用户名是否包含空格
		else if ((et_login_name.getText().toString()).indexOf(" ") != -1) {
			et_login_name
					.setHint(getResources().getString(R.string.xy_zhanghao));
			et_login_name.setHintTextColor(Color.parseColor("#ef0e0e"));
		}
		// 判断密码是否为空
		else if (StringUtil.isEmpty(et_password.getText().toString())) {
			et_password
					.setHint(getResources().getString(R.string.xy_passisnull));
			et_password.setHintTextColor(Color.parseColor("#ef0e0e"));
		}
		else {
			pass = true;
		}
		return pass;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 重写 按键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		loginInfo = (LoginInfo) AppCache.get("LOGININFO_OBJ",
				LoginActivity.this);
		// The back key goes through exit(); every other key keeps the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 返回上一页
	 */
	private void exit() {
		onBackPressed();
	}

	/**
	 * Handler:重置退出标记
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * 电工通登录信息
	 */
	private void loginUserInfo() {
		// An exception while starting the request is printed and swallowed, so no toast is shown
		// in that case.
		try {
			LoginEDianGongXYLogin.loginXY(this, loginXYHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 电工通登录
	 */
	private final TextHttpResponseHandler loginXYHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String response) {
			Map<String, Object> map;
			try {
				map = LoginEDianGongXYLogin.loginXYRsParse(response);
				// rs is unboxed into an int, so a missing rs throws NullPointerException; the
				// generic catch below turns that into result 500.
				result = (Integer) map.get("rs");
				remark = (String) map.get("msg");
				if (result == 1) {
					loginInfo = (LoginInfo) map.get("loginInfo");
					AppCache.getAppCache(LoginActivity.this).put(
							"headImageFileUrl",
							loginInfo.getImageFileUrl());

					AsyncHttpClient httpClient = ApiHttpClient.getHttpClient();
					HttpContext httpContext = httpClient.getHttpContext();
					CookieStore cookies = (CookieStore) httpContext
							.getAttribute("http.cookie-store");
					if (cookies != null) {
						// Cookies a=1 and b=2 are joined as "a=1;b=2;", with a trailing semicolon.
						StringBuffer tmpcookiessb = new StringBuffer();
						for (Cookie c : cookies.getCookies()) {
							tmpcookiessb.append(c.getName() + "="
									+ c.getValue()).append(";");
						}
						AppCache.getAppCache(LoginActivity.this).put(
								"cookie", tmpcookiessb.toString());
						// Hands the value from ApiHttpClient.getCookie for the application back to
						// the shared client.
						ApiHttpClient.setCookie(ApiHttpClient
								.getCookie(ElecApplication.getInstance()));

						Set<String> tags = null;
						String alias = loginInfo.getUserId();
						// With an empty user id the handler returns here. It then skips the login
						// record, the phone number, the toasts and the navigation below.
						if (TextUtils.isEmpty(alias)) {
							return;
						}
						// 以用户ID设置推送别名
						boolean isAliasAction = true;
						int action = 2;
						TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
						tagAliasBean.action = action;
						// The shared sequence is incremented first, so this request gets a new
						// number, which is passed along with the bean.
						TagAliasOperatorHelper.sequence++;
						if (isAliasAction) {
							tagAliasBean.alias = alias;
						} else {
							tagAliasBean.tags = tags;
						}
						tagAliasBean.isAliasAction = isAliasAction;
						TagAliasOperatorHelper.getInstance().handleAction(
								getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);

					}
				} else if (result == -2) {
					showToast(remark);
				}
			} catch (HttpHostConnectException e) {
				result = -10;
				e.printStackTrace();
			} catch (Exception e1) {
				result = 500;
				e1.printStackTrace();
			}
			// -10 and 500 come only from the catch blocks above. Any exception during parsing or
			// caching therefore shows the network-error toast instead of the server message.
			if (result == 500 || result == -10) {
				showToast(getResources().getString(
						R.string.msg_abnormal_network));
			} else {
				if (result == 1) {
					AppCache.writeIsLoginContentXY(LoginActivity.this,
							loginInfo);
					SharedPreferences share = getSharedPreferences(
							"Datadefault", MODE_PRIVATE);
					SharedPreferences.Editor editor = share.edit();
					editor.putString("photonumber", loginInfo.getUserName());
					editor.commit();

					LoginInfo loginInfo = (LoginInfo) AppCache.get(
							"LOGININFO_OBJ", LoginActivity.this);

					// With no code extra the main screen opens on ElecCenterFragment; either way
					// this activity finishes.
					if (StringUtil.isEmpty(code)) {
						Intent intent = new Intent(LoginActivity.this,
								XYMainFragmentActivity.class);
						intent.putExtra("menuType", "ElecCenterFragment");
						startActivity(intent);
						finish();
					} else {
						finish();
					}

				} else {
					showToast(remark);
				}
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			showToast(getResources().getString(R.string.msg_abnormal_network));
		}
	};

	/**
	 * 电工通登录
	 */
	private final TextHttpResponseHandler loginHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String response) {
			processProgress.dismiss();
			Map<String, Object> map;
			try {
				map = EdgApi.loginRsParse(response);
				result = (Integer) map.get("rs");
				remark = (String) map.get("msg");
				if (result == 1) {
					loginEDGInfo = (LoginEDGInfo) map.get("loginInfo");

					AsyncHttpClient httpClient = ApiHttpClient.getHttpClient();
					HttpContext httpContext = httpClient.getHttpContext();
					CookieStore cookies = (CookieStore) httpContext
							.getAttribute("http.cookie-store");
					if (cookies != null) {
						StringBuffer tmpcookiessb = new StringBuffer();
						for (Cookie c : cookies.getCookies()) {
							tmpcookiessb.append(c.getName() + "="
									+ c.getValue()).append(";");
						}
						AppCache.getAppCache(LoginActivity.this).put(
								"cookie", tmpcookiessb.toString());
						ApiHttpClient.setCookie(ApiHttpClient
								.getCookie(ElecApplication.getInstance()));
					}

				} else if (result == -2) {
					showToast(remark);
				}
			} catch (HttpHostConnectException e) {
				result = -10;
				e.printStackTrace();
			} catch (Exception e1) {
				result = 500;
				e1.printStackTrace();
			}
			if (result == 500 || result == -10) {
				showToast(getResources().getString(
						R.string.msg_abnormal_network));
			} else {
				if (result == 1) {

					// isLoginContent
					AppCache.writeIsLoginEDGContent(LoginActivity.this,
							loginEDGInfo);

					SharedPreferences share = getSharedPreferences(
							"Datadefault", MODE_PRIVATE);
					SharedPreferences.Editor editor = share.edit();
					editor.putString("photonumber", loginEDGInfo.getUserTel());
					editor.commit();

					LoginEDGInfo loginInfo = (LoginEDGInfo) AppCache.getEDG(
							"LOGININFO_OBJ", LoginActivity.this);

					// A new dialog is assigned to processProgress before the next login step
					// starts.
					processProgress = ProgressDialog.show(
							LoginActivity.this,
							"",
							LoginActivity.this
									.getResources()
									.getString(
											R.string.msg_operate_processing_alert),
							true);

					loginUserInfo();

				} else {
					showToast(remark);
				}
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			processProgress.dismiss();
			showToast(getResources().getString(R.string.msg_abnormal_network));
		}
	};

	//验证字符串
	public static boolean isValidTagAndAlias(String s) {
		// Accepts only non-empty strings made of CJK unified ideographs, digits, ASCII letters and
		// _!@#$&*+=.|. For example, "user_01" matches, "a b" fails on the space, and "" fails
		// because of the +.
		Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
		Matcher m = p.matcher(s);
		return m.matches();
	};

	/**
	 * jpush
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reports this activity's resume to the JPush SDK, paired with the pause call in onPause.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

}
