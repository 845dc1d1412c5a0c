/*
 * Collects a mobile number and an SMS verification code as the first registration step, then
 * passes both to RegisterFinishActivity as the extras "mobile" and "validatCode" and closes
 * itself. Tapping the code label checks the number and asks SettingApi to send a code. On success
 * it starts a one-second Timer whose ticks go to the main-thread handler, which counts the label
 * down and re-enables it at zero. The isClick flag blocks repeat requests while one is pending,
 * and the failure paths that reach it set it back to true. onDestroy cancels the timer so ticks
 * stop once the screen is gone.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApi;
import com.ixsarix.android.college.newykt.business.login.widget.SettingNoTokenApiFactory;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.LogFactory;
import com.ixsarix.android.college.utils.StringUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_topHeadText;
	private LinearLayout ll_back;
	private TextView tv_validat_code;
	private EditText et_mobile , et_validat_code;
	private LinearLayout ll_next , ll_auther;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Seconds left in the resend countdown; handleMessage shows and decrements it, and sets it
	 * back to 60 when it reaches zero.
	 */
	private int count = 60;
	/**
	 * Last "rs" value read by the text handlers, where 1 means success; validRegisterHanlder also
	 * stores -10 for a connection exception and 500 for any other parse failure.
	 */
	private int result=1;
	private String msgContent,remark;
	private static LogFactory log = LogFactory.getLogger(RegisterActivity.class);
	private ProgressDialog processProgress;
	
	private SettingApi api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_register);
		
		ActivityUtil.addActivity(this);

		api = SettingNoTokenApiFactory.get();

		// initView must run first, because initData and initListener use the views it looks up.
		initView();
		initData();
		initListener();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_validat_code = (TextView) findViewById(R.id.tv_validat_code);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_validat_code = (EditText) findViewById(R.id.et_validat_code);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		ll_auther = (LinearLayout) findViewById(R.id.ll_auther);
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		ll_back.setOnClickListener(this);
		tv_validat_code.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		ll_auther.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		tv_topHeadText.setText("注册");
		ll_back.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				onBackPressed();
				break;
			case R.id.tv_validat_code:
				// isClick is cleared before validation, so a quick double tap sends one request;
				// checkPhoneNum or the request's failure callback sets it back.
				if( isClick ){
					isClick = false;
					if( checkPhoneNum() ){
						getCode();
					}
				}
				break;
			case R.id.ll_next:
				// Only local checks run here: the code typed is not sent for verification on this
				// screen, it travels to the next one as an extra.
				if(checkData()){
					Intent fpIntent = new Intent( );
					fpIntent.setClass(this , RegisterFinishActivity.class );
					fpIntent.putExtra("mobile",et_mobile.getText().toString());
					fpIntent.putExtra("validatCode",et_validat_code.getText().toString());
					startActivity(fpIntent);
					// Finishing removes this step from the back stack, so backing out of the next
					// screen does not return here.
					finish();
				}
				break;

			case R.id.ll_auther:
				//使用WebView加载显示用户协议
				final Dialog dialog = new Dialog(this, R.style.MyDialog);
				LayoutInflater inflater = (LayoutInflater) LayoutInflater
						.from(RegisterActivity.this);
				// The inflated layout hosts the agreement WebView and the two close controls, and
				// becomes the dialog's content below.
				View layout = inflater.inflate(R.layout.view_dialog_webview, null);

				WebView webView = (WebView) layout.findViewById(R.id.authe_webview);
				WebSettings mWebSettings = webView.getSettings();
				mWebSettings.setJavaScriptEnabled(true);
				mWebSettings.setSupportZoom(true);
				mWebSettings.setBuiltInZoomControls(true);
				mWebSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
				mWebSettings.setDisplayZoomControls(false);// 隐藏缩放按钮
				// Loads a page bundled in the app's assets.
				webView.loadUrl("file:///android_asset/index.html");

				LinearLayout ll_clost = (LinearLayout) layout
						.findViewById(R.id.ll_close);
				ImageView imageView = (ImageView) layout
						.findViewById(R.id.img_submit);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.cancel();
					}
				});

				ll_clost.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.cancel();
					}
				});
				dialog.setContentView(layout);
				WindowManager m = getWindowManager();
				Display d = m.getDefaultDisplay(); // 获取屏幕宽、高

				Window dialogWindow = dialog.getWindow();
				android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
				// Sized from the display: on a 1080x1920 screen the dialog is 918 wide and 960
				// high.
				p.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕的0.5
				p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
				dialogWindow.setAttributes(p);
				dialog.show();

				break;
		}
	}

	private void getCode () {
		// Sends the number as typed now, with the subscription tied to this activity's lifecycle;
		// success starts the countdown, and failure re-enables the label after the base onFailure
		// runs.
		RxUtil.subscribeWithLife(api.sendVerficationCode(et_mobile.getText().toString()), this,
				new HttpCallBack<ResponseResult>() {
					@Override
					public void onSuccess(ResponseResult result) {
						startCount();
					}

					@Override
					public void onFailure(Throwable t) {
						super.onFailure(t);

						isClick = true;
					}
				});
	}

	/**
	 * 验证注册操作
	 * 
	 * @return
	 */
	private boolean checkData() {
		// Stops at the first failing check and marks that field red: an empty number gets a hint,
		// a number not exactly 11 characters gets an error, then an empty code gets a hint. For
		// example "1380013800" has 10 characters, fails the length check and returns false.
		boolean flag = false;
		if (StringUtil.isEmpty(et_mobile.getText().toString())) {
			et_mobile.setHint("手机号码不能为空");
			et_mobile.setHintTextColor(Color.parseColor("#ef0e0e"));
		} else if (et_mobile.getText().toString().length() != 11) {
			et_mobile.setError("手机号码不正确");
			et_mobile.setHintTextColor(Color.parseColor("#ef0e0e"));
		} else if (StringUtil
				.isEmpty(et_validat_code.getText().toString())) {
			et_validat_code.setHint("验证码不能为空");
			et_validat_code.setHintTextColor(Color.parseColor("#ef0e0e"));
		} else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Same two number checks as checkData, but each failure also resets isClick, since onClick
	 * cleared it before calling here.
	 */
	private boolean checkPhoneNum(){
		boolean flag = false;
		if (StringUtil.isEmpty(et_mobile.getText().toString())) {
			et_mobile.setHint("手机号码不能为空");
			et_mobile.setHintTextColor(Color.parseColor("#ef0e0e"));
			isClick = true;
		} else if (et_mobile.getText().toString().length() != 11) {
			et_mobile.setError("手机号码不正确");
			et_mobile.setHintTextColor(Color.parseColor("#ef0e0e"));
			isClick = true;
		}else{
			flag = true;
		}
		return flag;
	}
	
	// 获取验证码结果处理
	private final TextHttpResponseHandler validatCodHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2,
				Throwable arg3) {
			showToast(getResources().getString(R.string.msg_abnormal_network));
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onSuccess(int arg0, Header[] arg1, String result) {
			try {
				// An "rs" of 1 starts the countdown; any other value re-enables the label and
				// shows the reply's "msg".
				Map<String, Object> map = EdgApi.getValidatCodeRsParse(result);
				RegisterActivity.this.result = (Integer) map.get("rs");
				if (RegisterActivity.this.result == 1) {
					startCount();
					msgContent = "验证密码发送成功，请输入短信收到的验证密码进行注册！";
				} else {
					isClick = true;
					msgContent = (String) map.get("msg");
				}
			} catch (HttpHostConnectException e) {
				msgContent = getResources().getString(R.string.msg_abnormal_network);
				e.printStackTrace();
			} catch (Exception e) {
				msgContent = getResources().getString(R.string.msg_abnormal_net2work);
			}finally{
				// A posted Runnable bypasses handleMessage, so showing the toast here does not
				// tick the countdown; an empty message is not shown.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if( !StringUtil.isEmpty(msgContent) )
							showToast(msgContent);
					}
				});
			}
		}
	};
	
	public void startCount(){
		// Detaching the listener means a tap during the countdown does nothing at all;
		// handleMessage reattaches it.
		tv_validat_code.setOnClickListener(null);
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				// TimerTask runs on the timer's own thread, so each tick is an empty Message that
				// only serves to run handleMessage on the main thread, where views can change.
				handler.sendMessage(message);
			}
		};
		// First tick at once, then every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			try {
				// With count at 60, the first tick shows 60 and leaves 59; ticks count the label
				// down to 1, and the tick that finds 0 restores the listener and label, resets
				// count and cancels the timer, about 60 seconds after the start.
				if (count > 0) {
					tv_validat_code.setText("重新获取(" + count + ")");
					count--;
				} else {
					isClick = true;
					tv_validat_code.setOnClickListener(RegisterActivity.this);
					tv_validat_code.setText("重新获取");
					count = 60;
					timer.cancel();
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// 是否允许再次获取验证码...
	private boolean isClick = true;

	// 验证注册结果处理
	private final TextHttpResponseHandler validRegisterHanlder = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, Header[] arg1, String result) {
			processProgress.dismiss();
			try {
				Map<String, Object> map = EdgApi.getValidatCodeRsParse(result);
				RegisterActivity.this.result = (Integer) map.get("rs");
				remark = (String) map.get("msg");
			} catch (HttpHostConnectException e) {
				RegisterActivity.this.result = -10;
				e.printStackTrace();
			} catch (Exception e) {
				RegisterActivity.this.result = 500;
				e.printStackTrace();
			}
			// -10 and 500 are set locally by the catch blocks above, so both show the network
			// message; a server "rs" of 1 opens the finish screen with the same extras as ll_next,
			// and any other value shows "msg" if present.
			if (RegisterActivity.this.result == -10
					|| RegisterActivity.this.result == 500) {
				showToast(getResources().getString( R.string.msg_abnormal_network));
			} else {
				if (RegisterActivity.this.result == 1) {

					Intent fpIntent = new Intent( );
					fpIntent.setClass(RegisterActivity.this , RegisterFinishActivity.class );
					fpIntent.putExtra("mobile",et_mobile.getText().toString());
					fpIntent.putExtra("validatCode",et_validat_code.getText().toString());
					startActivity(fpIntent);
					finish();
				} else {
					if (!StringUtil.isEmpty(remark))
						showToast(remark);
				}
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2,
				Throwable arg3) {
			processProgress.dismiss();
			showToast(getResources().getString(R.string.msg_abnormal_network));
		}
	};

	@Override
	protected void onDestroy() {
		// timer is null until the first countdown starts; cancelling stops ticks that would
		// otherwise keep reaching handler after the views are gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
