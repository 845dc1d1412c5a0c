/*
 * Shows a checkout screen for one course order and pays it by WeChat, Alipay or the in-app wallet.
 * Order data (title, order number, amount, image, enrolled text) arrives as intent extras in
 * onCreate. The account balance is then fetched to label the wallet option. The submit button
 * dispatches on mType to one of three server calls. Alipay reports back through mHandler from a
 * worker thread. WeChat's outcome is read from shared preferences in onResume. Success, and also
 * the back key, close the screen with result code 12.
 */
package com.ixsarix.android.college.newykt.business.course.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.PayResult;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPay;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPayParam;
import com.ixsarix.android.college.newykt.business.common.widget.AppPayApi;
import com.ixsarix.android.college.newykt.business.common.widget.AppPayApiFactory;
import com.ixsarix.android.college.newykt.business.common.widget.YktApi;
import com.ixsarix.android.college.newykt.business.common.widget.YktApiFactory;
import com.ixsarix.android.college.newykt.business.enterprise.entity.TradeAppPay;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.activity.AgreementActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AccountInfo;
import com.ixsarix.android.college.newykt.business.userCenter.widget.AccountApi;
import com.ixsarix.android.college.newykt.business.userCenter.widget.AccountApiFactory;
import com.ixsarix.android.college.newykt.business.utils.ImageHelper;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.newykt.business.utils.ToastUtil;
import com.ixsarix.android.college.utils.AppConstant;
import com.ixsarix.android.college.utils.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class CoursePayActivity extends BaseToActivity implements View.OnClickListener {

    /**
     * Selected payment method: 1 is WeChat, 2 is Alipay, 3 is wallet. init sets it to 1 and
     * onClick changes it; the submit branch reads it.
     */
    private int mType;
    private IWXAPI api;
    /**
     * Order amount from the "payMoney" extra. It stays 0 when the extra is absent, because
     * getDoubleExtra falls back to its default.
     */
    private double payMoney;
    private String outTradeNo;
    private RoundedImageView riv_activity_course_pay_image;
    private TextView tv_activity_course_pay_count;
    private TextView tv_activity_course_pay_title;
    private TextView tv_activity_course_pay_money;
    private TextView tv_activity_course_pay_money2;
    private LinearLayout ll_activity_course_pay_wechat;
    private ImageView iv_activity_course_pay_wechat;
    private LinearLayout ll_activity_course_pay_alipay;
    private ImageView iv_activity_course_pay_alipay;
    private LinearLayout ll_activity_course_pay_wallet;
    private ImageView iv_activity_course_pay_wallet;
    private TextView tv_activity_course_pay_wallet;
    private TextView tv_activity_course_pay_submit;
    private TextView tv_activity_course_pay_agreement;
    /**
     * Wallet balance filled by getAccount. It is 0 until that request succeeds, so any positive
     * payMoney counts as more than the balance before then.
     */
    private double unbalance;
    private String coursetitle;
    private AccountApi aApi;
    private YktApi yktApi;
    private AppPayApi appPayApi;

    /**
     * Created on the main thread, so messages sent from the Alipay worker thread are handled on
     * the UI thread, where toasts and finish() are allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // msg.obj is the map returned by PayTask.payV2 in alipay(); only what == 1
                    // carries that map.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.getInstance().showToast("支付成功");
                        // Same result code as wallet success and the back key, so the caller gets
                        // 12 whether or not payment went through.
                        setResult(12, new Intent());
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.getInstance().showToast("支付结果确认中");
                        }
                    }
                    break;
                case 2:
                    ToastUtil.getInstance().showToast("检查结果为：" + msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_pay);
        // initView must run before init, because init writes the intent data into these views.
        // getAccount runs last because it compares the balance with the payMoney that init sets.
        initView();
        init();
        initListener();
        getAccount();
    }

    private void initView() {
        riv_activity_course_pay_image = (RoundedImageView) findViewById(R.id.riv_activity_course_pay_image);
        tv_activity_course_pay_count = (TextView) findViewById(R.id.tv_activity_course_pay_count);
        tv_activity_course_pay_title = (TextView) findViewById(R.id.tv_activity_course_pay_title);
        tv_activity_course_pay_money = (TextView) findViewById(R.id.tv_activity_course_pay_money);
        tv_activity_course_pay_money2 = (TextView) findViewById(R.id.tv_activity_course_pay_money2);
        ll_activity_course_pay_wechat = (LinearLayout) findViewById(R.id.ll_activity_course_pay_wechat);
        iv_activity_course_pay_wechat = (ImageView) findViewById(R.id.iv_activity_course_pay_wechat);
        ll_activity_course_pay_alipay = (LinearLayout) findViewById(R.id.ll_activity_course_pay_alipay);
        iv_activity_course_pay_alipay = (ImageView) findViewById(R.id.iv_activity_course_pay_alipay);
        ll_activity_course_pay_wallet = (LinearLayout) findViewById(R.id.ll_activity_course_pay_wallet);
        iv_activity_course_pay_wallet = (ImageView) findViewById(R.id.iv_activity_course_pay_wallet);
        tv_activity_course_pay_wallet = (TextView) findViewById(R.id.tv_activity_course_pay_wallet);
        tv_activity_course_pay_submit = (TextView) findViewById(R.id.tv_activity_course_pay_submit);
        tv_activity_course_pay_agreement = (TextView) findViewById(R.id.tv_activity_course_pay_agreement);
    }

    private void init() {
        setBarInit(false);
        setBackActionBlack();
        setNavTitleAndColor("确认订单", R.color.color_222222, true);
        aApi = AccountApiFactory.get();
        appPayApi = AppPayApiFactory.get();
        yktApi = YktApiFactory.get();
        coursetitle = getIntent().getStringExtra("coursetitle");   //课程名称
        outTradeNo = getIntent().getStringExtra("outTradeNo");     //订单编号
        try {
            // Double.toString formats the labels below: an extra of 100 shows as "￥100.0" and 99.5
            // as "￥99.5". They are not rounded through StringUtil.douToStr the way the request
            // amounts are.
            payMoney = getIntent().getDoubleExtra("payMoney", 0);
        } catch (Exception e) {
            ToastUtil.getInstance().showToast("参数有误，请重新生成");
            e.printStackTrace();
        }
        ImageHelper.display(getIntent().getStringExtra("imgUrl"), riv_activity_course_pay_image);
        tv_activity_course_pay_count.setText(getIntent().getStringExtra("injoUser"));
        tv_activity_course_pay_title.setText(coursetitle);
        tv_activity_course_pay_money.setText("￥" + payMoney);
        tv_activity_course_pay_money2.setText("￥" + payMoney);
        // WeChat is preselected, matching the icon's selected state; submitting without touching
        // any option pays by WeChat.
        mType = 1;
        iv_activity_course_pay_wechat.setSelected(true);
    }

    private void initListener() {
        ll_activity_course_pay_wechat.setOnClickListener(this);
        ll_activity_course_pay_alipay.setOnClickListener(this);
        ll_activity_course_pay_wallet.setOnClickListener(this);
        tv_activity_course_pay_submit.setOnClickListener(this);
        tv_activity_course_pay_agreement.setOnClickListener(this);
    }

    /**
     * Loads the account balance for the inherited elecId with account type "3". The request is
     * bound to this activity's lifecycle through RxUtil.subscribeWithLife.
     */
    private void getAccount() {
        RxUtil.subscribeWithLife(aApi.getAccountInfoById(elecId, "3"), this, new HttpCallBack<ResponseResult<AccountInfo>>() {
            @Override
            public void onSuccess(ResponseResult<AccountInfo> result) {
                // A null balance counts as 0. For example, payMoney 50 with unbalance 30 takes the
                // first branch and appends the insufficient-balance note to the wallet label.
                if (result.data.getUnbalance() != null) {
                    unbalance = result.data.getUnbalance();
                } else {
                    unbalance = 0d;
                }
                if (payMoney > unbalance) {
                    tv_activity_course_pay_wallet.setText("（¥" + StringUtil.douToStr(unbalance) + "余额不足）");
                } else {
                    tv_activity_course_pay_wallet.setText("（¥" + StringUtil.douToStr(unbalance) + "）");
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The three method rows update mType and keep exactly one icon selected. The submit and
        // agreement views start actions.
        switch (v.getId()) {
            case R.id.ll_activity_course_pay_wechat:
                mType = 1;
                iv_activity_course_pay_wechat.setSelected(true);
                iv_activity_course_pay_alipay.setSelected(false);
                iv_activity_course_pay_wallet.setSelected(false);
                tv_activity_course_pay_submit.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                // Only the WeChat row re-enables the submit view explicitly; the Alipay row
                // changes just its background.
                tv_activity_course_pay_submit.setEnabled(true);
                break;
            case R.id.ll_activity_course_pay_alipay:
                mType = 2;
                iv_activity_course_pay_wechat.setSelected(false);
                iv_activity_course_pay_alipay.setSelected(true);
                iv_activity_course_pay_wallet.setSelected(false);
                tv_activity_course_pay_submit.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);

                break;
            case R.id.ll_activity_course_pay_wallet:
                mType = 3;
                iv_activity_course_pay_wechat.setSelected(false);
                iv_activity_course_pay_alipay.setSelected(false);
                iv_activity_course_pay_wallet.setSelected(true);
                // A balance below the price only switches the submit background to the alpha
                // variant; the view stays clickable. The submit branch therefore checks the
                // balance again.
                if (payMoney > unbalance) {
                    tv_activity_course_pay_submit.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                } else {
                    tv_activity_course_pay_wallet.setText("（¥" + StringUtil.douToStr(unbalance) + "）");
                    tv_activity_course_pay_submit.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                }
                break;
            case R.id.tv_activity_course_pay_agreement:
                Intent intent = new Intent();
                intent.setClass(CoursePayActivity.this, AgreementActivity.class);
                // Tells AgreementActivity which agreement to show; 21 is passed as is.
                intent.putExtra("agreementType", 21);
                startActivity(intent);
                break;
            case R.id.tv_activity_course_pay_submit:
                // Each method only starts a request here. Closing the screen happens later, in the
                // matching success callback or in onResume.
                if (1 == mType) {       //使用微信付款
                    payWeixinNew();
                } else if (2 == mType) {//使用支付宝付款
                    tradeAppPay();
                } else if (3 == mType) {
                    // 余额不足时不发起钱包支付
                    if (payMoney > unbalance) {

                    } else {
                        walletPay();
                    }
                }
                break;
        }
    }

    /**
     * Asks the server for a signed Alipay order string for outTradeNo and hands it to alipay().
     * The amount is formatted by StringUtil.douToStr, the same as in the WeChat request.
     */
    private void tradeAppPay() {
        TradeAppPay tradeAppPay = new TradeAppPay();
        tradeAppPay.setAccountId(elecId);
        tradeAppPay.setAccountType("3");
        tradeAppPay.setAmount("" + StringUtil.douToStr(payMoney));
        tradeAppPay.setOutTradeNo(outTradeNo);
        tradeAppPay.setPayType("10");
        tradeAppPay.setPassbackParams("10");

        RxUtil.subscribeWithLife(aApi.tradeAppPay(tradeAppPay), this, new HttpCallBack<ResponseResult<String>>() {
            @Override
            public void onSuccess(final ResponseResult<String> result) {
                // result.data is passed to the SDK without a null check, unlike the WeChat path.
                alipay(result.data);
            }
        });
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map
     * is then posted to mHandler as what = 1 for handling on the main thread.
     */
    public void alipay(final String info) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CoursePayActivity.this);
                // The true argument is the SDK's flag for showing its own loading UI while the
                // payment starts.
                Map<String, String> result = alipay.payV2(info, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Requests prepay parameters from the payment service and opens WeChat with them. The outcome
     * is not returned here; this class only learns it when onResume reads weixinPayCode.
     */
    private void payWeixinNew() {
        // A new IWXAPI is created on every submit and stored in the field; the callback below uses
        // that field.
        api = WXAPIFactory.createWXAPI(this, AppConstant.WEIXINID);
        WeChatAppPayParam weChatAppPayParam = new WeChatAppPayParam();
        weChatAppPayParam.setAmount(StringUtil.douToStr(payMoney));
        weChatAppPayParam.setAppCode("YKT");
        weChatAppPayParam.setOutTradeNo(outTradeNo);
        weChatAppPayParam.setPassbackParams("10");
        weChatAppPayParam.setPayType("10");

        RxUtil.subscribeWithLife(appPayApi.appPay(weChatAppPayParam), this, new HttpCallBack<ResponseResult<WeChatAppPay>>() {
            @Override
            public void onSuccess(ResponseResult<WeChatAppPay> result) {
                // A null data object means no payment is started and nothing is shown.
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
                    // registerApp runs before isWXAppInstalled and sendReq, so the request goes
                    // out under AppConstant.WEIXINID.
                    api.registerApp(AppConstant.WEIXINID);
                    if (!api.isWXAppInstalled()) {
                        ToastUtil.getInstance().showToast("微信未安装");
                    } else {
                        api.sendReq(req);
                    }
                }
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void onResume() {
        // Reads the WeChat payment code from the "paycode" preferences each time the screen
        // returns to the foreground; "-1" is used when no value is stored.
        SharedPreferences mySharedPreferences = getSharedPreferences("paycode",
                Activity.MODE_PRIVATE);
        String weixinCode = mySharedPreferences.getString("weixinPayCode", "-1");
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        // "0" and "-2" are overwritten with "-100" before anything else. The stored value outlives
        // this activity, so a leftover code would otherwise act again on the next resume or the
        // next pay screen. Only "0" closes the screen with result 12; any other value is left
        // unchanged.
        if (weixinCode.equals("0")) {
            edit.putString("weixinPayCode", String.valueOf("-100"));
            edit.apply();
            setResult(12, new Intent());
            finish();
        } else if (weixinCode.equals("-2")) {
            edit.putString("weixinPayCode", String.valueOf("-100"));
            edit.apply();
        }
        super.onResume();
    }

    /**
     * Pays from the account balance by sending the order number as payDetailNo. On success it
     * closes with result 12 and shows the success toast. The request is reached only after the
     * submit branch has confirmed payMoney <= unbalance.
     */
    private void walletPay() {
        Map map = new HashMap<>();
        map.put("payDetailNo", outTradeNo);
        RxUtil.subscribeWithLife(yktApi.accountPay(map), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
                setResult(12, new Intent());
                finish();
                ToastUtil.getInstance().showToast("支付成功");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the same code 12 as a successful payment and consumes the key by finishing
        // here instead of calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(12, new Intent());
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
