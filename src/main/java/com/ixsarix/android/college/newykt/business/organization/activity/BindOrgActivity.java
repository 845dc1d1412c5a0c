/*
 * Screen for binding the user to a work unit under a plan, paying for the plan first when it has a
 * cost. onCreate loads the plan named by the "planId" extra, and loadBindInfo sets the action
 * button's label, enabled state and the cost and tip rows from the plan cost, payDetailNo and
 * payState. Picking a unit in the unit popup enables the button. Tapping the button either submits
 * at once or opens the pay popup, whose callback stores payType and then calls submit. submit's
 * returned string goes to WeChat, Alipay or account payment; Alipay results come back through
 * payHandler and WeChat results are read in onResume.
 */
package com.ixsarix.android.college.newykt.business.organization.activity;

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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.PayResult;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPay;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPayParam;
import com.ixsarix.android.college.newykt.business.common.popupwindow.PayPopupwindow;
import com.ixsarix.android.college.newykt.business.enterprise.entity.TradeAppPay;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.organization.entity.BindOrgResponse;
import com.ixsarix.android.college.newykt.business.organization.entity.PlanUnit;
import com.ixsarix.android.college.newykt.business.organization.popupwindow.BindOrgCompanyPopupWindow;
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

/**
 * desc: 绑定机构
 * 支付状态:0、1待支付,2处理中,3已支付
 */
public class BindOrgActivity extends BaseToActivity implements View.OnClickListener, BindOrgCompanyPopupWindow.UnitChooseListener, PayPopupwindow.PayCallback {
    /****主布局*****/
    private LinearLayout chooseLayout;
    private TextView orgName;
    private TextView workCompany;
    private TextView addButton;
    private LinearLayout rootLayout;
    private TextView planName;
    private TextView costText;
    private LinearLayout costLayout;
    private TextView hasPayText;
    private TextView tipText;

    /****弹框*****/
    private BindOrgCompanyPopupWindow unitPopup;
    private PayPopupwindow payPopup;

    /**
     * Starts as an empty response so onClick and showPayPopup can query it before loadBindInfo's
     * callback replaces it with server data.
     */
    private BindOrgResponse orgResponse = new BindOrgResponse();
    private ApiService orgApi;
    private FinanceApi tradeApi;

    /**
     * Filled by showPayPopup from the account's unbalance; it falls back to 0.0 when the server
     * sends null.
     */
    private double balance;

    private WeChatPayApi wxPayApi;
    private IWXAPI wxApi;
    private String planId;
    private List<PlanUnit> unitList = new ArrayList<>();
    /**
     * Null until the user picks a unit in the popup; button enabling depends on it, and submit
     * reads its id and name.
     */
    private PlanUnit selectedUnit;
    /**
     * Set by the pay popup callback and read in submit's callback: 1 routes to Alipay, 2 to
     * WeChat, 3 to completeBind.
     */
    private int payType;
    /**
     * Empty means the server holds no payment record, so the button depends only on the plan cost;
     * otherwise payState decides.
     */
    private String payDetailNo;
    private int payState;
    /**
     * Kept static so the static checkAliPayInstalled can reach a PackageManager; it is only set
     * once init has run.
     */
    private static Context appContext;//全局context

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_bind_org);
        // Views must be found before init, listeners and popups touch them; loadBindInfo runs last
        // because its callback writes to those views.
        findViews();
        init();
        setListeners();
        initPopupwindow();
        loadBindInfo();
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        chooseLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    private void findViews() {
        chooseLayout = (LinearLayout) findViewById(R.id.ll_activity_bind_org_choose);
        orgName = (TextView) findViewById(R.id.tv_activity_bind_org_orgName);
        workCompany = (TextView) findViewById(R.id.tv_activity_bind_org_workCompany);
        addButton = (TextView) findViewById(R.id.tv_activity_bind_org_add);
        rootLayout = (LinearLayout) findViewById(R.id.ll_activity_bind_org_root);
        planName = (TextView) findViewById(R.id.tv_activity_bind_org_planName);
        costText = (TextView) findViewById(R.id.tv_activity_bind_org_cost);
        hasPayText = (TextView) findViewById(R.id.tv_activity_bind_org_hasPay);
        tipText = (TextView) findViewById(R.id.tv_activity_bind_org_tip);
        costLayout = (LinearLayout) findViewById(R.id.ll_activity_bind_org_cost);
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so results
     * posted from the Alipay worker thread are handled there; what 1 matches the message alipay()
     * sends.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String reslutStatus = payResult.getResultStatus();
                    // Only "9000" counts as success: it returns result 1008 and closes; "8000"
                    // just shows a pending toast; "6001" shows nothing.
                    if (TextUtils.equals(reslutStatus, "9000")) {
                        setResult(1008);
                        finish();
                        ToastUtils.getInstance().showTextToast("支付且绑定成功");
                    } else if (TextUtils.equals(reslutStatus, "8000")) {
                        ToastUtils.getInstance().showTextToast("支付结果确认中");
                    } else if (TextUtils.equals(reslutStatus, "6001")) {

                    } else if (TextUtils.equals(reslutStatus, "4000")) {
                        // For "4000" the toast depends on whether any app can open the alipays:
                        // link, telling a missing client apart from other failures.
                        if (checkAliPayInstalled() == false) {
                            ToastUtils.getInstance().showTextToast("请先安装支付宝客户端");
                        } else {
                            ToastUtils.getInstance().showTextToast("支付失败" + payResult.toString());
                        }
                    } else {
                        ToastUtils.getInstance().showTextToast("支付失败" + payResult.toString());
                    }
                    break;
            }
        }
    };

    private void init() {
        setStatusBar(false);
        initBlackBackButton();
        setTitleStyle("绑定机构",R.color.color_36404B,true);
        orgApi = ApiProvider.create();
        tradeApi = FinanceApiFactory.create();
        wxPayApi = WeChatPayApiFactory.create();
        // getStringExtra returns null when the extra is absent; the value is passed on unchanged
        // to getPlanQRCodeVo and the bind request.
        planId = getIntent().getStringExtra("planId");
        appContext = getApplicationContext();
    }

    private void initPopupwindow() {
        unitPopup = new BindOrgCompanyPopupWindow(this, this);
        unitPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss the unit popup's search bar is shown and its edit field hidden again,
                // so it reopens in its first state, and the background dimming is undone.
                unitPopup.searchBarLayout.setVisibility(View.VISIBLE);
                unitPopup.searchEdit.setVisibility(View.INVISIBLE);
                darkenBackground(1f);
            }
        });
        payPopup = new PayPopupwindow(this, this);
        payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_activity_bind_org_choose:
                // A null unit list is swapped for an empty one so the popup always receives a
                // list.
                if (orgResponse.getPlanUnitVoList() != null) {
                    unitPopup.setUnits(orgResponse.getPlanUnitVoList());
                } else {
                    unitPopup.setUnits(new ArrayList<PlanUnit>());//工作单位列表
                }
                darkenBackground(0.5f);
                unitPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                // Closing the pay popup keeps only one popup on screen at a time.
                payPopup.dismiss();
                break;
            case R.id.tv_activity_bind_org_add:
                // The button label doubles as the mode flag: loadBindInfo sets "保存" when no
                // payment is needed (free plan or payState 3), so that label binds directly and
                // any other label starts payment.
                if ("保存".equals(addButton.getText().toString())) {
                    submit();
                } else {
                    showPayPopup();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹起支付确认弹框
     */
    private void showPayPopup() {
        // Account info is fetched for the "elecId" stored in preferences with type "3"; the popup
        // only opens after success, so setPayInfo always gets the fresh balance next to the plan
        // cost.
        NetRequestUtils.subscribeContextWithProgress(tradeApi.getAccountInfoById(SharedPrefsHelper.getInstance(this).getString("elecId"), "3"), this, new HttpCallBack<ResponseResult<AccountInfo>>() {
            @Override
            public void onSuccess(ResponseResult<AccountInfo> result) {
                if (result.data.getUnbalance() != null) {
                    balance = result.data.getUnbalance();
                } else {
                    balance = 0.0d;
                }
                payPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                darkenBackground(0.5f);
                payPopup.setPayInfo(orgResponse.getPlanCost(), balance, -1);
            }
        });
    }

    private void loadBindInfo() {
        NetRequestUtils.subscribeContextWithProgress(orgApi.getPlanQRCodeVo(this.planId), this, new HttpCallBack<ResponseResult<BindOrgResponse>>() {
            @Override
            public void onSuccess(ResponseResult<BindOrgResponse> result) {
                if (result.data != null) {
                    orgResponse = result.data;
                    payDetailNo = result.data.getPayDetailNo();
                    // No payment record: a zero-cost plan hides the cost and tip rows and shows
                    // "保存"; a plan with a cost hides the paid marker, shows the tip and puts the
                    // formatted cost into the pay label.
                    if (StringUtils.isEmpty(payDetailNo)) {
                        if (0 == orgResponse.getPlanCost()) {
                            costLayout.setVisibility(View.GONE);
                            tipText.setVisibility(View.GONE);
                            // The unit may already be chosen if the user picked one before this
                            // response arrived; otherwise the button stays dimmed and disabled.
                            if (selectedUnit != null) {
                                addButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                                addButton.setEnabled(true);
                            } else {
                                addButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                                addButton.setEnabled(false);
                            }
                            addButton.setText("保存");
                        } else {
                            hasPayText.setVisibility(View.GONE);
                            tipText.setVisibility(View.VISIBLE);
                            if (selectedUnit != null) {
                                addButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                                addButton.setEnabled(true);
                            } else {
                                addButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                                addButton.setEnabled(false);
                            }
                            addButton.setText("支付（¥" + StringUtils.formatAmount(orgResponse.getPlanCost()) + "）并参与");
                        }
                    } else {
                        payState = orgResponse.getPayState();
                        // States 0 and 1 are treated exactly like a fresh unpaid plan.
                        if (0 == payState || 1 == payState) {
                            hasPayText.setVisibility(View.GONE);
                            tipText.setVisibility(View.VISIBLE);
                            if (selectedUnit != null) {
                                addButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                                addButton.setEnabled(true);
                            } else {
                                addButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                                addButton.setEnabled(false);
                            }
                            addButton.setText("支付（¥" + StringUtils.formatAmount(orgResponse.getPlanCost()) + "）并参与");
                        } else if (2 == payState) {
                            hasPayText.setVisibility(View.VISIBLE);
                            hasPayText.setText("(处理中)");
                            tipText.setVisibility(View.VISIBLE);
                            // State 2 disables the button whatever unit is chosen, and
                            // onClick(PlanUnit) does not re-enable it for this state.
                            addButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                            addButton.setEnabled(false);
                            addButton.setText("处理中");
                        } else if (3 == payState) {
                            hasPayText.setVisibility(View.VISIBLE);
                            hasPayText.setText("(已支付)");
                            // State 3 needs no further payment, so the label becomes "保存" and a
                            // later tap binds directly. Any other state leaves the button as the
                            // layout defines it.
                            tipText.setVisibility(View.GONE);
                            if (selectedUnit != null) {
                                addButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                                addButton.setEnabled(true);
                            } else {
                                addButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                                addButton.setEnabled(false);
                            }
                            addButton.setText("保存");
                        }
                    }
                    orgName.setText(orgResponse.getOrgName());
                    planName.setText(orgResponse.getPlanName());
                    // These three labels are filled for every non-null response, whichever branch
                    // ran above.
                    costText.setText("￥" + StringUtils.formatAmount(orgResponse.getPlanCost()));
                }
            }
        });
    }

    /**
     * Both the save path and every pay path go through here: the unit is bound to the plan first,
     * and the returned string is then used as the trade number or payDetailNo.
     */
    private void submit() {
        Map<String, String> map = new HashMap<>();
        map.put("planId", planId);
        map.put("unitId", selectedUnit.getUnitId());
        map.put("unitName", selectedUnit.getUnitName());
        NetRequestUtils.subscribeContextWithProgress(orgApi.bindPlanPeriod(map), this, new HttpCallBack<ResponseResult<String>>() {
            @Override
            public void onSuccess(ResponseResult<String> result) {
                // The label is checked again rather than payType, so a "保存" button finishes right
                // after binding and never pays.
                if ("保存".equals(addButton.getText().toString())) {
                    setResult(1008);
                    finish();
                    ToastUtils.getInstance().showTextToast("添加成功");
                } else if (2 == payType) {
                    payByWeChat(result.data);
                } else if (1 == payType) {
                    payByAlipay(result.data);
                } else if (3 == payType) {
                    completeBind(result.data);
                }
            }
        });
    }

    /**
     * Two calls are chained: the trade request (account from "elecId", type "3", formatted cost,
     * submit's string as trade number) returns an Alipay order string, which alipay() then hands
     * to the SDK.
     */
    private void payByAlipay(String result) {
        TradeAppPay tradeAppPay = new TradeAppPay();
        tradeAppPay.setAccountId(SharedPrefsHelper.getInstance(this).getString("elecId"));
        tradeAppPay.setAccountType("3");
        tradeAppPay.setAmount(StringUtils.formatAmount(orgResponse.getPlanCost()));
        tradeAppPay.setOutTradeNo(result);
        tradeAppPay.setPayType("13");
        tradeAppPay.setPassbackParams("13");
        NetRequestUtils.subscribeContextWithProgress(tradeApi.tradeAppPay(tradeAppPay), this, new HttpCallBack<ResponseResult<String>>() {
            @Override
            public void onSuccess(ResponseResult<String> result) {
                alipay(result.data);
            }
        });
    }

    /**
     * A single accountPay call with submit's payDetailNo; its success is reported as both paid and
     * bound, with result 1008.
     */
    private void completeBind(String payDetailNo) {
        Map<String, String> map = new HashMap<>();
        map.put("payDetailNo", payDetailNo);
        NetRequestUtils.subscribeContextWithProgress(orgApi.accountPay(map), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
                setResult(1008);
                finish();
                ToastUtils.getInstance().showTextToast("支付且绑定成功");
            }
        });
    }

    /**
     * 微信支付
     */
    private void payByWeChat(String adNo) {
        // A new API object is made for each payment; registerApp runs before the install check
        // further down.
        wxApi = WXAPIFactory.createWXAPI(this, RequestCodes.WX_APP_ID);
        WeChatAppPayParam appPayParam = new WeChatAppPayParam();
        appPayParam.setAmount(StringUtils.formatAmount(orgResponse.getPlanCost()));
        appPayParam.setAppCode("YKT");
        appPayParam.setOutTradeNo(adNo);
        appPayParam.setPassbackParams("13");
        appPayParam.setPayType("13");
        NetRequestUtils.subscribeContextWithProgress(wxPayApi.weChatAppPay(appPayParam), this, new HttpCallBack<ResponseResult<WeChatAppPay>>() {
            @Override
            public void onSuccess(ResponseResult<WeChatAppPay> result) {
                // When the server returns no data nothing happens and no message is shown.
                if (result.data != null) {
                    WeChatAppPay weChatAppPay = result.data;
                    PayReq req = new PayReq();
                    req.appId = weChatAppPay.getAppid();
                    req.prepayId = weChatAppPay.getPrepayid();
                    req.nonceStr = weChatAppPay.getNoncestr();
                    req.timeStamp = weChatAppPay.getTimestamp();
                    req.packageValue = weChatAppPay.getPackageValue();
                    req.partnerId = weChatAppPay.getPartnerid();
                    req.sign = weChatAppPay.getSign();
                    ToastUtils.getInstance().showTextToast("正常调起支付");
                    wxApi.registerApp(RequestCodes.WX_APP_ID);
                    // Without WeChat installed only a toast appears; when a request is sent, the
                    // outcome is picked up later in onResume.
                    if (!wxApi.isWXAppInstalled()) {
                        ToastUtils.getInstance().showTextToast("微信未安装");
                    } else {
                        // 发送请求
                        wxApi.sendReq(req);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(PlanUnit unit) {
        workCompany.setText(unit.getUnitName());
        selectedUnit = unit;
        if (StringUtils.isEmpty(payDetailNo)) {
            addButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
            addButton.setEnabled(true);
        } else {
            if (0 == payState || 1 == payState || 3 == payState) {
                addButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                addButton.setEnabled(true);
            }
        }
    }

    /**
     * 检查金额大于零
     */
    private boolean check() {
        // Guards only the Alipay path. For example, a cost of 0 shows the toast and stops before
        // the SDK is called.
        if (orgResponse.getPlanCost() <= 0) {
            ToastUtils.getInstance().showTextToast("金额必须大于零");
            return false;
        }
        return true;
    }

    public void alipay(final String orderInfo) {
        if (!check()) {
            return;
        }
        // payV2 blocks until the payment UI finishes, so it runs on a new thread and posts its
        // result map to payHandler as what 1.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BindOrgActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public static boolean checkAliPayInstalled() {
        // Builds an ACTION_VIEW intent for the alipays: URI; a null resolved component means no
        // installed app can handle it. It relies on appContext having been set in init.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(appContext.getPackageManager());
        return componentName != null;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onResume() {
        //读取微信支付结果
        SharedPreferences pref = getSharedPreferences(
                "paycode", MODE_PRIVATE);
        // Reads weixinPayCode with default "-100". "0" resets it and closes with result 1008; "-2"
        // shows a failure toast and resets it; any other value is left alone. Resetting to "-100"
        // stops the same outcome from being handled again on the next resume.
        String paycode = pref.getString("weixinPayCode", "-100");
        SharedPreferences.Editor editor = pref.edit();
        if (paycode.equals("0")) {
            editor.putString("weixinPayCode", "-100");
            editor.apply();
            setResult(1008);
            finish();
            ToastUtils.getInstance().showTextToast("支付且绑定成功");
        } else if (paycode.equals("-2")) {
            ToastUtils.getInstance().showTextToast("支付失败");
            editor.putString("weixinPayCode", "-100");
            editor.apply();
        }
        super.onResume();
    }

    /**
     * 支付方式回调
     *
     * @param payType
     */
    @Override
    public void pay(int payType) {
        // payType must be stored before submit, because submit's async callback reads it to choose
        // the payment route.
        this.payType = payType;
        submit();
    }
}
