/*
 * Shows an HTML page in a bridge-enabled WebView with a header title, and opens the courseware
 * screen when the page's script asks for it. onCreate runs init, then initView, then initJsBridge.
 * The order matters: initView shows the title that init read, and initJsBridge configures the view
 * found by initView and loads the address that init read. Both the on-screen back control and the
 * hardware back key first step back through the page's history and close the activity only when
 * there is no history left.
 */
package com.ixsarix.android.college.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

/**
 * 课件详情中应用Html的页面
 *
 */

public class CoursewareDetailWebViewActivity extends BaseActivity {
    private String htmlUri;
    private String htmlTitle;
    private TextView tv_topHeadText;
    private LinearLayout ll_back;
    private BridgeWebView bwv_activity_courseware_detail_webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_course_ware_detail_webview);
        ActivityUtil.addActivity(this);
        init();
        initView();
        initJsBridge();
    }

    private void init() {
        // The launching intent must carry extras: "htmluri" is the address loaded in initJsBridge
        // and "htmltitle" is the header text.
        htmlUri = this.getIntent().getExtras().getString("htmluri");
        htmlTitle = this.getIntent().getExtras().getString("htmltitle");
    }

    private void initView() {
        bwv_activity_courseware_detail_webView = (BridgeWebView) findViewById(R.id.bwv_activity_courseware_detail_webView);
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_topHeadText.setText(htmlTitle);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bwv_activity_courseware_detail_webView.canGoBack()){
                    bwv_activity_courseware_detail_webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    private void initJsBridge() {
        WebSettings webSettings = bwv_activity_courseware_detail_webView.getSettings();
        // JavaScript is required because the bridge is driven by script running in the loaded
        // page; DOM storage is turned on for the page's own use.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The DefaultHandler receives bridge messages that the page sends without naming a
        // registered handler.
        bwv_activity_courseware_detail_webView.setDefaultHandler(new DefaultHandler());
        bwv_activity_courseware_detail_webView.setWebChromeClient(new WebChromeClient());
        bwv_activity_courseware_detail_webView.loadUrl(htmlUri);
        bwv_activity_courseware_detail_webView.registerHandler("getCoursewareDetail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page sends a JSON object holding "coursewareId"; a missing or empty id
                // starts nothing. Nothing is sent back through function.
                JSONObject parseObject = JSONObject.parseObject(data);
                String coursewareId = parseObject.getString("coursewareId");
                if (!StringUtil.isEmpty(coursewareId)) {
                    Intent intent = new Intent();
                    intent.setClass(CoursewareDetailWebViewActivity.this, XYkeJianActivity.class);
                    intent.putExtra("courseid", coursewareId);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(bwv_activity_courseware_detail_webView.canGoBack()){
                bwv_activity_courseware_detail_webView.goBack();
            } else {
                finish();
            }
            // The back key is handled completely here, so the default back handling in super never
            // runs for it.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
