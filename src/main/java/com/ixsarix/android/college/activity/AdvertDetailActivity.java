/*
 * Shows the HTML from the "activityHtml" extra in a web view under a fixed title; the back control
 * just closes the screen.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixsarix.android.college.R;

/**
 * 活动详情：显示活动的 HTML 内容（activityHtml）。
 */
public class AdvertDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert_detail);
		((TextView) findViewById(R.id.tv_topHeadText)).setText("活动详情");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.wv_advert_detail);
		String html = getIntent().getStringExtra("activityHtml");
		// A missing extra loads an empty page rather than passing null on; with no base URL,
		// relative links in the HTML have no server to resolve against.
		webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);
	}
}
