/*
 * Shows the test-center web page in a BridgeWebView, passing it the phone number from the
 * launching intent and the token stored in shared preferences as query parameters. The page can
 * call the native "callPhone" handler, which asks for the CALL_PHONE permission and, if it is
 * granted, dials that same intent phone number.
 */
package com.ixsarix.android.college.newykt.business.specialwork.activity;

import android.Manifest;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.utils.CallUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

public class NoSiteActivity extends BaseToActivity {
    private BridgeWebView webView;

    private String phoneNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_activity_no_site);

        //find views
        findViews();
        //init
        init();
        //init webview
        setupWebView();
    }

    /**
     * init
     */
    private void init() {
        setStatusBar(true);
        StatusBarUtils.setStatusBarTransparent(this, true);
        initBlackBackButton();

        setTitleStyle("考点", R.color.color_222222, true);

        // Read once here and used twice: in the page address and as the number that callPhone
        // dials.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
    }

    /**
     * init webview
     */
    private void setupWebView() {
        // webView is set in findViews, which onCreate calls before this method.
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page and for the bridge messages between the page and the
        // app.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSavePassword(false);
        // Pages loaded over HTTPS may not pull in HTTP resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient());

        webView.loadUrl("https://app.example/index.html#/yktTestCenter?phoneNumber=" + phoneNumber + "&token=" + SharedPrefsHelper.getInstance(this).getString("token"));


        webView.registerHandler("callPhone", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                PermissionUtils.requestPermission(Manifest.permission.CALL_PHONE, NoSiteActivity.this, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onResult(boolean ifOwnPermission) {
                        // If the permission is denied, nothing happens and no call is made.
                        if (ifOwnPermission) {
                            CallUtils.callPhone(NoSiteActivity.this, phoneNumber);
                        }
                    }
                });
            }
        });
    }

    /**
     * find view
     */
    private void findViews() {
        webView = (BridgeWebView) findViewById(R.id.wv_activity_no_site_webView);
    }
}
