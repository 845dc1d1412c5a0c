/*
 * Shows the account-detail page as a web page inside a BridgeWebView. onCreate sets the layout,
 * then init sets up the title bar and builds the page address from the stored token and the
 * current time. initViews finds the web view, and configureWebView sets it up and loads that
 * address. The order matters: url must exist before configureWebView loads it, and webView must be
 * found before it is configured.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.util.Date;

public class AccountDetailActivity extends BaseToActivity{

    /**
     * Page address with token and time query parameters; set only by init and read only by
     * configureWebView.
     */
    private String url;

    BridgeWebView webView;

    /**
     * 初始化
     * */
    private void init() {
        setStatusBar(false);
        initBlackBackButton();
        setTitleStyle("账户明细", R.color.color_222222, true);
        // Current time in milliseconds since the epoch, sent as the time parameter, so the address
        // differs on each open.
        String time = new Date().getTime() + "";

        url = "https://app.example/index.html#/list?accountTitle=1&token="
                + SharedPrefsHelper.getInstance(this).getString("token")
                + "&time=" + time;
    }

    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 开启DOM storage API功能
        webSettings.setDomStorageEnabled(true);
        // 支持缩放，默认为true。是下面那个的前提。
        webSettings.setSupportZoom(true);
        // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(true);
        // 排版适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSavePassword(false);
        webView.loadUrl(url);

        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient());
    }


    private void initViews(){
        webView = findViewById(R.id.wv_account_detail_webView);
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_account_detail);

        init();
        initViews();
        configureWebView();
    }
}
