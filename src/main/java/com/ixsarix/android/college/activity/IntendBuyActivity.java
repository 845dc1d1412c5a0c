/*
 * Loads the address in the "url" extra into a web view and chooses the title from the "type"
 * extra, 证书 for "6" and 详情 for anything else, null included; the back control closes the screen.
 */
package com.ixsarix.android.college.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixsarix.android.college.R;

/**
 * 打开一个页面或图片地址（url）；type "6" 为证书图片。
 */
public class IntendBuyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intend_buy);
		TextView title = (TextView) findViewById(R.id.tv_topHeadText);
		title.setText("6".equals(getIntent().getStringExtra("type")) ? "证书" : "详情");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.wv_intend_buy);
		// A plain WebViewClient keeps followed links inside this web view instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// Without a "url" extra nothing is loaded and the page stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
