/*
 * Takes an amount and runs a two-step top-up. First addCashin creates a cash-in record on the
 * server, then the returned cash-in id and the typed amount go to the Alipay SDK. The SDK call
 * blocks, so it runs on a new thread and posts its result map to payHandler. payHandler runs on
 * the main thread, turns the status into a toast, and closes the screen only on status 9000. The
 * static appContext, set in init, is what the static checkAliPayInstalled uses to query installed
 * apps.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.finance.FinanceApi;
import app.finance.FinanceApiFactory;

import com.alipay.sdk.app.PayTask;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.PayResult;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.entity.Cashin;
import com.ixsarix.android.college.newykt.business.userCenter.entity.CashinAddDto;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.AlipayOrder;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.Map;

/**
 * Description: 账户中心 充值
 */
public class RechargeActivity extends BaseToActivity implements View.OnClickListener {
    private TextView confirmButton;
    private EditText moneyInput;
    private FinanceApi paymentApi;
    private CashinAddDto cashinDto;


    /**
     * Accepts any text that Double.parseDouble reads as above zero. "12.5" passes, "0" and "-3"
     * fail the sign test, and "abc" throws and is caught as a malformed amount. The empty test
     * runs first so an empty field gets its own message.
     */
    private boolean check() {
        if (StringUtils.isEmpty(moneyInput.getText().toString())) {
            ToastUtils.getInstance().showTextToast("金额为空");
            return false;
        }
        try {
            if (Double.parseDouble(moneyInput.getText().toString()) <= 0) {
                ToastUtils.getInstance().showTextToast("金额必须大于零");
                return false;
            }
        } catch (Exception e) {
            ToastUtils.getInstance().showTextToast("请输入正确金额");
            return false;
        }
        return true;
    }


    private void init() {
        setStatusBar(true);
        initBackButton();
        setTitleText("充值");
        setRootBackground(R.color.color_3D6EFF);
        StatusBarUtils.setStatusBarDark(this, false);
        // This is stored statically because the static checkAliPayInstalled reads it. It must be
        // set before a payment result arrives. It holds the application context, so no finished
        // screen is kept.
        appContext = getApplicationContext();
        paymentApi = FinanceApiFactory.create();
        cashinDto = new CashinAddDto();
    }

    private void submitRecharge() {
        if (!check()) {
            return;
        }
        // This parse cannot throw, since check just accepted the same text.
        cashinDto.setAmount(Double.parseDouble(moneyInput.getText().toString()));
        cashinDto.setUserId(elecId);
        cashinDto.setUserType("3");

        NetRequestUtils.subscribeContextWithProgress(paymentApi.addCashin(cashinDto), this, new HttpCallBack<ResponseResult<Cashin>>() {
            @Override
            public void onSuccess(ResponseResult<Cashin> data) {
                // The server's cash-in id is passed into the Alipay order string built in pay.
                String cashinId = data.data.getCashinId();
                pay(cashinId);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        });
    }


    private void bindListeners() {
        confirmButton.setOnClickListener(this);


    }

    private void findViews() {
        confirmButton = findViewById(R.id.tv_activity_recharge_confirm);
        moneyInput = findViewById(R.id.et_activity_recharge_money);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_recharge_confirm:
                submitRecharge();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_recharge);
        init();
        findViews();
        bindListeners();
    }

    /**
     * 支付
     */
    public void pay(String cashinId) {
        // Validates again and reads the amount straight from the field, so the order string
        // carries whatever the input holds at this moment.
        if (!check()) {
            return;
        }
        // 订单
        String orderInfo = AlipayOrder.buildOrderString("支付", "客户充值", cashinId, moneyInput.getText().toString(), "1", true);
        final String orderInfo2 = orderInfo;

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks this worker thread until the Alipay flow ends and returns a string
                // map. Its second argument asks the SDK to show its loading indicator.
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo2, true);


                // what = 1 is the only case payHandler acts on. Sending through the handler moves
                // the result onto the main thread, where the toasts and finish run.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static Context appContext;
    /**
     * 处理支付结果的handler
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 9000 is the only status that closes the screen. 8000 shows a pending notice,
                    // 6001 shows nothing, and any other status shows a failure toast with the
                    // parsed result text.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.getInstance().showTextToast("支付成功");
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.getInstance().showTextToast("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 用户取消支付，不提示
                    } else {

                        // For 4000 the message depends on whether any app answers the alipays
                        // scheme. If none is found, the user is asked to install the client;
                        // otherwise the generic failure text is shown.
                        if (TextUtils.equals(resultStatus, "4000")) {
                            //判断是否安装了支付宝客户端
                            if (!checkAliPayInstalled()) {
                                ToastUtils.getInstance().showTextToast("请先安装支付宝客户端");
                            } else {
                                ToastUtils.getInstance().showTextToast("支付失败" + payResult.toString());
                            }
                        } else {
                            // 其他值判断为支付失败
                            ToastUtils.getInstance().showTextToast("支付失败" + payResult.toString());
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * 检查支付宝客户端是否安装
     *
     * @return {boolean}
     */
    public static boolean checkAliPayInstalled() {
        // An implicit view intent on this URI resolves to a component only when an installed app
        // handles it, and null means none does. appContext must already be set by init, or the
        // lookup throws NullPointerException.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(appContext.getPackageManager());

        return componentName != null;
    }


}
