/*
 * Runs the daily practice screen. It requests practice info for testUserId, shows the practice
 * content in a bridge WebView on a hosted page, starts a timer service for the practice, and shows
 * a submit bar that opens TestActivity when the practice has questions. A broadcast receiver may
 * show a rating popup. Its left button fetches a service URL and opens it in BannerWebActivity,
 * and its right button calls MarketLauncher.rateApp. onDestroy unregisters the receiver, stops the
 * timer through the intent kept in timerIntent, and sends a broadcast. onCreate fixes the order:
 * views, then APIs and extras, then the request, then the receiver and the popup.
 */
package com.ixsarix.android.college.newykt.business.study.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.activity.TestActivity;
import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.entity.Settings;
import com.ixsarix.android.college.newykt.business.specialwork.popupwindow.TipPopupwindow;
import com.ixsarix.android.college.newykt.business.study.entity.PracticeInfo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.service.TimerNewService;
import com.ixsarix.android.college.utils.ElecApplication;
import com.ixsarix.android.college.utils.MarketLauncher;
import com.ixsarix.android.college.utils.ServiceUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import api.ApiProvider;
import api.ApiService;

import account.CustomerApi;
import account.CustomerApiFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述:每日一练
 */
public class PracticeTestActivity extends BaseToActivity {

    /**
     * Visible only when the practice has a content file. Otherwise noDataLayout takes its place.
     */
    private BridgeWebView webView;

    private LinearLayout bottomLayout;
    private TextView submitView;
    private LinearLayout noDataLayout;

    /**
     * Created in init. It serves both the practice request and the open-settings request.
     */
    private ApiService practiceApi;

    private String testUserId;
    private String courseId;

    /**
     * Stays null until startTimerService runs, and onDestroy reads it to stop the same service.
     */
    private Intent timerIntent;

    private LinearLayout rootLayout;


    private CustomerApi appApi;

    /**
     * Built in initPopupwindow and shown from the receiver callback.
     */
    private TipPopupwindow evaluatePopup;

    private EvaluateReceiver timeReceiver;


    /**
     * 应用评价
     */
    class EvaluateReceiver extends BroadcastReceiver {

        /**
         * This runs on the "com.ixsarix.android.college_Time" broadcast. The popup is shown
         * only when getEvaluate returns null data for app type 2 and this version name. In that
         * case saveEvaluate then posts the same type and version.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            NetRequestUtils.subscribeContextWithProgress(appApi.getEvaluate(2, ElecApplication.getVersionName(PracticeTestActivity.this)),PracticeTestActivity.this,new HttpCallBack<ResponseResult<Object>>(){
                @Override
                public void onSuccess(ResponseResult<Object> responseResult) {
                    if (responseResult.data == null){
                        evaluatePopup.showAtLocation(rootLayout,Gravity.CENTER,0,0);

                        evaluatePopup.setContent("为我们评分", "你的鼓励是我们无限的动力~", "我要吐槽", "五星好评", false);
                        evaluatePopup.showCloseButton();
                        // darkenBackground gets 0.6 here and 1 when the popup is dismissed, so the
                        // dimming is undone on close.
                        darkenBackground(0.6f);

                        saveEvaluate();
                    }
                }
            });
        }
    }

    /**
     * 注册广播以启动评价弹窗
     */
    private void registerTimeReceiver(){
        timeReceiver = new EvaluateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixsarix.android.college_Time");
        registerReceiver(timeReceiver, filter);
    }


    /**
     * 获取每日一练信息
     */
    private void loadPracticeInfo(){
        // When the response data is null, the views keep the visibility they have in the layout.
        NetRequestUtils.subscribeContextWithProgress(practiceApi.getPractice(testUserId),this,new HttpCallBack<ResponseResult<PracticeInfo>>(){
            @Override
            public void onSuccess(ResponseResult<PracticeInfo> responseResult) {
                if (responseResult.data != null){
                    // The content file decides between the web page and the no-data view.
                    if (null != responseResult.data.getContentFile()){
                        showWebPage(responseResult.data);
                        // The timer starts with object type 4 and the practice id, and only when
                        // content is shown.
                        startTimerService(4, responseResult.data.getPracticeId());
                        noDataLayout.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    }

                    // The submit bar appears only for a non-empty test list. A null or empty list
                    // leaves it as the layout set it.
                    if (responseResult.data.getPracticeTestList() != null && responseResult.data.getPracticeTestList().size() > 0){
                        bottomLayout.setVisibility(View.VISIBLE);
                        submitView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                // The click reads the captured response, so it always opens the
                                // test for the practice that was loaded. It adds practice=1 and
                                // passes courseId as minCourseId.
                                intent.putExtra("objectId",responseResult.data.getPracticeId());
                                intent.putExtra("testUserId",testUserId);
                                intent.putExtra("practice",1);
                                intent.putExtra("minCourseId",courseId);
                                intent.setClass(PracticeTestActivity.this, TestActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 显示webview
     * @param practiceInfo
     */
    private void showWebPage(PracticeInfo practiceInfo){
        // The caller has already checked that getContentFile is not null, and this method relies
        // on that.
        WebSettings settings = webView.getSettings();

        // 允许执行JS
        settings.setJavaScriptEnabled(true);
        // 设置允许DomStorage（访问DomStorage）
        settings.setDomStorageEnabled(true);

        // 允许访问文件
        settings.setAllowFileAccess(true);
        // 不保存表单密码
        settings.setSavePassword(false);

        // 启用插件
        settings.setPluginState(WebSettings.PluginState.ON);

        // 允许 https 下加载 http 图片、媒体等被动资源:
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Installs the JsBridge default handler, which receives bridge messages from the page that
        // name no registered handler.
        webView.setDefaultHandler(new DefaultHandler());

        webView.setWebChromeClient(new WebChromeClient());

        // practiceName and fileUrl go through Uri.encode, so a name like "A&B" becomes "A%26B" and
        // cannot split the query. fileClass is appended as is.
        String filerUrl = "https://practice-app.example/index.html#/yktTest?fileClass=" + practiceInfo.getContentFile().getFileClass() + "&practiceName=" + Uri.encode(practiceInfo.getPracticeName()) + "&fileUrl=" + Uri.encode(practiceInfo.getContentFile().getFileUrl());
        webView.loadUrl(filerUrl);
    }

    /**
     * 开启计时服务
     * @param objectType
     * @param objectId
     */
    private void startTimerService(int objectType,String objectId){
        // The intent is stored in the field so that onDestroy can stop this same service.
        timerIntent = new Intent( PracticeTestActivity.this,
                TimerNewService.class);
        timerIntent.putExtra("objectId",objectId);
        timerIntent.putExtra("objectType",objectType);
        startService(timerIntent);
    }

    private void findViews(){
        webView = (BridgeWebView) findViewById(R.id.wv_activity_practice_test_webView);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_activity_practice_test_bottom);
        submitView = (TextView) findViewById(R.id.tv_activit_practice_test_submit);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_activity_practice_test_no);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);

    }

    /**
     * 跳转到评论的Web页面
     * 在此接口中获取了评论的网址
     */
    private void getSettings(){
        // Opens BannerWebActivity with the returned service URL. Nothing happens when the data is
        // null.
        NetRequestUtils.subscribeContextWithProgress(practiceApi.getOpenSettings(),this,new HttpCallBack<ResponseResult<Settings>>(){
            @Override
            public void onSuccess(ResponseResult<Settings> responseResult) {
                if (responseResult.data != null){
                    Intent intent = new Intent();
                    intent.putExtra("url",responseResult.data.getServiceUrl());
                    intent.setClass(PracticeTestActivity.this, BannerWebActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void init(){
        setStatusBar(true);
        StatusBarUtils.setStatusBarDarkText(this,true);
        initBlackBackButton();
        setTitleStyle("每日一练", R.color.color_222222,true);

        // Both clients must exist before loadPracticeInfo and the receiver use them.
        practiceApi = ApiProvider.create();
        appApi = CustomerApiFactory.create();

        // testUserId goes into the practice request and is forwarded to TestActivity. courseId is
        // forwarded as minCourseId.
        testUserId = getIntent().getStringExtra("testUserId");
        courseId = getIntent().getStringExtra("courseId");
    }


    /**
     * 添加评价弹窗
     */
    private void initPopupwindow(){

        // The left button calls getSettings, and the right button calls MarketLauncher.rateApp.
        evaluatePopup = new TipPopupwindow(getApplicationContext(), new TipPopupwindow.TipChoiceListener() {
            @Override
            public void left() {
                getSettings();

            }

            @Override
            public void right() {
                MarketLauncher.rateApp(PracticeTestActivity.this);

            }
        });

        // Dismissing the popup by either button or from outside clears the dimming.
        evaluatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }

    /**
     * 保存用户评价
     */
    private void saveEvaluate(){
        // Sends the same app type 2 and version name that getEvaluate queried. The response body
        // is ignored.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appType", 2);
        map.put("version", ElecApplication.getVersionName(PracticeTestActivity.this));
        NetRequestUtils.subscribeContextWithProgress(appApi.saveEvaluate(map), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_practice_test);

        // Views and fields must be ready before loadPracticeInfo, because its callback touches
        // both.
        findViews();
        init();

        loadPracticeInfo();

        registerTimeReceiver();
        initPopupwindow();

    }

    @Override
    protected void onDestroy() {
        // Unregisters only when registration has happened, which keeps the two calls paired.
        if(timeReceiver != null){
            unregisterReceiver(timeReceiver);
        }

        // stopService is called once if ServiceUtils reports the timer service running.
        // timerIntent is only set once loadPracticeInfo has started the service.
        if (ServiceUtils.isTimerServiceRunning(this)){
            if(timerIntent != null){
                stopService(timerIntent);
            }
        }

        // After the timer stops, "com.ixsarix.android.time_isstart" is broadcast to any
        // registered listener.
        Intent i = new Intent();
        // The intent carries only the action, with no extras.
        i.setAction("com.ixsarix.android.time_isstart");
        sendBroadcast(i);
        super.onDestroy();
    }


}
