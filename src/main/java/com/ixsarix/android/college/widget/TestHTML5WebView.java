package com.ixsarix.android.college.widget;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixsarix.android.college.R;

/**
 * An interactive lesson (HTML5) opened from the interactive list: the page at "url" in a web view
 * with JavaScript on.
 */
public class TestHTML5WebView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_html5_web_view);
        WebView webView = (WebView) findViewById(R.id.wv_test_html5);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
