/*
 * Shows a web exercise page in a bridged WebView, runs a timer service while the page is open, and
 * shows an amount popup when a matching broadcast arrives. onCreate calls its helpers in a fixed
 * order: init reads the intent extras and builds mUrl, initJsBridge then loads that URL, and
 * initService copies the extras into the service intent. The receiver registered in init is
 * unregistered in onDestroy. The timer service is stopped either by the close button once the web
 * history is used up, or in onDestroy.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.exam.popupwindow.GetMoneyPopupWindow;
import com.ixsarix.android.college.service.TimerNewService;
import com.ixsarix.android.college.utils.ServiceUtil;
import com.ixsarix.android.college.utils.SpUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;

public class TestingActivity extends BaseToActivity{
    private int mLastTestNo;
    private int mTestTotal;
    private int mWrong;
    private String mUrl = "";
    private ImageView iv_back_to_black;
    BridgeWebView wv_testing_webView;
    private int enrollCount;
    private String  dateCount;
    private String mCourseId;
    private String mObjectId;
    private String mPlanId;
    private int mNeedTip;
    private Intent timerService;
    private RedPacketReceiver redPacketReceiver;
    private LinearLayout ll_activity_testing_root;
    private GetMoneyPopupWindow mGetMoneyPopupWindow;


    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_testing);
        // initView must come before init, because init sets the image and click listener on
        // iv_back_to_black.
        initView();
        init();
        // initJsBridge has to follow init, because it loads mUrl, which is still "" until init
        // builds it.
        initJsBridge();
        // initService copies dateCount, enrollCount and mNeedTip, so it must run after init has
        // read them.
        initService();
        initPopupwindow();
    }

    private void initView(){
        iv_back_to_black = (ImageView) findViewById(R.id.iv_back_to_black);
        wv_testing_webView = (BridgeWebView) findViewById(R.id.wv_testing_webView);
        ll_activity_testing_root = (LinearLayout) findViewById(R.id.ll_activity_testing_root);
    }

    private void init(){
        setBarInit(false);
        setBackActionBlack();
        iv_back_to_black.setImageResource(R.drawable.new_icon_close);
        // Int extras that are missing fall back to 0, which selects the non-error and non-course
        // branches below.
        mLastTestNo = getIntent().getIntExtra("lastTestNo",0);
        mTestTotal = getIntent().getIntExtra("testTotal",0);
        mPlanId = getIntent().getStringExtra("planId");
        mObjectId = getIntent().getStringExtra("objectId");
        mNeedTip = getIntent().getIntExtra("needTip",0);
        mCourseId = getIntent().getStringExtra("courseId");
        mWrong = getIntent().getIntExtra("wrong",0);
        redPacketReceiver = new RedPacketReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixsarix.android.red.packet");
        // This registration is paired with the unregisterReceiver call in onDestroy; without that
        // call the activity's receiver would stay registered.
        registerReceiver(redPacketReceiver, intentFilter);
        // Four URL variants come from two flags, and only the value 1 counts as set. For example,
        // wrong=1 with needTip=0 gives the yktErrorExercise page carrying planId, while needTip=1
        // gives the course variant carrying courseId instead.
        if(1 == mWrong){
            if(1 == mNeedTip) {
                // enrollCount and dateCount are read only when needTip is 1, with enrollCount
                // defaulting to Integer.MAX_VALUE if its extra is absent. Otherwise they stay 0
                // and null, and those values are still passed to the service.
                enrollCount = getIntent().getIntExtra("enrollCount", Integer.MAX_VALUE);
                dateCount = getIntent().getStringExtra("dateCount");
                mUrl = "https://app.training.example/index.html#/yktCourseErrorExercise"+"?token=" + SpUtil.getSpUtil(this).get("token")+"&lastTestNo="
                        +mLastTestNo+"&courseId="+mCourseId+"&testTotal="+mTestTotal;
            }else{
                mUrl = "https://app.training.example/index.html#/yktErrorExercise?token=" + SpUtil.getSpUtil(this).get("token")+"&lastTestNo="
                        +mLastTestNo+"&testTotal="+mTestTotal+"&planId="+mPlanId;
            }
        }else{
            if(1 == mNeedTip) {
                enrollCount = getIntent().getIntExtra("enrollCount", Integer.MAX_VALUE);
                dateCount = getIntent().getStringExtra("dateCount");
                mUrl = "https://app.training.example/index.html#/yktCourseExercise?token=" + SpUtil.getSpUtil(this).get("token")+"&lastTestNo="
                        +mLastTestNo+"&courseId="+mCourseId+"&testTotal="+mTestTotal;
            }else{
                mUrl = "https://app.training.example/index.html#/yktExercise?token=" + SpUtil.getSpUtil(this).get("token")+"&lastTestNo="
                        +mLastTestNo+"&testTotal="+mTestTotal+"&planId="+mPlanId;
            }
        }
        iv_back_to_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon first walks back through the WebView history. Only when there is
                // no page to go back to does it finish the activity and stop the timer.
                if (wv_testing_webView.canGoBack()) {
                    wv_testing_webView.goBack(); // goBack()表示返回WebView的上一页面
                }else {
                    TestingActivity.this.finish();
                    // timerService is assigned later, in initService, so it is checked before use.
                    if(timerService != null){
                        stopService(timerService);
                    }
                }
            }
        });
    }

    private void initService(){
        //start timer service
        timerService = new Intent(this, TimerNewService.class);
        timerService.putExtra("objectId", mObjectId);
        timerService.putExtra("objectType", 2);
        timerService.putExtra("dateCount", dateCount);
        timerService.putExtra("enrollCount", enrollCount);
        timerService.putExtra("needTip", mNeedTip);
        // From Android O on, the platform requires a service started with startForegroundService
        // to call startForeground promptly, so older versions use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(timerService);
        } else {
            startService(timerService);
        }
    }

    /**
     * An inner class, so it can reach the activity's popup and root layout. It is registered only
     * for the red.packet action.
     */
    class RedPacketReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing amount extra shows as 0.
            double amout  = intent.getDoubleExtra("amount",0);
            // The 0.5 dimming set here is undone by darkenBackground(1f) in the popup's dismiss
            // listener.
            darkenBackground(0.5f);
            mGetMoneyPopupWindow.setAmount(amout);
            mGetMoneyPopupWindow.showAtLocation(ll_activity_testing_root, Gravity.CENTER, 0, 0);
        }
    }

    private void initJsBridge(){
        WebSettings webSettings = wv_testing_webView.getSettings();
        // JavaScript and DOM storage are switched on before loadUrl so that the page can script
        // itself and keep local storage from the start.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Bridge messages are sent to a DefaultHandler. No named handlers are registered in this
        // activity.
        wv_testing_webView.setDefaultHandler(new DefaultHandler());
        wv_testing_webView.setWebChromeClient(new WebChromeClient());
        wv_testing_webView.loadUrl(mUrl);
    }

    private void initPopupwindow(){
        mGetMoneyPopupWindow = new GetMoneyPopupWindow(this);
        mGetMoneyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the timer if ServiceUtil reports it running, then sends the time_isstart
        // broadcast.
        if (ServiceUtil.isTimerServiceRunning(TestingActivity.this)){
            if(timerService != null){
                stopService(timerService);
            }
        }
        // The broadcast is sent on every destroy, whether or not the timer service was running.
        Intent intent = new Intent();
        intent.setAction("com.ixsarix.android.time_isstart");
        sendBroadcast(intent);
        // Unregistering here balances registerReceiver in init.
        if(redPacketReceiver != null){
            unregisterReceiver(redPacketReceiver);
        }
        // super.onDestroy is called only after the service and receiver cleanup above.
        super.onDestroy();
    }
}
