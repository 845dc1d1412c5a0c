/*
 * onCreate sets up the web view, then, for counted lessons, starts TimerNewService with the lesson
 * id, "dateCount", "enrollCount" and newTime. With newTime 1 it also registers a receiver whose
 * every signal adds 60 to seconds and calls saveContentUser, which posts the lesson id with its
 * encrypted length and progress. onDestroy unregisters the receiver and stops the service before
 * releasing the web view.
 */
package com.ixsarix.android.college.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.entity.RedPacket;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.RsaUtils;
import com.ixsarix.android.college.service.TimerNewService;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import api.ApiProvider;
import api.ApiService;

/**
 * Shows a text (catalogType "0"), PDF ("1") or web page ("3") lesson: the file of the lesson
 * (extra "courseFile") in a web view under its title ("courseName"). While it is open the study
 * time of the lesson ("contentid") is counted by TimerNewService, as the video player does, except
 * for free previews (free 1 or 2). With newTime 1 the service only signals each minute and the
 * screen saves the lesson's progress itself.
 */
public class XYHtmlPDFandTextActivity extends BaseToActivity {
    /**
     * Base64 RSA public key handed to RsaUtils to encrypt the time values that saveContentUser
     * sends.
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9bPCzjn81lTYTeT5MMn/7eaczJ+v+rLN9uMKnaExjFeRBrUGMi82ZmyKwmCxfecS1bRfevc4g49zmLlDRB3ngX/VEOQk5Okdg4/d4G9MN2wSnBNCHk4O3KXcOFM6SiKvR81gvxmdY3Y8vEQJ639QZWpZZvq/YC7ziT31FL4oFiQIDAQAB";

    private WebView webView;
    private Intent timerService;
    private String contentId;
    /**
     * Lesson length from the "time" extra, default 0; sent as the total and used as the cap on
     * progress.
     */
    private int time;
    /**
     * Seconds counted on this screen; it starts at 0 on each open and only the minute receiver
     * advances it.
     */
    private int seconds;
    private BroadcastReceiver minuteReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xy_html_pdf_text);
        initBackButton();
        setTitleText(StringUtils.isEmpty(getIntent().getStringExtra("courseName")) ? "" : getIntent().getStringExtra("courseName"));

        webView = findViewById(R.id.wv_html_pdf_text);
        WebSettings settings = webView.getSettings();
        // JavaScript is turned on only for web-page lessons ("3"); text and PDF files load without
        // it.
        settings.setJavaScriptEnabled("3".equals(getIntent().getStringExtra("catalogType")));
        settings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient());
        String file = getIntent().getStringExtra("courseFile");
        if (!StringUtils.isEmpty(file)) {
            webView.loadUrl(file);
        }

        contentId = getIntent().getStringExtra("contentid");
        time = getIntent().getIntExtra("time", 0);
        int free = getIntent().getIntExtra("free", 0);
        int newTime = getIntent().getIntExtra("newTime", 0);
        // Counting is skipped for free previews and when there is no lesson id, which leaves
        // timerService and minuteReceiver null; onDestroy checks both for that reason.
        if (1 != free && 2 != free && !StringUtils.isEmpty(contentId)) {
            if (1 == newTime) {
                minuteReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        seconds += 60;
                        saveContentUser();
                    }
                };
                // Each "com.ixsarix.android.vedio.time" broadcast counts as one minute; the
                // receiver stays registered until onDestroy.
                registerReceiver(minuteReceiver, new IntentFilter("com.ixsarix.android.vedio.time"));
            }
            timerService = new Intent(this, TimerNewService.class);
            timerService.putExtra("objectType", 1);
            timerService.putExtra("objectId", contentId);
            timerService.putExtra("dateCount", getIntent().getStringExtra("dateCount"));
            // Without an "enrollCount" extra the service is given Integer.MAX_VALUE.
            timerService.putExtra("enrollCount", getIntent().getIntExtra("enrollCount", Integer.MAX_VALUE));
            timerService.putExtra("newTime", newTime);
            startService(timerService);
        }
    }

    /**
     * Reports the lesson as the player does: its length and the point reached, both encrypted.
     */
    private void saveContentUser() {
        ApiService api = ApiProvider.getApiService();
        Map<String, String> map = new HashMap<>();
        map.put("contentId", contentId);
        // Both values go as decimal strings encrypted with PUBLIC_KEY; with time 300, after three
        // signals seconds is 180 and lastTime carries "180", after six signals seconds is 360 and
        // lastTime is capped at "300".
        map.put("time", RsaUtils.encryptRsa(time + "", PUBLIC_KEY));
        map.put("lastTime", RsaUtils.encryptRsa(Math.min(seconds, time) + "", PUBLIC_KEY));
        // The reply, a RedPacket result, is not used; nothing on screen changes after a save.
        NetRequestUtils.subscribeContextSilently(api.saveContentUser(map), this, new HttpCallBack<ResponseResult<RedPacket>>() {
            @Override
            public void onSuccess(ResponseResult<RedPacket> result) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only for counted lessons with newTime 1, and unregistering one that
        // was never registered throws IllegalArgumentException, hence the null check.
        if (minuteReceiver != null) {
            unregisterReceiver(minuteReceiver);
        }
        if (timerService != null) {
            stopService(timerService);
        }
        // The web view is destroyed before super.onDestroy() so its resources are released while
        // the activity still owns it.
        webView.destroy();
        super.onDestroy();
    }
}
