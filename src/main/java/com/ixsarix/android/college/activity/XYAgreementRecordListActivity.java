/*
 * Shows a paged list of the signed-in user's appointment records and lets the user cancel a
 * record, open a help page, and pay for a record through Alipay or WeChat. onCreate wires the
 * views and builds one shared request map, then loads page 1 and fetches the help link. The
 * pageIndex field is shared by refresh, load-more, cancellation and both payment results; each of
 * them resets it to 1 and calls initData, whose success replaces the list. The Alipay result comes
 * back from a worker thread through mHandler, while the WeChat result is read from the "paycode"
 * preferences in onResume.
 */
package com.ixsarix.android.college.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.dialog.CustomDialog;
import com.ixsarix.android.college.domain.PayResult;
import com.ixsarix.android.college.domain.RecordMap;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPay;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPayParam;
import com.ixsarix.android.college.newykt.business.common.widget.AppPayApi;
import com.ixsarix.android.college.newykt.business.common.widget.AppPayApiFactory;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.enterprise.entity.TradeAppPay;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.widget.GuideApi;
import com.ixsarix.android.college.newykt.business.home.widget.GuideApiFactory;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.adapter.AgreementRecordListRecyclerAdapter;
import com.ixsarix.android.college.newykt.business.specialwork.popupwindow.CommonTipPopupwindow;
import com.ixsarix.android.college.newykt.business.userCenter.widget.AccountApi;
import com.ixsarix.android.college.newykt.business.userCenter.widget.AccountApiFactory;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.AppConstant;
import com.ixsarix.android.college.utils.PermissionUtil;
import com.ixsarix.android.college.utils.SpUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XYAgreementRecordListActivity extends BaseActivity implements CommonTipPopupwindow.CommonListener {

    /**
     * Backing list handed to the adapter in initList and changed in place, so every change needs
     * notifyDataSetChanged.
     */
    private List<RecordMap> mRecordMapsList = new ArrayList<>();

    private TextView topTextView;//topTextView
    private LinearLayout llRight;//sure
    private TextView tvRight;//sure
    private LinearLayout llBack;//back

    private LinearLayout shuoming;//说明

    private WebView web_shuoming;
    private Button bt_finish;
    private XRecyclerView xrv_activity_xy_agreement_list_recyclerView;
    private LinearLayoutManager manager;// 定义一个布局管理器
    private AgreementRecordListRecyclerAdapter mAdapter;
    private String courseIdMid = null;// 课程id

    private AccountApi aApi;
    private YktApi yktApi;
    private GuideApi gApi;
    /**
     * Shared request parameters: userId and pageSize are set once in init, and pageIndex is
     * overwritten on every initData call.
     */
    private Map map;
    /**
     * One-based page number; page 1 replaces the list and higher pages append to it.
     */
    private int pageIndex = 1;
    private String htmlUrl;
    private CommonTipPopupwindow commonTipPopupwindow;
    private RelativeLayout rl_root;
    /**
     * Record id remembered by showPopupwindow so that left() knows which record to cancel.
     */
    private String mTestUserId;

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private AppPayApi appPayApi;
    private IWXAPI api;

    /**
     * Built with the no-argument constructor during activity construction, so it binds to the main
     * looper; pay posts the Alipay result here from its worker thread so the dialog and toast run
     * on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SDK_PAY_FLAG:{
                    // msg.obj is the map returned by PayTask.payV2 in pay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Confirming the success dialog resets to page 1 and reloads, so the
                        // record list shows its state after payment; statuses other than 9000 and
                        // 8000 show nothing.
                        CustomDialog.alert(XYAgreementRecordListActivity.this, getResources().getString(R.string.message_pay_success), "确定", new CustomDialog.OnConfirmListener() {
                            @Override
                            public void onConfirmListener() {
                                pageIndex = 1;
                                initData();
                            }
                        });
                    }
                    else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG:{
                    showToast( "检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xy_agreement_list);
        // Order matters: views must exist before init and initList use them, and the map and
        // adapter must exist before initData's callbacks write to them.
        initView();
        init();
        initPopupwindow();
        initList();
        initListener();
        initData();
        initHelp();
    }

    private void initView() {

        topTextView = (TextView) findViewById(R.id.tv_topHeadText);
        llRight = (LinearLayout) findViewById(R.id.ll_sure);
        tvRight = (TextView) findViewById(R.id.tv_right);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        shuoming = (LinearLayout) findViewById(R.id.shuoming);
        shuoming.setVisibility(View.VISIBLE);
        web_shuoming = (WebView) findViewById(R.id.web_shuoming);
        bt_finish = (Button) findViewById(R.id.bt_finish);
        xrv_activity_xy_agreement_list_recyclerView = (XRecyclerView) findViewById(R.id.xrv_activity_xy_agreement_list_recyclerView);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
    }

    private void init() {
        topTextView.setText("预约记录");
        llRight.setVisibility(View.GONE);
        yktApi = YktApiFactory.get();
        gApi = GuideApiFactory.get();
        appPayApi = AppPayApiFactory.get();
        aApi = AccountApiFactory.get();
        map = new HashMap();
        // The user id comes from the "elecId" preference, the same value tradeAppPay sends as the
        // account id.
        map.put("userId", SpUtil.getSpUtil(this).get("elecId"));
        // Ten records per page, so pages 1 and 2 give at most 10 and then 20 loaded records.
        map.put("pageSize", 10);
    }

    private void initPopupwindow() {
        // The activity passes itself as the listener, so the popup's buttons call left() and
        // right() below.
        commonTipPopupwindow = new CommonTipPopupwindow(this, this);
        commonTipPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full brightness, undoing the darkenBackground(0.7f) call made in
                // showPopupwindow.
                darkenBackground(1f);
            }
        });
    }

    /*
     * 初始化列表
     */
    private void initList() {

        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置适配器

        mAdapter = new AgreementRecordListRecyclerAdapter(mRecordMapsList, this);
        xrv_activity_xy_agreement_list_recyclerView.setAdapter(mAdapter);
        xrv_activity_xy_agreement_list_recyclerView.setLayoutManager(manager);

    }

    private void initListener() {
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 权限
                String[] str = {
                        android.Manifest.permission.ACCESS_COARSE_LOCATION
                        , android.Manifest.permission.ACCESS_FINE_LOCATION
                };
                // The add screen opens only when both location permissions are granted; if they
                // are refused, nothing happens.
                PermissionUtil.checkGroup(str, XYAgreementRecordListActivity.this, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void call(boolean flag) {
                        if (flag) {
                            Intent intent = new Intent();
                            intent.setClass(XYAgreementRecordListActivity.this, XYAddAgreementActivity.class);
                            // Request code 11 is matched in onActivityResult together with result
                            // code 12.
                            startActivityForResult(intent, 11);
                        }
                    }
                });
            }
        });

        bt_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses initHtml: hides the help page and its button and shows the list again.
                web_shuoming.setVisibility(View.GONE);
                bt_finish.setVisibility(View.GONE);
                xrv_activity_xy_agreement_list_recyclerView.setVisibility(View.VISIBLE);
            }
        });


        shuoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initHtml();
            }
        });

        xrv_activity_xy_agreement_list_recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                // Load-more is switched back on here because a last-page response in initData
                // turns it off.
                xrv_activity_xy_agreement_list_recyclerView.setLoadingMoreEnabled(true);
                initData();
            }

            @Override
            public void onLoadMore() {
                // If this page fails, onFailure steps pageIndex back by one.
                pageIndex += 1;
                initData();
            }
        });

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*
     * 初始化列表数据
     */
    public void initData() {
        map.put("pageIndex", pageIndex);
        RxUtil.subscribeWithLife(yktApi.pageTestUser(map), this, new HttpCallBack<ResponseResult<Page<RecordMap>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<RecordMap>> result) {
                // Once the server reports the last page, load-more stays off until a
                // pull-to-refresh turns it back on.
                if (result.data.isLastPage) {
                    xrv_activity_xy_agreement_list_recyclerView.setLoadingMoreEnabled(false);
                }
                // A null list leaves the loaded records untouched, but the loading indicators are
                // still stopped below.
                if (null != result.data.list) {
                    if (1 == pageIndex) {
                        mRecordMapsList.clear();
                    }
                    mRecordMapsList.addAll(result.data.list);
                }
                // Both indicators are stopped whichever one started the load, so neither spinner
                // is left running.
                xrv_activity_xy_agreement_list_recyclerView.loadMoreComplete();
                xrv_activity_xy_agreement_list_recyclerView.refreshComplete();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // A failed first page empties the list; a failed later page keeps the loaded
                // records and steps pageIndex back so the next load-more asks for it again.
                if (1 == pageIndex) {
                    mRecordMapsList.clear();
                } else {
                    pageIndex -= 1;
                }
                mAdapter.notifyDataSetChanged();
                xrv_activity_xy_agreement_list_recyclerView.loadMoreComplete();
                xrv_activity_xy_agreement_list_recyclerView.refreshComplete();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the add screen (request 11) with result 12 shows the help page and
        // reloads the list from page 1.
        if (11 == requestCode && 12 == resultCode) {
            initHtml();
            pageIndex = 1;
            initData();
        }
    }

    /**
     * 获取说明链接
     */
    private void initHelp() {
        // Stores the rich-text link returned for type 4 in htmlUrl; a null payload leaves it
        // unchanged.
        RxUtil.subscribeWithLife(gApi.getRichText(4, "", ""), this, new HttpCallBack<ResponseResult<String>>() {
            @Override
            public void onSuccess(ResponseResult<String> result) {
                if (null != result.data) {
                    htmlUrl = result.data;
                }
            }
        });
    }

    private void initHtml() {
        // Replaces the list with the help page; the WebView is set up again on every call.
        web_shuoming.setVisibility(View.VISIBLE);
        bt_finish.setVisibility(View.VISIBLE);
        xrv_activity_xy_agreement_list_recyclerView.setVisibility(View.GONE);
        final WebSettings webSettings = web_shuoming.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置可以支持缩放
        webSettings.setSupportZoom(true);
        //设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        web_shuoming.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each followed link in this same WebView, and returning true stops the
                // system from handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
        web_shuoming.loadUrl("http://app.example/index.html#/richText?type=4");
    }

    //支付宝支付
    public void zhifubaoPay(String payDetal, String money, String title){
        tradeAppPay(payDetal, money, title);
    }

    private void tradeAppPay(String payDetailId, String money, String title) {
        // The record id goes in as the merchant trade number and the amount string is passed
        // through unchanged; the returned order string goes straight to pay.
        TradeAppPay tradeAppPay = new TradeAppPay();
        tradeAppPay.setAccountId(SpUtil.getSpUtil(this).get("elecId"));
        tradeAppPay.setAccountType("3");
        tradeAppPay.setAmount(money);
        tradeAppPay.setOutTradeNo(payDetailId);
        tradeAppPay.setPayType("11");
        tradeAppPay.setPassbackParams("11");
        RxUtil.subscribeWithLife(aApi.tradeAppPay(tradeAppPay), this, new HttpCallBack<ResponseResult<String>>() {
            @Override
            public void onSuccess(ResponseResult<String> result) {
                pay(result.data);
            }

        });
    }

    /**
     * 支付宝处理方法
     *
     */
    public void pay(final String info) {

        // 必须异步调用
        Thread payThread = new Thread() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs on this separate
                // thread and not on the UI thread.
                PayTask alipay = new PayTask(XYAgreementRecordListActivity.this);
                Map<String, String> result = alipay.payV2(info, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result map to mHandler, which handles it on the main thread.
                mHandler.sendMessage(msg);
            }
        };
        payThread.start();
    }

    //微信支付_新
    public void weixinPay(String payDetal, String money, String title){
        payWeixinNew(payDetal, money, title);
    }

    private void payWeixinNew(String payDetailId, String money, String title) {
        // A new API object is created for each payment and kept in the field that the response
        // callback below uses.
        api = WXAPIFactory.createWXAPI(XYAgreementRecordListActivity.this, AppConstant.WEIXINID);
        WeChatAppPayParam weChatAppPayParam = new WeChatAppPayParam();
        weChatAppPayParam.setAmount(String.valueOf(money));
        weChatAppPayParam.setAppCode("YKT");
        weChatAppPayParam.setOutTradeNo(payDetailId);
        weChatAppPayParam.setPassbackParams("11");
        weChatAppPayParam.setPayType("11");
        RxUtil.subscribeWithLife(appPayApi.appPay(weChatAppPayParam), this, new HttpCallBack<ResponseResult<WeChatAppPay>>() {
            @Override
            public void onSuccess(ResponseResult<WeChatAppPay> result) {
                if (null != result.data) {
                    WeChatAppPay weChatAppPay = result.data;
                    // Each PayReq field is copied from the server's prepay response; nothing is
                    // sent if that response has no data.
                    PayReq req = new PayReq();
                    req.appId = weChatAppPay.getAppid();
                    req.prepayId = weChatAppPay.getPrepayid();
                    req.nonceStr = weChatAppPay.getNoncestr();
                    req.timeStamp = weChatAppPay.getTimestamp();
                    req.packageValue = weChatAppPay.getPackageValue();
                    req.partnerId = weChatAppPay.getPartnerid();
                    req.sign = weChatAppPay.getSign();
                    // The app is registered before the install check and sendReq.
                    api.registerApp(AppConstant.WEIXINID);
                    if (!api.isWXAppInstalled()) {
                        showToast("微信未安装");
                    } else {
                        api.sendReq(req);
                    }
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onResume() {
        // A WeChat result is left under "weixinPayCode"; the default "-100" means no result is
        // waiting.
        SharedPreferences paycode = getSharedPreferences("paycode", Context.MODE_PRIVATE);
        String weixinPayCode = paycode.getString("weixinPayCode", "-100");
        SharedPreferences.Editor edit = paycode.edit();
        // "0" shows success and reloads page 1, and "-2" shows a failure message; both reset the
        // value to "-100" so the same result is not handled on the next resume. Any other value is
        // left as it is.
        if (weixinPayCode.equals("0")) {
            CustomDialog.alert(XYAgreementRecordListActivity.this, getResources().getString(R.string.message_pay_success), "确定", new CustomDialog.OnConfirmListener() {
                @Override
                public void onConfirmListener() {
                }
            });
            edit.putString("weixinPayCode", String.valueOf("-100"));
            edit.apply();
            pageIndex = 1;
            initData();
        } else if (weixinPayCode.equals("-2")) {
            showToast("支付失败");
            edit.putString("weixinPayCode", String.valueOf("-100"));
            edit.apply();
            // Sets result code 12 with an empty intent for whoever started this activity.
            setResult(12, new Intent());
        }
        super.onResume();
    }

    public void showPopupwindow(String testUserId, String content) {
        mTestUserId = testUserId;
        // Dims the window to 0.7 before showing the popup; the dismiss listener in initPopupwindow
        // sets it back to 1.
        darkenBackground(0.7f);
        commonTipPopupwindow.showAtLocation(rl_root, Gravity.CENTER, 0, 0);
        commonTipPopupwindow.setData("提示", content, "确定", "再想想", false);
    }

    @Override
    public void left() {
        // Cancels the record saved by showPopupwindow and, on success, reloads from page 1;
        // right() does nothing.
        RxUtil.subscribeWithLife(yktApi.cancelTestUser(mTestUserId), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
                pageIndex = 1;
                initData();
            }
        });
    }

    @Override
    public void right() {

    }
}
