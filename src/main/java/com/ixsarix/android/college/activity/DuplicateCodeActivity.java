/*
 * Shows a web page in a JS-bridge WebView once the device's city is known. onCreate asks for
 * location permissions; granting starts a location client, and denial closes the screen.
 * onReceiveLocation keeps restarting location until an address with a city arrives, then stops it,
 * builds the page URL from a stored user id, the city and the current time, sets up the views and
 * loads the page. The views are set up only after that fix, so the WebView field can still be null
 * in onKeyDown and onDestroy. Both the back control and the back key step back through web history
 * before closing.
 */
package com.ixsarix.android.college.activity;

import android.Manifest;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.PermissionUtil;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.util.Date;

public class DuplicateCodeActivity extends BaseActivity implements BDLocationListener {
	private BridgeWebView bwv_activity_duplicate_code_webView;
	private LinearLayout ll_back;
	private TextView tv_right;
	private String htmlUri;
	private String mCity;
	private LinearLayout ll_sure;
	/**
	 * Stays null when permission is denied, which is why onDestroy checks it.
	 */
	private LocationClient mLocClient;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_course_ware_detail_webview);
		ActivityUtil.addActivity(this);
		checkPermission();
	}

	private void checkPermission() {
		String[] permissions = new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
		PermissionUtil.checkGroup(permissions, DuplicateCodeActivity.this, new PermissionUtil.PermissionCallback() {
			@Override
			public void call(boolean isSuccess) {
				if (isSuccess) {
					initMap();
				} else {
					finish();
				}
			}
		});
	}

	private void initMap() {
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests address details; onReceiveLocation reads the city from getAddress().
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void init() {
		// The millisecond timestamp makes each built URL different; mCity is added as plain text.
		htmlUri = "https://app.workcode.example/index.html#/workcode?userId=" + SpUtil.getSpUtil(this).get("elecId") + "&areaName=" + mCity + "&time=" + new Date().getTime();
		Log.i("address", htmlUri);
	}

	private void initView() {
		bwv_activity_duplicate_code_webView = (BridgeWebView) findViewById(R.id.bwv_activity_courseware_detail_webView);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_sure = (LinearLayout) findViewById(R.id.ll_sure);
		tv_right = (TextView) findViewById(R.id.tv_right);
		// The right-hand header control becomes a refresh button that reloads the current page.
		tv_right.setText("刷新");
		ll_sure.setVisibility(View.VISIBLE);
		ll_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bwv_activity_duplicate_code_webView.reload();
			}
		});
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bwv_activity_duplicate_code_webView.canGoBack()){
					bwv_activity_duplicate_code_webView.goBack();
				}else {
					finish();
				}
			}
		});
	}

	private void initJsBridge() {
		WebSettings webSettings = bwv_activity_duplicate_code_webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// DefaultHandler receives page messages that name no registered handler.
		bwv_activity_duplicate_code_webView.setDefaultHandler(new DefaultHandler());
		bwv_activity_duplicate_code_webView.setWebChromeClient(new WebChromeClient());
		bwv_activity_duplicate_code_webView.loadUrl(htmlUri);
		// The page can call this handler to check location permissions again; the callback ignores
		// the outcome and nothing is sent back through function.
		bwv_activity_duplicate_code_webView.registerHandler("safeTrainDetail", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				String[] permissions = new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
				PermissionUtil.checkGroup(permissions, DuplicateCodeActivity.this, new PermissionUtil.PermissionCallback() {
					@Override
					public void call(boolean isSuccess) {
					}
				});
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bwv_activity_duplicate_code_webView != null && bwv_activity_duplicate_code_webView.canGoBack()){
				bwv_activity_duplicate_code_webView.goBack();
			}else {
				finish();
			}
			// After the back key is handled here, false is returned instead of passing the event
			// to super.
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		// An empty city is stored as "" and location is restarted, so this callback repeats until
		// a city arrives.
		mCity = StringUtil.isEmpty(bdLocation.getAddress().city) ? "" : bdLocation.getAddress().city;
		if (StringUtil.isEmpty(bdLocation.getAddress().city)) {
			mLocClient.restart();
		} else {
			mLocClient.stop();
			// Order matters: init builds htmlUri and initView finds the WebView, and initJsBridge
			// then uses both.
			init();
			initView();
			initJsBridge();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mLocClient exists only if permission was granted; the listener is unregistered so no
		// callback reaches a destroyed activity.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(this);
			mLocClient.stop();
		}
		// 未获取到定位时页面尚未初始化
		if (bwv_activity_duplicate_code_webView != null) {
			bwv_activity_duplicate_code_webView.clearCache(true);
		}
	}
}
