/*
 * Shows a paged list of the user's test orders and lets each row be cancelled, paid or opened as a
 * certificate. Pages come from examApi.pageTestOrder into the orders list the adapter shares,
 * driven by pull-to-refresh, load-more and reloads after payment. Paying runs showBalancePayPopup,
 * which stores selectedOrder and opens PayPopupwindow; its pay callback then routes to WeChat,
 * Alipay or balance payment using that order. Alipay results return through payHandler from a
 * worker thread, WeChat results are read from shared preferences in onResume, and each success
 * reloads from page 1.
 */
package com.ixsarix.android.college.newykt.business.course.fragment;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adorkable.iosdialog.AlertDialog;
import com.alipay.sdk.app.PayTask;
import com.andview.refreshview.XRefreshView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.PayResult;
import com.ixsarix.android.college.newykt.business.base.BaseFragment;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPay;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPayParam;
import com.ixsarix.android.college.newykt.business.common.popupwindow.PayPopupwindow;
import com.ixsarix.android.college.newykt.business.enterprise.entity.TradeAppPay;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.adapter.MyOrderAdapter;
import com.ixsarix.android.college.newykt.business.exam.entity.TestOrder;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.entity.TestUserCert;
import com.ixsarix.android.college.newykt.business.study.popupwindow.StudyCertificatePopupwindow;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AccountInfo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.RequestCodes;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import api.ApiProvider;
import api.ApiService;
import api.WeChatPayApi;
import api.WeChatPayApiFactory;

import app.finance.FinanceApi;
import app.finance.FinanceApiFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseOrderFragment extends BaseFragment implements MyOrderAdapter.OrderActionListener, PayPopupwindow.PayCallback{

    private RecyclerView recyclerView;
    private XRefreshView refreshView;
    private LinearLayout rootLayout;
    // 界面变量
    private LinearLayoutManager layoutManager;
    private MyOrderAdapter adapter;
    private PayPopupwindow paymentPopup;
    private StudyCertificatePopupwindow certificatePopup;
    /**
     * One-based page number sent as pageIndex; load-more raises it before the request and a failed
     * load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * The same list instance is handed to the adapter, so it is only cleared or appended in place
     * and then followed by notifyDataSetChanged.
     */
    private List<TestOrder> orders = new ArrayList<>();
    /**
     * Set at the end of initData so setUserVisibleHint skips reloading until the request map and
     * API clients exist.
     */
    private boolean hasInitialized = false;
    // 代码变量
    private ApiService examApi;
    private FinanceApi payApi;
    private WeChatPayApi wechatApi;
    private IWXAPI wxApi;
    /**
     * Built once in initData and reused for every page request; only the pageIndex entry changes
     * between calls.
     */
    private Map requestParams;
    /**
     * Set when the pay popup opens and read by pay and the three payment methods, which all take
     * its payDetailId and cost.
     */
    private TestOrder selectedOrder;
    /**
     * Static so the static isAlipayInstalled can reach a PackageManager; it is only assigned in
     * initData.
     */
    private static Context appContext;
    private double balance;
    private int searchType;



    /**
     * Receives the map that startAlipayTask posts with what = 1 and turns its resultStatus into a
     * reload or a toast; any other what value is ignored.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A successful payment resets to page 1 and re-enables load-more, since an
                        // earlier last page may have disabled it.
                        pageIndex = 1;
                        refreshView.setPullLoadEnable(true);
                        loadOrders();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.getInstance().showTextToast("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 用户取消支付，不做提示
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        // Status 4000 gives a different message depending on whether any app
                        // handles the alipays scheme.
                        if (!isAlipayInstalled()) {
                            ToastUtils.getInstance().showTextToast("请先安装支付宝客户端");
                        } else {
                            ToastUtils.getInstance().showToast("报名失败", hostActivity, false, 1);
                        }
                    } else {
                        ToastUtils.getInstance().showToast("报名失败", hostActivity, false, 1);
                    }
                    break;
            }
        }
    };

    // 加载证书信息
    private void loadCertificate(String testUserId) {
        // The popup is only shown when the response carries certificate data; the 0.6 alpha is
        // restored to 1 by the dismiss listener set in initPopups.
        NetRequestUtils.subscribeContextWithProgress(examApi.getTestUserCert(testUserId), hostActivity, new HttpCallBack<ResponseResult<TestUserCert>>() {
            @Override
            public void onSuccess(ResponseResult<TestUserCert> testUserCert) {
                if (testUserCert.data != null) {
                    certificatePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                    setWindowAlpha(0.6f);
                    certificatePopup.setCertificate(testUserCert.data);
                }
            }
        });
    }

    /**
     * Must run before the first loadOrders, because it creates the API clients and the shared
     * request map.
     */
    private void initData() {
        examApi = ApiProvider.create();
        payApi = FinanceApiFactory.create();
        wechatApi = WeChatPayApiFactory.create();
        searchType = getArguments().getInt("searchType");
        requestParams = new HashMap<>();
        requestParams.put("pageSize", 10);
        // A searchType of 0, which is also what getInt returns when the key is absent, is sent as
        // an empty string instead of 0.
        requestParams.put("searchType", 0 == searchType ? "" : searchType);
        appContext = hostActivity.getApplicationContext();
        hasInitialized = true;
    }

    private void initRefreshView() {
        // 初始化列表组件
        layoutManager = new LinearLayoutManager(hostActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new MyOrderAdapter(orders, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // 设置下拉刷新
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveForHorizontal(true);
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onRefresh(boolean isPullDown) {
                // The pull-down reload waits 500 ms, then restarts at page 1 so loadOrders clears
                // the list before adding the new rows.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        loadOrders();
                        refreshView.setPullLoadEnable(true);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Advancing first means loadOrders sends the next page; with 10 rows shown and
                // page 1 loaded, this asks for page 2 and appends up to 10 more.
                pageIndex++;
                loadOrders();
            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }
        });
    }

    /**
     * Both popups dim the window when shown, so each dismiss listener puts the alpha back to 1
     * however the popup is closed.
     */
    private void initPopups() {
        paymentPopup = new PayPopupwindow(hostActivity, this);
        paymentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        certificatePopup = new StudyCertificatePopupwindow(hostActivity.getApplicationContext());
        certificatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    private void showBalancePayPopup(final TestOrder order2) {
        // The account is looked up by the stored elecId with account type 3, the same id and type
        // that payByAlipay sends with its trade request.
        NetRequestUtils.subscribeContextWithProgress(payApi.getAccountInfoById(SharedPrefsHelper.getInstance(hostActivity).getString("elecId"), "3"), hostActivity, new HttpCallBack<ResponseResult<AccountInfo>>() {
            @Override
            public void onSuccess(ResponseResult<AccountInfo> response) {
                // A null unbalance is treated as a balance of 0 before being shown in the popup.
                if (response.data.getUnbalance() != null) {
                    balance = response.data.getUnbalance();
                } else {
                    balance = 0;
                }
                // Remembering the order here is what lets the later pay callback know which order
                // is being paid.
                selectedOrder = order2;
                paymentPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                setWindowAlpha(0.5f);
                paymentPopup.setPayInfo(order2.getTestPayCost(), balance, -1);
            }
        });
    }

    /**
     * 支付宝支付
     *
     * @param payDetailNo
     */
    private void payByAlipay(String payDetailNo) {
        TradeAppPay payment = new TradeAppPay();
        payment.setAccountId(SharedPrefsHelper.getInstance(hostActivity).getString("elecId"));
        payment.setAccountType("3");
        // The amount comes from selectedOrder, so this only works after showBalancePayPopup has
        // set it.
        payment.setAmount(StringUtils.formatAmount(selectedOrder.getTestPayCost()));
        payment.setOutTradeNo(payDetailNo);
        payment.setPayType("11");
        payment.setPassbackParams("11");
        NetRequestUtils.subscribeContextWithProgress(payApi.tradeAppPay(payment), hostActivity, new HttpCallBack<ResponseResult<String>>() {
            @Override
            public void onSuccess(ResponseResult<String> response) {
                // The server's response string is passed unchanged to the Alipay SDK as the order
                // info.
                startAlipayTask(response.data);
            }
        });
    }

    /**
     * 余额支付
     *
     * @param payDetailNo
     */
    private void confirmEnroll(String payDetailNo) {
        final Map params = new HashMap();
        params.put("payDetailNo", payDetailNo);
        // On success the list reloads from page 1; on failure the base handling runs first and
        // then the failure toast appears.
        NetRequestUtils.subscribeContextWithProgressAndFlag(examApi.accountPay(params), hostActivity, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult response) {
                pageIndex = 1;
                refreshView.setPullLoadEnable(true);
                loadOrders();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                ToastUtils.getInstance().showToast("报名失败", hostActivity, false, 1);
            }
        }, false);
    }

    /**
     * 微信支付
     *
     * @param payDetailNo
     */
    private void payByWechat(String payDetailNo) {
        // The WeChat API object is created again on each payment and kept in wxApi for the
        // callback below.
        wxApi = WXAPIFactory.createWXAPI(hostActivity, RequestCodes.WECHAT_APP_ID);
        WeChatAppPayParam weChatAppPayModel = new WeChatAppPayParam();
        weChatAppPayModel.setAmount(StringUtils.formatAmount(selectedOrder.getTestPayCost()));
        weChatAppPayModel.setAppCode("YKT");
        weChatAppPayModel.setOutTradeNo(payDetailNo);
        weChatAppPayModel.setPassbackParams("11");
        weChatAppPayModel.setPayType("11");
        NetRequestUtils.subscribeContextWithProgress(wechatApi.appPay(weChatAppPayModel), hostActivity, new HttpCallBack<ResponseResult<WeChatAppPay>>() {
            @Override
            public void onSuccess(ResponseResult<WeChatAppPay> response) {
                if (response.data != null) {
                    WeChatAppPay weChatAppPay = response.data;
                    // The request is filled field by field from the server's prepay data; nothing
                    // is sent when the response has no data.
                    PayReq req = new PayReq();
                    req.appId = weChatAppPay.getAppid();
                    req.prepayId = weChatAppPay.getPrepayid();
                    req.nonceStr = weChatAppPay.getNoncestr();
                    req.timeStamp = weChatAppPay.getTimestamp();
                    req.packageValue = weChatAppPay.getPackageValue();
                    req.partnerId = weChatAppPay.getPartnerid();
                    req.sign = weChatAppPay.getSign();
                    ToastUtils.getInstance().showTextToast("正常调起支付");
                    // The app is registered before the install check, and sendReq is only called
                    // when WeChat is installed.
                    wxApi.registerApp(RequestCodes.WECHAT_APP_ID);
                    if (wxApi.isWXAppInstalled()) {
                        wxApi.sendReq(req);
                    } else {
                        ToastUtils.getInstance().showTextToast("微信未安装");
                    }
                }
            }
        });
    }

    /**
     * 取消订单
     *
     * @param order
     */
    private void cancelOrder(TestOrder order) {
        // Only a successful cancel reloads the list, from page 1 with load-more enabled again.
        NetRequestUtils.subscribeContextWithProgress(examApi.cancelTestUser(order.getTestUserId()), hostActivity, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult response) {
                pageIndex = 1;
                refreshView.setPullLoadEnable(true);
                loadOrders();
            }
        });
    }

    /**
     * Returns true when some activity can handle an alipays URI; it relies on appContext, so
     * initData must have run.
     */
    public static boolean isAlipayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(appContext.getPackageManager());
        return componentName != null;
    }

    /**
     * Lowering alpha with FLAG_DIM_BEHIND dims the host window behind a popup; passing 1f restores
     * full opacity.
     */
    protected void setWindowAlpha(Float alpha) {
        WindowManager.LayoutParams lp = hostActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        hostActivity.getWindow().setAttributes(lp);
    }

    public void loadOrders() {
        // The current pageIndex is written into the shared map just before each request, so
        // callers only need to set the field.
        requestParams.put("pageIndex", pageIndex);
        NetRequestUtils.subscribeContextWithProgress(examApi.pageTestOrder(requestParams), hostActivity, new HttpCallBack<ResponseResult<Page<TestOrder>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<TestOrder>> response) {
                // Reaching the last page turns off load-more; the reset paths turn it back on.
                if (response.data.isLastPage) {
                    refreshView.setPullLoadEnable(false);
                }
                if (response.data.list != null) {
                    // Page 1 replaces the list and later pages append; a null list leaves the rows
                    // as they were but still stops both spinners.
                    if (pageIndex == 1) {
                        orders.clear();
                    }
                    orders.addAll(response.data.list);
                }
                refreshView.stopLoadMore();
                refreshView.stopRefresh();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // A failed load-more steps the page number back and keeps the rows; any other
                // failure empties the whole list.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    orders.clear();
                }
                adapter.notifyDataSetChanged();
                refreshView.stopLoadMore();
                refreshView.stopRefresh();
            }
        });
    }

    @Override
    public void onOrderAction(int action, final TestOrder order) {
        // Action 1 asks for confirmation before cancelling, 2 opens the pay popup, 3 loads the
        // certificate, and other values do nothing.
        if (1 == action) {
            new AlertDialog(hostActivity).init().setMsg("是否确认取消？")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelOrder(order);
                }
            }).show();
        } else if (2 == action) {
            showBalancePayPopup(order);
        } else if (3 == action) {
            loadCertificate(order.getTestUserId());
        }
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.new_fragment_my_order2;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order matters: initData creates the request map and clients, initRefreshView wires
        // the adapter and listener, initPopups builds the popups, and only then is the first page
        // loaded.
        super.onActivityCreated(savedInstanceState);
        initData();
        initRefreshView();
        initPopups();
        loadOrders();
    }

    @Override
    @TargetApi(9)
    public void onResume() {
        // A weixinPayCode of "0" reloads and reports success and "-2" reports failure; both are
        // reset to "-100" so the same result is handled once, and "-100" or any other value is
        // left alone.
        SharedPreferences wxpayPrefs = hostActivity.getSharedPreferences("paycode", 0);
        String code = wxpayPrefs.getString("weixinPayCode", "-100");
        SharedPreferences.Editor editor = wxpayPrefs.edit();
        if (code.equals("0")) {
            editor.putString("weixinPayCode", "-100");
            editor.apply();
            pageIndex = 1;
            refreshView.setPullLoadEnable(true);
            loadOrders();
            ToastUtils.getInstance().showTextToast("支付成功");
        } else if (code.equals("-2")) {
            ToastUtils.getInstance().showToast("报名失败", hostActivity, false, 1);
            editor.putString("weixinPayCode", "-100");
            editor.apply();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_my_order2_recyclerView);
        refreshView = (XRefreshView) view.findViewById(R.id.xrv_fragment_my_order2_refreshView);
        // The root layout is looked up in the host activity, not this fragment's view, and both
        // popups are anchored to it.
        rootLayout = hostActivity.findViewById(R.id.ll_root);
    }

    @Override
    public void pay(int payType) {
        // Type 2 pays with WeChat, 1 with Alipay and 3 with the account balance, all using the
        // order stored by showBalancePayPopup.
        if (2 == payType) {    // 微信
            payByWechat(selectedOrder.getPayDetailId());
        } else if (1 == payType) {
            payByAlipay(selectedOrder.getPayDetailId());
        } else if (3 == payType) {
            confirmEnroll(selectedOrder.getPayDetailId());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible after initialization it reloads from page 1, so
        // switching tabs shows fresh orders.
        if (isVisibleToUser && hasInitialized) {
            pageIndex = 1;
            refreshView.setPullLoadEnable(true);
            loadOrders();
        }
    }

    public void startAlipayTask(final String orderInfo) {
        // payV2 blocks while the Alipay flow runs, so it is called on a new thread and the result
        // is handed to payHandler instead of touching views from that thread.
        Thread payThread = new Thread() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(hostActivity);
                Map<String, String> result = alipay.payV2(orderInfo,true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        payThread.start();
    }
}
