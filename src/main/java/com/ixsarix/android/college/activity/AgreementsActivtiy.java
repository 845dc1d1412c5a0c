/*
 * Shows one of four bundled HTML pages in a WebView, chosen by the "forType" extra "1" to "4",
 * with a matching title and a back button. onCreate binds the views and sets the title. It then
 * clears the WebView cache, sets single-column layout and posts the page load so it runs after the
 * current work on the view's thread.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.utils.ActivityUtil;

/**
 * 软件许可及服务协议
 */
public class AgreementsActivtiy extends Activity implements View.OnClickListener{
	
	private WebView mWebView;
	private String forType;
	//控件
	private TextView tv_topHeadText;
	private LinearLayout ll_back;
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityUtil.addActivity(this);
		setContentView(R.layout.activity_webview);
		// forType may be absent. Comparing from the literal side keeps a null safe, and an unknown
		// or missing value loads no page and sets no title.
		forType = this.getIntent().getStringExtra("forType");
		initView();
		initListener();
		initData();
		mWebView = (WebView) findViewById(R.id.webview);
		// clearCache(true) also deletes disk-cached files, so the asset page is read fresh.
		mWebView.clearCache(true);
		WebSettings webSettings =mWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// Posting delays loadUrl until the view's message queue reaches it, which is after
		// onCreate returns.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				if("1".equals(forType)){
					mWebView.loadUrl("file:///android_asset/www/registerAgreement.html");
				}else if("2".equals(forType)){
					mWebView.loadUrl("file:///android_asset/www/aboutCompany.html"); 
				}else if("3".equals(forType)){
					mWebView.loadUrl("file:///android_asset/www/legalProvisions.html");
				}else if("4".equals(forType)){
					mWebView.loadUrl("file:///android_asset/www/gongsijieshao.html");
				}
			}
		});

	}
	/**
	 * description:控件初始化
	 */
	private void initView() {
		tv_topHeadText = (TextView)findViewById(R.id.tv_topHeadText);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
	}
	
	/**
	 * description:处理数据
	 */
	private void initData() {
		if("1".equals(forType)){
			tv_topHeadText.setText("e电工学院软件许可及服务协议");
		}else if("2".equals(forType)){
			tv_topHeadText.setText("新能量介绍");
		}else if("4".equals(forType)){
			tv_topHeadText.setText("公司介绍");
		}
		// The back button is shown for every forType, including unknown ones.
		ll_back.setVisibility(View.VISIBLE);
	}
	/**
	 * description:监听
	 */
	private void initListener() {
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				onBackPressed();
				break;
			default:
				break;
		}
	}
}
