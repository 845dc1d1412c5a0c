/*
 * Shows one of three agreement pages in a WebView, using the agreementType intent extra both to
 * pick the title and to build the page address. onCreate sets the layout, binds views, runs init
 * and then setupWebView. setupWebView loads the address that init built, so init must come first.
 * The on-screen back button and the hardware back key both step back in the WebView's history and
 * close the activity once there is none left.
 */
package com.ixsarix.android.college.newykt.business.login.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;

/**
 * 协议
 */
public class AgreementActivity extends BaseToActivity {
    /**
     * 界面
     */
    WebView webView;

    /**
     * 返回
     */
    LinearLayout backButton;

    /**
     * 标题
     */
    private String [] titles={"注册协议","隐私协议","用户付费协议"};

    /**
     * url
     */
    private String url;

    /**
     * 11 注册协议 18 隐私协议 21 用户付费协议
     */
    private int agreementType;

    /**
     * 初始化
     */
    private void init() {
        setStatusBar(false);

        StatusBarUtils.setStatusBarMode(this,true);

        initBlackBackButton();

        //标题
        agreementType = getIntent().getIntExtra("agreementType",0);
        // A missing extra gives 0, and any value other than 11, 18 or 21 sets no title, though the
        // page still loads with that value in its query.
        if (11 == agreementType) {
            setTitleStyle(titles[0], R.color.color_222222, true);
        } else if (18 == agreementType) {
            setTitleStyle(titles[1], R.color.color_222222, true);
        } else if (21 == agreementType) {
            setTitleStyle(titles[2], R.color.color_222222, true);
        }
        // Forced visible here; its handler repeats the logic of onKeyDown, so both back paths
        // behave the same.
        this.backButton.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
            }
        });

        // The type goes into the query as a plain int, e.g. 18 gives agreementType=18&type=2.
        url = "https://vapp.college.example/richText.html?agreementType="+agreementType+"&type=2";
    }

    /**
     * 初始化web
     */
    private void setupWebView() {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSavePassword(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link here and returning true keeps all navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        // url is assigned in init, so this must run after init.
        webView.loadUrl(url);
    }

    /**
     * 绑定所有控件
     */
    private void bindViews() {
        this.webView=(WebView)findViewById(R.id.wv_agreement_webView);
        this.backButton=(LinearLayout)findViewById(R.id.ll_back_to_black);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_activity_agreement);

        bindViews();

        init();

        setupWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(webView.canGoBack()){
                webView.goBack();
            }else{
                finish();
            }
            // Back is fully handled above and the superclass is not called for it, so its default
            // back handling does not also run.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
