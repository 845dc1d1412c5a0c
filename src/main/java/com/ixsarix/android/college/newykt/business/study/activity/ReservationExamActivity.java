/*
 * Lets a learner reserve either an offline practical-training class or an exam session from a
 * paged list, paying a fee first when the server asks for one. onCreate binds the views, reads
 * intent extras into fields and into the shared requestParams map, then builds the list and three
 * popups. loadData picks one of two paged endpoints by entryType. A confirmed reservation either
 * books a class directly or goes through checkRepeatExamFee, and a returned payDetailId opens the
 * pay popup. Alipay results come back through messageHandler and WeChat results through shared
 * preferences read in onResume; on success both re-run checkRepeatExamFee for selectedTest.
 */
package com.ixsarix.android.college.newykt.business.study.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.PayResult;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.activity.BaiDuMapActivity;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPay;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPayParam;
import com.ixsarix.android.college.newykt.business.common.popupwindow.PayPopupwindow;
import com.ixsarix.android.college.newykt.business.enterprise.entity.TradeAppPay;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.study.adapter.OfflineTestAdapter;
import com.ixsarix.android.college.newykt.business.study.entity.CrmOrgPage;
import com.ixsarix.android.college.newykt.business.study.entity.OfflineTestClass;
import com.ixsarix.android.college.newykt.business.study.entity.RepeatExamFee;
import com.ixsarix.android.college.newykt.business.study.popupwindow.ConfirmReservationPopupwindow;
import com.ixsarix.android.college.newykt.business.study.popupwindow.OrgListPopupWindow;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.RequestCodes;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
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

/**
 * 预约线下培训（预约考试）
 */
public class ReservationExamActivity extends BaseToActivity implements View.OnClickListener,
        ConfirmReservationPopupwindow.ReservationConfirmListener, BDLocationListener,
        OrgListPopupWindow.OrgCheckListener, PayPopupwindow.PayCallback {

    /**
     * 根视图
     */
    private RelativeLayout rootLayout;

    /**
     * 线下考试列表适配器
     */
    private OfflineTestAdapter adapter;

    /**
     * 线下考试列表
     */
    private List<OfflineTestClass> testList = new ArrayList<>();

    /**
     * 预约提示布局
     */
    private LinearLayout tipLayout;

    /**
     * 机构/考点名称
     */
    private TextView orgNameView;

    /**
     * 机构/考点 切换布局
     */
    private LinearLayout siteLayout;

    /**
     * 切换提示图标
     */
    private ImageView pointIcon;

    /**
     * 机构/考点 标题，这里根据入口类型有不同显示
     */
    private TextView siteTitleView;

    /**
     * 无数据提示
     */
    private LinearLayout noDataLayout;

    /**
     * 列表根布局
     */
    private LinearLayout listLayout;

    /**
     * 列表
     */
    private XRecyclerView recyclerView;

    /**
     * 列表布局管理器
     */
    private LinearLayoutManager layoutManager;

    /**
     * 预约弹窗
     */
    private ConfirmReservationPopupwindow timePopup;

    /**
     * 考点列表弹窗
     */
    private OrgListPopupWindow sitePopup;

    /**
     * 支付弹窗
     */
    private PayPopupwindow payPopup;

    /**
     * 请求参数
     */
    private Map requestParams = new HashMap();

    /**
     * 当前页码
     */
    private int pageIndex = 1;

    /**
     * 定位客户端
     */
    private LocationClient locationClient;

    /**
     * 线下接口
     */
    private ApiService offlineApi;

    /**
     * 入口类型:1:实操培训/其他：考试预约
     */
    private int entryType;

    /**
     * 机构ID
     */
    private String orgId;

    /**
     * 考点ID
     */
    private String testOrgId;

    /**
     * 课程ID
     */
    private String courseId;

    /**
     * 课程min_id
     */
    private String courseMinId;

    /**
     * 机构名称/考点名称
     */
    private String orgName;

    /**
     * 线下用户ID
     */
    private String offlineUserId;

    /**
     * 定位到的经纬度
     */
    private double longitude, latitude;

    /**
     * 考试状态
     */
    private int testState;

    /**
     * 学习状态
     */
    private int studyStatus;

    /**
     * 学时数量
     */
    private double classHour;

    /**
     * 报名数量
     */
    private int enrollCount;

    /**
     * 考试类型
     */
    private int testType;

    /**
     * 当前选中的线下考试
     */
    private OfflineTestClass selectedTest;

    /**
     * Finance service used only by payByAlipay to obtain the order string that is handed to the
     * Alipay SDK.
     */
    private FinanceApi tradeApi;

    /**
     * Recreated on every payByWeChat call and registered with the app id just before each payment
     * request.
     */
    private IWXAPI wxApi;

    /**
     * Server endpoint that builds the WeChat app-pay parameters (prepay id, nonce, sign and so on)
     * for an out trade number.
     */
    private WeChatPayApi wxPayApi;

    /**
     * 待支付的业务ID
     */
    private String payDetailId;

    /**
     * 开启支付时的支付金额
     */
    private double payMoney;

    /**
     * 检测支付宝是否安装时使用的上下文
     */
    private static Context appContext;

    /**
     * 支付返回处理
     */
    private Handler messageHandler = new Handler() {
        // The Handler is built while the activity is constructed on the main thread, so
        // handleMessage runs there even though alipay() posts from a worker thread; that is why
        // the toasts and network calls below can touch the UI.
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is ever sent, by alipay(), so the default branch only guards against
            // stray messages.
            switch (msg.what) {
                case 1:
                    // msg.obj is the Map<String, String> returned by PayTask.payV2; PayResult
                    // wraps it to read the status code.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A successful payment re-submits the reservation for the same
                        // selectedTest; if the server then returns no payDetailId,
                        // checkRepeatExamFee reports success and finishes the activity.
                        checkRepeatExamFee(selectedTest);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为"8000"则代表支付结果确认中
                        ToastUtils.getInstance().showTextToast("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 判断resultStatus 为"6001"则代表用户中途取消
                    } else {
                        // 其他值就可以判断为支付失败
                        if (TextUtils.equals(resultStatus, "4000")) {
                            // For status "4000" the message depends on whether any app can open
                            // the Alipay scheme URI; this uses the static appContext that init
                            // assigns.
                            if (!checkAliPayInstalled()) {
                                ToastUtils.getInstance().showTextToast("请先安装支付宝客户端");
                            } else {
                                // Both failure toasts use the same text, so a 4000 with Alipay
                                // installed looks the same to the user as any other unrecognised
                                // status.
                                ToastUtils.getInstance().showToast("支付失败", ReservationExamActivity.this, false, 1);
                            }
                        } else {
                            ToastUtils.getInstance().showToast("支付失败", ReservationExamActivity.this, false, 1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 预约线下培训
     *
     * @param offlineTest
     */
    private void reserveOfflineClass(OfflineTestClass offlineTest) {

        // A fresh map is used here instead of requestParams, so the paging and course keys of the
        // list request are not sent with the booking.
        Map params = new HashMap();
        params.put("offlineClassId", offlineTest.getOfflineClassId());
        params.put("offlineUserId", offlineUserId);
        // Only onSuccess is overridden, so a failed booking falls back to HttpCallBack's default
        // failure handling and the activity stays open for another try.
        NetRequestUtils.subscribeContextWithProgress(offlineApi.addOfflineClassUser(params), ReservationExamActivity.this,
                new HttpCallBack<ResponseResult>() {
                    @Override
                    public void onSuccess(ResponseResult result) {
                        ToastUtils.getInstance().showTextToast("预约成功");
                        // Closing the activity after a successful booking returns the user to the
                        // caller; no result is set.
                        finish();
                    }
                });
    }

    /**
     * 检查复训费用，正常预约
     *
     * @param offlineTest 当前预约考试信息
     */
    private void checkRepeatExamFee(OfflineTestClass offlineTest) {
        // selectedTest is stored before the request so both payment paths (messageHandler and
        // onResume) can re-submit the same test after the user pays.
        selectedTest = offlineTest;
        Map params = new HashMap();
        params.put("offlineTestId", offlineTest.getOfflineTestId());
        params.put("offlineUserId", offlineUserId);
        // Besides the test and user, the chosen time slot id is sent, so one test can be booked at
        // different times.
        params.put("offlineTestTimeId", offlineTest.getOfflineTestTimeId());
        NetRequestUtils.subscribeContextWithProgress(offlineApi.addOfflineTestUser(params), ReservationExamActivity.this,
                new HttpCallBack<ResponseResult<RepeatExamFee>>() {
                    @Override
                    public void onSuccess(ResponseResult<RepeatExamFee> result) {
                        // A null data object or an empty payDetailId both mean no fee is owed and
                        // the booking is already done.
                        if (result.data == null || StringUtils.isEmpty(result.data.getPayDetailId())) {
                            // 无需缴费，预约成功
                            ToastUtils.getInstance().showTextToast("预约成功");
                            finish();
                        } else {
                            // payDetailId and payMoney are kept in fields because pay(channel) is
                            // called later from the pay popup; payDetailId becomes the out trade
                            // number for either channel.
                            payDetailId = result.data.getPayDetailId();
                            payMoney = result.data.getMoney();
                            payPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                            // The pay popup's dismiss listener in initPopupwindow restores the
                            // alpha to 1, so this dimming lasts only while the popup is open.
                            darkenBackground(0.5f);
                            payPopup.setPayInfo(result.data.getMoney(), 0.0, 1);
                        }
                    }
                });
    }

    /**
     * 申请定位权限
     */
    private void requestLocationPermission() {
        // Both coarse and fine location are requested together; the callback receives one combined
        // answer.
        final String[] permissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // When shouldGoToSettings returns false, an explanation popup about location use is shown;
        // the permission request below is made in either case.
        if (!PermissionUtils.shouldGoToSettings(permissions, this, ReservationExamActivity.this, 3)) {
            PermissionUtils.showPopup(ReservationExamActivity.this, ReservationExamActivity.this, rootLayout,
                    3, "定位权限使用说明", "用于获取考点地址");
        }
        // Location starts only on grant; a denial shows a toast and leaves longitude and latitude
        // at 0.0.
        PermissionUtils.requestPermissions(permissions, ReservationExamActivity.this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean isPermit) {
                if (isPermit) {
                    startLocation();
                } else {
                    ToastUtils.getInstance().showTextToast("请打开手机定位");
                }
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initRecycler() {
        // A single vertical list; the XRecyclerView supplies the pull-to-refresh and load-more
        // spinners.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter receives the same testList instance that the loaders fill, so they only
        // mutate the list and call notifyDataSetChanged; the state numbers are copied in once, so
        // later changes to these fields do not reach it.
        adapter = new OfflineTestAdapter(this, testList, entryType, testState, studyStatus, testType,
                classHour, enrollCount);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 1 and re-enables load-more, which a last-page response
                // may have switched off.
                pageIndex = 1;
                recyclerView.setLoadingMoreEnabled(true);
                loadData();
            }

            @Override
            public void onLoadMore() {
                // pageIndex advances before the request; a failed request steps it back.
                pageIndex++;
                // loadData copies the just-incremented pageIndex into requestParams before
                // sending.
                loadData();
            }
        });
        adapter.setOnReservationListener(new OfflineTestAdapter.OnReservationListener() {
            @Override
            public void onDetailClick(final OfflineTestClass offlineTest) {
                // Opening the map for a test needs location permission first; if it is denied,
                // nothing happens.
                PermissionUtils.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION}, ReservationExamActivity.this,
                        new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onResult(boolean isPermit) {
                                if (isPermit) {
                                    Intent toMapIntent = new Intent();
                                    toMapIntent.putExtra("lat", offlineTest.getLat());
                                    toMapIntent.putExtra("lng", offlineTest.getLng());
                                    // The map title uses the activity's current orgName, not a
                                    // per-item name, while coordinates and address come from the
                                    // clicked item.
                                    toMapIntent.putExtra("taskPlaceName", orgName);
                                    toMapIntent.putExtra("taskPlace", offlineTest.getAddress());
                                    toMapIntent.setClass(ReservationExamActivity.this, BaiDuMapActivity.class);
                                    startActivity(toMapIntent);
                                }
                            }
                        });
            }

            @Override
            public void onReserveClick(OfflineTestClass offlineTest) {
                // The confirm popup is shown first and filled afterwards; the user's confirmation
                // comes back through reservationConfirm.
                timePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                timePopup.showReservation(entryType, offlineTest, testType);
                darkenBackground(0.6f);
            }
        });
    }

    /**
     * 绑定点击事件监听器
     */
    private void bindClickListeners() {
        // Only siteLayout gets a click listener; init enables or disables it, and a disabled view
        // delivers no clicks, so onClick only runs when switching sites is allowed.
        siteLayout.setOnClickListener(this);
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        try {
            // A new client is created on every call; onDestroy stops whichever one is current.
            locationClient = new LocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //注册监听函数
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setCoorType("bd09ll");//设置坐标类型
        // Requests full address details; onReceiveLocation needs the city from them to accept a
        // fix.
        option.setAddrType("all");
        locationClient.setLocOption(option);
        // The client keeps running until onReceiveLocation sees a city or the activity is
        // destroyed.
        locationClient.start();
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        // All ids come from R.layout.new_reservation_exam; this must run before init, which sets
        // text and visibility on these views.
        rootLayout = findViewById(R.id.rl_root);
        recyclerView = findViewById(R.id.xrv_activity_reservation_exam_recyclerView);
        tipLayout = findViewById(R.id.ll_activity_reservation_exam_tip);
        orgNameView = findViewById(R.id.tv_activity_reservation_exam_orgName);
        siteLayout = findViewById(R.id.ll_activity_reservation_exam_site);
        noDataLayout = findViewById(R.id.ll_activity_reservation_exam_no_data);
        listLayout = findViewById(R.id.ll_activity_reservation_exam_recyclerView);
        pointIcon = findViewById(R.id.iv_activity_reservation_exam_point);
        siteTitleView = findViewById(R.id.tv_activity_reservation_exam_siteTitle);
    }

    /**
     * 加载列表数据
     */
    private void loadData() {
        // orgId is rewritten on every load so that an org picked through orgCheck is used; the
        // courseId and pageSize keys set in init stay in the same shared map.
        requestParams.put("orgId", orgId);
        // 如果是考证(线下实操培训)
        if (1 == entryType) {
            // entryType 1 uses the practical-training class endpoint; any other value uses the
            // exam endpoint.
            loadOfflineTestList();
        } else {
            loadTestList();
        }
    }

    /**
     * 加载预约线下实操数据
     */
    private void loadOfflineTestList() {
        // The current page number is copied into the shared map at call time; pageSize stays at
        // the 10 set in init.
        requestParams.put("pageIndex", pageIndex);
        NetRequestUtils.subscribeContextWithProgress(offlineApi.pageOfflineClassAq(requestParams), ReservationExamActivity.this,
                new HttpCallBack<ResponseResult<Page<OfflineTestClass>>>() {
                    @Override
                    public void onSuccess(ResponseResult<Page<OfflineTestClass>> result) {
                        if (result.data != null) {
                            // A last page turns load-more off; only a refresh or an org change
                            // turns it back on.
                            if (result.data.isLastPage) {
                                recyclerView.setLoadingMoreEnabled(false);
                            }
                            if (result.data.list != null) {
                                // Page 1 replaces the list and later pages append. For example,
                                // with pageSize 10, page 1 returning 10 items gives 10 rows; page
                                // 2 returning 4 with isLastPage gives 14 rows and load-more
                                // switches off.
                                if (pageIndex == 1) {
                                    testList.clear();
                                }
                                testList.addAll(result.data.list);
                            }
                        }

                        // The empty view is chosen from the whole accumulated list, so an empty
                        // later page never hides rows that are already shown.
                        if (testList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            listLayout.setVisibility(View.VISIBLE);
                        }

                        // Both completion calls are made because the request may have come from
                        // either a pull-to-refresh or a load-more.
                        recyclerView.loadMoreComplete();
                        recyclerView.refreshComplete();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        // Stepping back makes the next load-more ask for the same page again:
                        // pageIndex 3 fails, becomes 2, and the next onLoadMore requests 3 again
                        // while the shown rows stay.
                        if (pageIndex > 1) {
                            pageIndex--;
                            recyclerView.loadMoreComplete();
                            return;
                        }
                        // A failed first page empties the whole list and shows the no-data view.
                        testList.clear();
                        noDataLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        recyclerView.loadMoreComplete();
                        recyclerView.refreshComplete();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 加载预约考试数据
     */
    private void loadTestList() {
        // Same paging and empty-state rules as loadOfflineTestList; only the endpoint differs.
        requestParams.put("pageIndex", pageIndex);
        NetRequestUtils.subscribeContextWithProgress(offlineApi.pageOfflineTest(requestParams), ReservationExamActivity.this,
                new HttpCallBack<ResponseResult<Page<OfflineTestClass>>>() {
                    @Override
                    public void onSuccess(ResponseResult<Page<OfflineTestClass>> result) {
                        if (result.data != null) {
                            if (result.data.isLastPage) {
                                recyclerView.setLoadingMoreEnabled(false);
                            }
                            if (result.data.list != null) {
                                if (pageIndex == 1) {
                                    testList.clear();
                                }
                                testList.addAll(result.data.list);
                            }
                        }

                        if (testList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            listLayout.setVisibility(View.VISIBLE);
                        }

                        recyclerView.loadMoreComplete();
                        recyclerView.refreshComplete();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        // As in the class loader, a failed later page keeps the current rows and
                        // rolls the page number back for a retry.
                        if (pageIndex > 1) {
                            pageIndex--;
                            recyclerView.loadMoreComplete();
                            return;
                        }
                        // A failed first page clears the rows and shows the no-data view.
                        testList.clear();
                        noDataLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        recyclerView.loadMoreComplete();
                        recyclerView.refreshComplete();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 支付宝支付
     */
    private void payByAlipay(String pv) {
        // Builds the trade request from the fee state saved by checkRepeatExamFee; the account id
        // is read from shared preferences under "elecId".
        TradeAppPay tradeAppPay = new TradeAppPay();
        tradeAppPay.setAccountId(SharedPrefsHelper.getInstance(ReservationExamActivity.this)
                .getString("elecId"));
        tradeAppPay.setAccountType("3");
        // payMoney is the fee amount the server returned, formatted as a money string for the
        // trade request.
        tradeAppPay.setAmount(StringUtils.formatMoney(payMoney));
        // The out trade number is payDetailId, passed in by pay(channel).
        tradeAppPay.setOutTradeNo(pv);
        tradeAppPay.setPayType("200");
        tradeAppPay.setPassbackParams("200");
        NetRequestUtils.subscribeContextWithProgress(tradeApi.tradeAppPay(tradeAppPay),
                ReservationExamActivity.this, new HttpCallBack<ResponseResult<String>>() {
                    @Override
                    public void onSuccess(ResponseResult<String> result) {
                        // result.data is the order string for the Alipay SDK; alipay() runs the
                        // payment on a worker thread.
                        alipay(result.data);
                    }
                });
    }

    /**
     * 微信支付
     */
    private void payByWeChat(String pv) {
        // The API object is bound to the app id before any request, then registered again just
        // before sendReq.
        wxApi = WXAPIFactory.createWXAPI(this, RequestCodes.WECHAT_APP_ID);
        WeChatAppPayParam weChatAppPayParam = new WeChatAppPayParam();
        weChatAppPayParam.setAmount(StringUtils.formatMoney(payMoney));
        weChatAppPayParam.setAppCode("YKT");
        weChatAppPayParam.setOutTradeNo(pv);
        weChatAppPayParam.setPassbackParams("200");
        weChatAppPayParam.setPayType("200");

        // The server turns the out trade number and amount into the fields needed for a WeChat
        // PayReq.
        NetRequestUtils.subscribeContextWithProgress(wxPayApi.createAppPay(weChatAppPayParam),
                ReservationExamActivity.this, new HttpCallBack<ResponseResult<WeChatAppPay>>() {
                    @Override
                    public void onSuccess(ResponseResult<WeChatAppPay> result) {
                        // A null data object ends the flow with no message and no payment request.
                        if (result.data != null) {
                            WeChatAppPay weChatAppPay = result.data;
                            // Every PayReq field, signature included, is copied unchanged from the
                            // server response; the client computes nothing itself.
                            PayReq request = new PayReq();
                            request.appId = weChatAppPay.getAppid();
                            request.prepayId = weChatAppPay.getPrepayid();

                            request.nonceStr = weChatAppPay.getNoncestr();
                            request.timeStamp = weChatAppPay.getTimestamp();
                            request.packageValue = weChatAppPay.getPackageValue();
                            request.partnerId = weChatAppPay.getPartnerid();
                            request.sign = weChatAppPay.getSign();

                            ToastUtils.getInstance().showTextToast("正常调起支付");
                            // 在支付之前，先将应用注册到微信
                            wxApi.registerApp(RequestCodes.WECHAT_APP_ID);
                            // Checked after registration: with WeChat missing, only a toast is
                            // shown and no request leaves the app.
                            if (!wxApi.isWXAppInstalled()) {
                                ToastUtils.getInstance().showTextToast("微信未安装");
                            } else {
                                // The result does not come back here; onResume reads it later from
                                // the "paycode" shared preferences.
                                wxApi.sendReq(request);
                            }
                        }
                    }
                });
    }

    /***
     * 检测是否安装支付宝
     * @return
     */
    public static boolean checkAliPayInstalled() {
        // Installation is judged by whether any activity can handle an Alipay scheme URI.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no app handles the intent; this method is static and
        // needs the appContext that init assigns.
        ComponentName componentName = intent.resolveActivity(appContext.getPackageManager());
        return componentName != null;
    }

    /**
     * 初始化
     */
    private void init() {
        // The service clients are created before anything below can issue a request.
        offlineApi = ApiProvider.getApiService();
        tradeApi = FinanceApiFactory.create();
        wxPayApi = WeChatPayApiFactory.getWeChatPayApi();
        // Kept in a static field so the static checkAliPayInstalled can reach a PackageManager.
        appContext = getApplicationContext();
        initBackButton();
        setStatusBar(false);
        StatusBarUtils.setStatusBarMode(this, false);
        StatusBarUtils.setStatusBarStyle(this, false);
        // A missing "type" extra defaults to 0, which takes the exam-booking branch.
        entryType = getIntent().getIntExtra("type", 0);
        orgId = getIntent().getStringExtra("orgId");
        orgName = getIntent().getStringExtra("orgName");
        courseId = getIntent().getStringExtra("courseId");
        courseMinId = getIntent().getStringExtra("courseMinId");
        offlineUserId = getIntent().getStringExtra("offlineUserId");
        testState = getIntent().getIntExtra("testState", 0);
        studyStatus = getIntent().getIntExtra("studyStatus", 0);
        testType = getIntent().getIntExtra("testType", 0);
        testOrgId = getIntent().getStringExtra("testOrgId");
        classHour = getIntent().getDoubleExtra("classHour", 0);
        enrollCount = getIntent().getIntExtra("enrollCount", 0);
        // 如果是考证(线下实操培训)
        if (1 == entryType) {
            setTitleText("预约实操培训");
            // Both branches write the "courseId" key: the practical-training entry sends courseId,
            // the exam entry sends courseMinId.
            requestParams.put("courseId", courseId);
            tipLayout.setVisibility(View.VISIBLE);
            siteTitleView.setText("机构");
        } else {
            setTitleText("预约考试");
            tipLayout.setVisibility(View.GONE);
            requestParams.put("courseId", courseMinId);
            siteTitleView.setText("考点");
        }
        // Fixed page size shared by both list endpoints.
        requestParams.put("pageSize", 10);

        // 未指定考点且为考试预约入口时，允许切换考点
        if (StringUtils.isEmpty(testOrgId) && 1 != entryType) {
            // In this branch no list request is made here; after location is requested, the list
            // stays empty until an org is picked in the site popup and orgCheck calls loadData.
            pointIcon.setVisibility(View.VISIBLE);
            siteLayout.setEnabled(true);
            // 申请定位权限
            requestLocationPermission();
        } else {
            // 不允许切换考点，隐藏指示图标，禁用点击，加载预约数据
            pointIcon.setVisibility(View.GONE);
            // Only the fixed-site branch shows the org name from the intent right away.
            orgNameView.setText(orgName);
            siteLayout.setEnabled(false);
            // The first list request is sent here, during onCreate.
            loadData();
        }
    }

    /**
     * 初始化弹窗
     */
    private void initPopupwindow() {
        // 时间弹窗
        timePopup = new ConfirmReservationPopupwindow(this, this);
        // Each popup restores the window alpha to 1 on dismiss, undoing whatever dimming was
        // applied when it was shown.
        timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // 切换考点弹窗
        sitePopup = new OrgListPopupWindow(this, this, ReservationExamActivity.this, courseMinId, entryType);
        sitePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // 支付弹窗
        payPopup = new PayPopupwindow(this, this);
        payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }

    /**
     * 支付宝支付业务
     *
     * @param payInfoM
     */
    public void alipay(final String payInfoM) {
        // payV2 blocks until the user finishes paying, so it must run off the main thread; the
        // result is posted to messageHandler.
        Thread alipayThread = new Thread() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ReservationExamActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfoM, true);
                // what = 1 is the case that messageHandler processes.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                messageHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        alipayThread.start();
    }

    @Override
    public void onClick(View v) {
        // Only the site row is handled; it can be clicked only when init enabled it.
        switch (v.getId()) {
            // 展示机构/考点列表弹窗
            case R.id.ll_activity_reservation_exam_site:
                sitePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                darkenBackground(0.6f);
                // The coordinates are passed after the popup is shown; they stay 0.0 if no
                // location fix has arrived yet.
                sitePopup.setLocation(latitude, longitude);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Setup order matters: bindViews before init (which touches views), and init before
        // initRecycler and initPopupwindow, which read entryType, courseMinId and the state fields
        // that init sets.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_reservation_exam);
        bindViews();
        init();
        initRecycler();
        bindClickListeners();
        initPopupwindow();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // 未获取到城市时重新定位
        if (StringUtils.isEmpty(bdLocation.getAddress().city)) {
            // A fix without a city is thrown away and the client restarts.
            locationClient.restart();
        } else {
            // The first fix with a city is kept and the client stops, so later clicks on the site
            // row use this one position.
            longitude = bdLocation.getLongitude();
            latitude = bdLocation.getLatitude();
            locationClient.stop();
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onResume() {
        /**
         * 处理微信支付返回结果
         */
        SharedPreferences wxSharedPreferences = getSharedPreferences("paycode", MODE_PRIVATE);
        // "-100" is the value written back after each result is handled, so it stands for no
        // pending WeChat result.
        String weChatPayCode = wxSharedPreferences.getString("weixinPayCode", "-100");
        SharedPreferences.Editor wxPayEditor = wxSharedPreferences.edit();
        // The code is reset before re-submitting, so a later onResume does not process the same
        // payment twice.
        if (weChatPayCode.equals("0")) {
            wxPayEditor.putString("weixinPayCode", "-100");
            wxPayEditor.apply();
            // 正常返回
            if (selectedTest != null) {
                // selectedTest is null when no fee check ran in this activity, so a stale success
                // code is then cleared and ignored.
                checkRepeatExamFee(selectedTest);
            }
        } else if (weChatPayCode.equals("-2")) {
            // 用户取消，提示支付失败
            ToastUtils.getInstance().showToast("支付失败", this, false, 1);
            // A cancel code is reset as well; codes other than "0" and "-2" are left as they are.
            wxPayEditor.putString("weixinPayCode", "-100");
            wxPayEditor.apply();
        }
        super.onResume();
    }

    @Override
    public void orgCheck(CrmOrgPage data) {
        // 机构（考点）没有变化,不处理
        if (data.getOrgId().equals(orgId)) {
            return;
        }
        // 变更机构
        orgName = data.getOrgName();
        orgNameView.setText(orgName);
        orgId = data.getOrgId();
        // A new org starts again from page 1 with load-more enabled; loadData writes the new orgId
        // into requestParams.
        pageIndex = 1;
        recyclerView.setLoadingMoreEnabled(true);
        // 加载数据
        loadData();
    }

    /**
     * Channel 2 pays through WeChat and channel 1 through Alipay; any other value is ignored. Both
     * use the payDetailId saved by checkRepeatExamFee.
     */
    @Override
    public void pay(int channel) {
        // 微信支付
        if (2 == channel) {
            payByWeChat(payDetailId);
            // 支付宝支付
        } else if (1 == channel) {
            payByAlipay(payDetailId);
        }
    }

    @Override
    public void reservationConfirm(OfflineTestClass offlineTest) {
        // 如果是考证类型(实操培训)入口
        if (1 == entryType) {
            // Practical-training classes are booked with no fee check; exam entries go through
            // checkRepeatExamFee, which may start a payment.
            reserveOfflineClass(offlineTest);
        } else {
            checkRepeatExamFee(offlineTest);
        }
    }

    @Override
    protected void onDestroy() {
        // The client exists only if startLocation ran; stopping it ends any location updates still
        // pending for this activity.
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stop();
        }
    }
}
