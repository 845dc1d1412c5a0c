/*
 * Binds or changes an Alipay account through a chain of steps that starts at the bind button. The
 * user first asks for a verification code for the mobile number passed in, and a 60-second
 * countdown blocks repeat requests. Then check() validates the form, fetchAlipayId submits
 * alipayAddDto and stores the returned id, createPayOrder asks the server for an order string, and
 * payWithAlipay runs the Alipay SDK on a worker thread. The SDK result comes back through
 * payHandler, and only status 9000 leads on to bindAlipayAccount, which returns result code 1001
 * and closes the screen. The timer, countdownHandler and canGetCode together control the state of
 * the code button.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.annotation.SuppressLint;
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

import com.alipay.sdk.app.PayTask;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.PayResult;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.enterprise.entity.TradeAppPay;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AlipayAddDto;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.StringUtils;

import account.CustomerApi;
import account.CustomerApiFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.finance.FinanceApi;
import app.finance.FinanceApiFactory;

/**
 * 绑定/修改支付宝账号
 */
public class BindAlipayActivity extends BaseToActivity implements View.OnClickListener {

    /**
     * One instance, created in init, is reused: each valid bind click overwrites all its fields
     * before fetchAlipayId sends it.
     */
    private AlipayAddDto alipayAddDto;//添加支付宝请求

    private TextView bindButton;//绑定按钮
    private EditText accountInput,//账号
            nameInput,//姓名
            codeInput,//验证码
            confirmAccountInput;//确认账号输入框

    private TextView getCodeButton;//获取验证码按钮
    private TextView tipText;//错误提示框

    private Timer timer;//定时器，用于按钮计时
    private TimerTask timerTask;//定时任务，用于按钮计时
    /**
     * Counts down once per countdownHandler message and is set back to 60 when it reaches zero, so
     * each new countdown starts from 60.
     */
    private int countdownSeconds = 60;//按钮表示的计时变量

    /**
     * Set to false in onClick before the code request goes out. It becomes true again only when
     * that request fails or the countdown ends, so repeated taps cannot start a second request or
     * timer.
     */
    private boolean canGetCode = true;//是否可以发送验证码的标识符/状态码
    /**
     * Only the exact value "modify" selects the modify title; any other value, including null when
     * the extra is missing, shows the bind title.
     */
    private String bindType;//行为类型
    private String mobile;//手机号
    /**
     * Filled from the addAlipay response. It is then used as the out trade number of the payment
     * order and as the only parameter of the bind request.
     */
    private String alipayId;//支付宝id

    private FinanceApi userService;//Api接口
    private CustomerApi configService;//Api接口
    /**
     * Static so that checkAliPayInstalled() can reach a PackageManager. It holds the application
     * context, set by init(), and that method can't be used before then.
     */
    private static Context appContext;//上下文

    /**
     * 初始化方法
     */
    private void init() {
        //状态栏样式
        setStatusBar(false);
        initBlackBackButton();

        // Must run before any payment result arrives, because checkAliPayInstalled reads this
        // static field.
        appContext = getApplicationContext();

        //从前一个页面接收数据
        Intent intent = getIntent();
        // getStringExtra returns null when the caller did not supply the extra, and that null
        // would then be sent with the code request and the DTO.
        bindType = intent.getStringExtra("bindType");
        mobile = intent.getStringExtra("mobile");

        //创建Api接口
        userService = FinanceApiFactory.create();
        configService = CustomerApiFactory.create();

        //设置标题样式
        if ("modify".equals(bindType)) {
            setTitleStyle("修改支付宝账号", R.color.color_222222, true);
        } else {
            setTitleStyle("绑定支付宝账号", R.color.color_222222, true);
        }

        alipayAddDto = new AlipayAddDto();
    }

    /**
     * 检查输入
     *
     * @return 输入是否有效
     */
    public boolean check() {
        if (StringUtils.isEmpty(accountInput.getText().toString())) {
            tipText.setText("支付宝账号不能为空");
            tipText.setVisibility(View.VISIBLE);
            return false;
        }
        if (StringUtils.isEmpty(confirmAccountInput.getText().toString())) {
            tipText.setText("确认账号不能为空");
            tipText.setVisibility(View.VISIBLE);
            return false;
        }

        if (!(accountInput.getText().toString()).equals(confirmAccountInput.getText().toString())) {
            tipText.setText("支付宝账号不一致");
            tipText.setVisibility(View.VISIBLE);
            return false;
        }
        if (StringUtils.isEmpty(nameInput.getText().toString())) {
            tipText.setText("姓名不能为空");
            tipText.setVisibility(View.VISIBLE);
            return false;
        }
        // The checks run in order and stop at the first failure, so only one message is shown at a
        // time; the code is checked only for presence, not for format or length.
        if (StringUtils.isEmpty(codeInput.getText().toString())) {
            tipText.setText("验证码不能为空");
            tipText.setVisibility(View.VISIBLE);
            return false;
        }

        return true;
    }

    /**
     *  绑定点击监听器
     */
    private void bindClickListeners() {
        // Both buttons share onClick, which tells them apart by view id.
        bindButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    /**
     * 获取页面元素
     */
    private void findViews() {
        bindButton = findViewById(R.id.tv_activity_bind_alipay_bind);
        accountInput = findViewById(R.id.et_activity_bind_alipay_account1);
        nameInput = findViewById(R.id.et_activity_bind_alipay_name);
        codeInput = findViewById(R.id.et_activity_bind_alipay_code);
        getCodeButton = findViewById(R.id.tv_activity_bind_alipay_getCode);
        tipText = findViewById(R.id.tv_activity_bind_alipay_tip);
        confirmAccountInput = findViewById(R.id.et_activity_bind_alipay_account2);
    }

    /**
     * 获取支付宝账户ID
     */
    private void fetchAlipayId() {
        // First network step of binding. On success it chains straight into createPayOrder; on
        // failure it shows the error text and the chain stops.
        NetRequestUtils.subscribeContextWithProgressAndFlag(userService.addAlipay(alipayAddDto), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                // The cast assumes data is a String; any other type throws ClassCastException
                // here.
                alipayId = (String) responseResult.data;
                createPayOrder();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                tipText.setText(e.getMessage());
                tipText.setVisibility(View.VISIBLE);
            }
        }, false);
    }

    /**
     * 绑定/修改支付宝账号
     */
    private void bindAlipayAccount() {
        // Runs only after payHandler sees status 9000, and sends nothing but the stored alipayId.
        Map params = new HashMap<>();
        params.put("alipayId", alipayId);

        NetRequestUtils.subscribeContextWithProgressAndFlag(userService.bindAlipay(params), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                ToastUtils.getInstance().showTextToast("绑定支付宝账号成功！");
                // Hands result code 1001 to the activity that started this one before finish()
                // closes the screen.
                setResult(1001);
                finish();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                tipText.setText(e.getMessage());
                tipText.setVisibility(View.VISIBLE);
            }
        }, false);
    }

    /**
     * 处理点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_activity_bind_alipay_bind:
                if (check()) {
                    // The confirm field is used only for the match check in check(); just the
                    // first account field is sent.
                    alipayAddDto.setAlipayAccount(accountInput.getText().toString());
                    alipayAddDto.setAlipayName(nameInput.getText().toString());
                    alipayAddDto.setMoblie(mobile);
                    alipayAddDto.setUserType("3");
                    alipayAddDto.setCode(codeInput.getText().toString());
                    alipayAddDto.setUserId(elecId);

                    fetchAlipayId();
                }
                break;

            case R.id.tv_activity_bind_alipay_getCode:
                if (canGetCode) {
                    canGetCode = false;
                    // canGetCode is cleared before the request so that a second tap during the
                    // network call is ignored.
                    sendVerifyCode();
                }
                break;

            default:
                break;
        }
    }



    /**
     * 本机是否安装支付宝应用
     * @return
     */
    public static boolean checkAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed activity handles the alipays scheme, so
        // the method reports false; appContext must already be set by init.
        ComponentName componentName = intent.resolveActivity(appContext.getPackageManager());
        return componentName != null;
    }


    /**
     * 支付宝异步处理Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        // The handler is created as the activity is built on the main thread, so this runs on that
        // thread and may touch views and start the bind request.
        @Override
        public void handleMessage(Message msg) {
            //支付宝异步处理
            if (msg.what == 1) {
                // msg.obj is the map returned by payV2, and what 1 is the only code payWithAlipay
                // sends.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Example: status 9000 continues to binding; 8000 only shows a pending toast;
                    // 6001 shows nothing; 4000 shows an install prompt or a failure message; any
                    // other value shows the failure message.
                    bindAlipayAccount();

                } else if (TextUtils.equals(resultStatus, "8000")) {
                    ToastUtils.getInstance().showTextToast("支付结果确认中");

                } else if (TextUtils.equals(resultStatus, "6001")) {
                    // 6001 不作提示
                } else if (TextUtils.equals(resultStatus, "4000")) {

                    //4000 时区分是否安装了支付宝
                    if (!checkAliPayInstalled()) {
                        ToastUtils.getInstance().showTextToast("请先安装支付宝客户端");
                    } else {
                        ToastUtils.getInstance().showTextToast("支付失败" + payResult.toString());
                    }
                } else {
                    ToastUtils.getInstance().showTextToast("支付失败" + payResult.toString());
                }
            }
        }
    };

    /**
     * 调用支付宝发起支付
     *
     * @param orderInfo
     */
    private void payWithAlipay(final String orderInfo) {
        // payV2 blocks until the SDK finishes, so it runs on a new thread, and its result goes
        // back to payHandler as a message with what set to 1.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BindAlipayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * 创建支付订单
     */
    private void createPayOrder() {

        // The order reuses alipayId as its out trade number and carries a fixed amount string of
        // "0.1".
        TradeAppPay tradeAppPay = new TradeAppPay();
        tradeAppPay.setAccountId(elecId);
        tradeAppPay.setAccountType("3");
        tradeAppPay.setAmount("0.1");//金额
        tradeAppPay.setOutTradeNo(alipayId);
        tradeAppPay.setPayType("6");
        tradeAppPay.setPassbackParams("6");

        NetRequestUtils.subscribeContextWithProgress(userService.tradeAppPay(tradeAppPay), this, new HttpCallBack<ResponseResult<String>>() {
            @Override
            public void onSuccess(ResponseResult<String> stringResponseResult) {
                // The returned order string goes unchanged to payV2.
                payWithAlipay(stringResponseResult.data);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                tipText.setText(e.getMessage());
                tipText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        NetRequestUtils.subscribeContextWithProgress(configService.sendVerificationCode(mobile), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                // The countdown starts only after the server accepts the request; until it ends,
                // canGetCode stays false.
                startCount();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // Re-enables the button so the user can try again at once.
                canGetCode = true;
            }
        });
    }

    /**
     * 处理计时器
     */
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(android.os.Message msg) {
            try {
                // Trace: the first tick shows 60 and lowers it to 59, and the tick after the one
                // showing 1 takes the else branch. That is about 60 seconds after the start, when
                // the button is restored and the timer is cancelled.
                if (countdownSeconds > 0) {
                    getCodeButton.setText("重新获取(" + countdownSeconds + ")");
                    getCodeButton.setBackgroundResource(R.drawable.new_background_gray_radius_3);
                    getCodeButton.setTextColor(getResources().getColor(R.color.color_9FA4B3));
                    //计时器变量自减1
                    countdownSeconds--;
                } else {
                    canGetCode = true;
                    getCodeButton.setText("重新获取");
                    getCodeButton.setBackgroundResource(R.drawable.new_background_green_radius_3);
                    getCodeButton.setTextColor(getResources().getColor(R.color.white));
                    countdownSeconds = 60; //重置计时器
                    timer.cancel(); //销毁定时器
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     *开始计时
     */
    public void startCount() {
        // A new Timer is made on each call; canGetCode stays false until the countdown ends, so
        // only one timer runs at a time.
        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                // The TimerTask runs on the Timer's own thread, so it only posts an empty message
                // and leaves all view updates to countdownHandler on the main thread.
                Message message = new Message();
                countdownHandler.sendMessage(message);
            }
        };
        //0表示立即执行，1000表示一秒，任务从0ms后第一次执行，时间间隔为1000ms
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // timer is still null if no code was ever requested. Cancelling stops further ticks after
        // the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 创建时调用
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_activity_bind_alipay);

        // findViews must come before bindClickListeners, which sets listeners on the found views.
        // init must also run first, because click handling uses the DTO and API objects it
        // creates.
        findViews();
        init();
        bindClickListeners();
    }

}
