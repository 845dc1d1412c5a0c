/*
 * Shows a message list web page in a bridged WebView and reacts to two calls from that page.
 * onCreate inflates the layout, then findViews, init and initWebView run in that order: the views
 * must be found before anything uses them, and init builds the URL from the stored token before
 * initWebView loads it. The page reports its title through getTitleName, which sets the header
 * text. It reports a tapped message through getMessageContent, which opens BannerWebActivity with
 * the message's link and an optional share image. Both the header back button and the hardware
 * back key step back through WebView history before closing the activity.
 */
package com.ixsarix.android.college.newykt.business.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.home.entity.ImageShareVo;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

/**
 * 消息列表页面
 */
public class MessageListActivity extends BaseToActivity {
    /**
     * Empty until init fills it; initWebView loads whatever is here, so init must run first.
     */
    private String url = "";
    /**
     * Holds the last title received from the page through getTitleName.
     */
    private String titleName;
    LinearLayout backButton;
    BridgeWebView webView;
    TextView titleText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_message_list);
        findViews();
        init();
        initWebView();
    }

    private void init(){
        // 沉浸式状态栏
        setStatusBar(false);
        StatusBarUtils.setStatusBarMode(this, true);

        // 返回按钮
        initBlackBackButton();

        // 获取登录token
        url = "https://app.learning.example/index.html#/messageList?token=" + SharedPrefsHelper.getInstance(this).getString("token")
                + "&pushType=6&profix=2";

        // Goes back one page while the WebView has history, and closes the activity only from the
        // first page.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
            }
        });
    }

    /**
     * 配置webview并加载url
     */
    private void initWebView(){
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the bridge handlers to receive anything; DOM storage lets the
        // page use its local storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        // Messages the page sends without a handler name go to DefaultHandler.
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);


        // 注册获得网页消息列表标题handler，h5传递titleName
        webView.registerHandler("getTitleName", new BridgeHandler(){
            // 注册之后，你的webView就能接收H5发来的消息了
            @Override
            public void handler(String data, CallBackFunction function) {
                // Expects a JSON object such as {"titleName":"系统消息"}, whose value becomes the
                // header text.
                JSONObject jsonObject = JSON.parseObject(data);
                titleName = jsonObject.getString("titleName");
                titleText.setText(titleName);
            }
        });

        // Expects nested JSON message.extras holding a url and an optional imageShare that is
        // itself a JSON string.
        webView.registerHandler("getMessageContent", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = JSON.parseObject(data);
                JSONObject message = jsonObject.getJSONObject("message");
                JSONObject extras = message.getJSONObject("extras");
                String url = extras.getString("url");
                String imageShare = extras.getString("imageShare");
                ImageShareVo imageShareVo = null;
                // imageShare is parsed a second time, from its own string, into an ImageShareVo.
                if(!StringUtils.isEmpty(imageShare)){ // 考虑是否有分享图片
                    imageShareVo = JSON.parseObject(imageShare, ImageShareVo.class);
                }

                Intent intent = new Intent();
                // Nothing opens when the url is empty, and the share info is attached only when
                // there is a url.
                if(!StringUtils.isEmpty(url)){
                    if(imageShareVo != null){
                        intent.putExtra("imageShareVo", imageShareVo);
                    }
                    intent.putExtra("url", url);
                    intent.setClass(MessageListActivity.this, BannerWebActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void findViews(){
        backButton = findViewById(R.id.ll_back_to_black);
        webView = findViewById(R.id.wv_message_list_webView);
        titleText = findViewById(R.id.tv_topHeadText_to);
    }

    /**
     * Back is handled here the same way as the header button and is not passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(this.webView.canGoBack()){
                webView.goBack();
            }else{
               this.finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
