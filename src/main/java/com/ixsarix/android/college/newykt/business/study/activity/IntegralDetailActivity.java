/*
 * Shows the points-detail web page in a BridgeWebView whose address carries the stored token and
 * elecId. Both the toolbar back button and the hardware back key step back through the page's
 * history first and finish the activity only when there is none.
 */
package com.ixsarix.android.college.newykt.business.study.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.utils.SpUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;

public class IntegralDetailActivity extends BaseToActivity {

    private BridgeWebView wv_activity_integral_detail_webView;//JS传参Bridge

    private LinearLayout ll_back_to_black;//后退键

    private String mUrl = "";//url

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_integral_detail);
        initView();
        init();
        initJsBridge();
    }

    private void initView() {
        wv_activity_integral_detail_webView = (BridgeWebView) findViewById(R.id.wv_activity_integral_detail_webView);
        ll_back_to_black = (LinearLayout) findViewById(R.id.ll_back_to_black);
    }

    private void init() {
        setBarInit(false);
        setBackActionBlack();
        setNavTitleAndColor("积分明细", R.color.color_36404B, true);
        // The address is built here, before initJsBridge loads it, so init must run first.
        mUrl = "https://static.example/integral.html?token=" +
                SpUtil.getSpUtil(this).get("token") +
                "&personalId=" + elecId;
        ll_back_to_black.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wv_activity_integral_detail_webView.canGoBack()) {
                            wv_activity_integral_detail_webView.goBack();
                        } else {
                            finish();
                        }
                    }
                }
        );
    }

    private void initJsBridge() {
        WebSettings settings = wv_activity_integral_detail_webView.getSettings();
        // JavaScript and DOM storage are enabled for the page before the URL is loaded.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        wv_activity_integral_detail_webView.setDefaultHandler(new DefaultHandler());
        wv_activity_integral_detail_webView.setWebChromeClient(new WebChromeClient());
        wv_activity_integral_detail_webView.loadUrl(mUrl);

    }

    /**
     * 监听手机返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv_activity_integral_detail_webView.canGoBack()) {
                wv_activity_integral_detail_webView.goBack();
            } else {
                finish();
            }
            // Returning false after handling back keeps the event from being passed to the
            // superclass.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
