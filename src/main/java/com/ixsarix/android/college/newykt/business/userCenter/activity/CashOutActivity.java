/*
 * Lets the user withdraw balance. On creation it reads the mobile number and balance from the
 * launching intent, shows them, and fetches the bound payout accounts through
 * withdrawApi.getAlipayList. Tapping the code button sends a verification SMS through userApi; on
 * success it starts a one-second Timer whose task posts to countHandler, which runs the countdown
 * on the button and re-enables it at the end. Submitting runs check() first and only then sends a
 * CashoutAddDto to withdrawApi.addCashout, closing the screen on success. With no account bound,
 * tapping the account row opens BindAlipayActivity, and onActivityResult reloads the list.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AlipayParam;
import com.ixsarix.android.college.newykt.business.userCenter.entity.CashoutAddDto;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.StringUtils;

import account.CustomerApi;
import account.CustomerApiFactory;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.finance.FinanceApi;
import app.finance.FinanceApiFactory;

/**
 * 余额提现
 */
public class CashOutActivity extends BaseToActivity implements View.OnClickListener {
    private TextView mobileText;
    private TextView unbalanceText;
    private TextView alipayAccountText;
    private EditText moneyEdit;
    private TextView getCodeText;
    private EditText codeEdit;
    private TextView commitText;
    private LinearLayout alipayLayout;
    private ImageView pointIcon;
    private TextView allText;

    private CustomerApi userApi;
    private FinanceApi withdrawApi;

    private Timer countTimer;
    private TimerTask countTask;

    private String mobile;
    /**
     * Available balance taken from the intent extra; it is the upper bound for the amount in
     * check() and the value written into the amount field by the all-amount button.
     */
    private double balance;
    /**
     * Account from the first entry of the last successful list fetch; while it is null or empty,
     * check() blocks submission and the account row opens the binding screen.
     */
    private String alipayAccount;
    private AlipayParam alipayParam;
    private CashoutAddDto cashoutDto;

    /**
     * Prevents duplicate code requests: onClick clears it before sending, and it is set back on
     * request failure or when the countdown reaches zero.
     */
    private boolean canGetCode = true;
    /**
     * Seconds left on the resend countdown; countHandler shows the value and then decrements it,
     * and resets it to 60 once it reaches zero.
     */
    private int countdown = 60;
    @SuppressLint("HandlerLeak")
    private Handler countHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (countdown > 0) {
                    getCodeText.setText("重新获取(" + countdown + ")");
                    getCodeText.setBackgroundResource(R.drawable.new_background_gray_radius_3);
                    getCodeText.setTextColor(getResources().getColor(R.color.color_9FA4B3));
                    countdown--;
                } else {
                    canGetCode = true;
                    getCodeText.setText("重新获取");
                    getCodeText.setBackgroundResource(R.drawable.new_background_green_radius_3);
                    getCodeText.setTextColor(getResources().getColor(R.color.white));
                    countdown = 60;
                    countTimer.cancel();
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_cash_out);
        findViews();
        bindClickListeners();
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the account list when the result code is 1001, so a newly bound account replaces
        // the bind prompt.
        if (1001 == resultCode) {
            loadAlipayAccount();
        }
    }

    private void init() {
        setStatusBar(true);
        initBackButton();
        setTitleText("提现");
        setRootBackground(R.color.color_3D6EFF);
        StatusBarUtils.setStatusBarLight(this, false);

        userApi = CustomerApiFactory.create();
        withdrawApi = FinanceApiFactory.create();
        alipayParam = new AlipayParam();
        // User type "3" is fixed here and is sent again in the cash-out request.
        alipayParam.setUserType("3");
        cashoutDto = new CashoutAddDto();

        mobile = getIntent().getStringExtra("mobile");
        // balance is still 0.0 at this point, so a missing extra gives a zero balance and any
        // positive amount then fails check().
        balance = getIntent().getDoubleExtra("unbalance", balance);
        mobileText.setText(StringUtils.maskPhone(mobile));
        unbalanceText.setText(StringUtils.formatMoney(balance));

        loadAlipayAccount();
    }

    private void bindClickListeners() {
        allText.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        commitText.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
    }

    private void findViews() {
        mobileText = (TextView) findViewById(R.id.tv_activity_cash_out_mobile);
        unbalanceText = (TextView) findViewById(R.id.tv_activity_cash_out_unbalance);
        alipayAccountText = (TextView) findViewById(R.id.tv_activity_cash_out_alipayAccount);
        pointIcon = (ImageView) findViewById(R.id.iv_activity_cash_out_point);
        allText = (TextView) findViewById(R.id.tv_activity_cash_out_all);
        moneyEdit = (EditText) findViewById(R.id.et_activity_cash_out_money);
        getCodeText = (TextView) findViewById(R.id.tv_activity_cash_out_getCode);
        codeEdit = (EditText) findViewById(R.id.et_activity_cash_out_code);
        commitText = (TextView) findViewById(R.id.tv_activity_cash_out_commit);
        alipayLayout = (LinearLayout) findViewById(R.id.ll_activity_cash_out_alipayAccount);
    }

    private void loadAlipayAccount() {
        alipayParam.setUserId(elecId);
        NetRequestUtils.subscribeContextWithProgress(withdrawApi.getAlipayList(alipayParam), this, new HttpCallBack<ResponseResult<List<AlipayParam>>>() {
            @Override
            public void onSuccess(ResponseResult<List<AlipayParam>> result) {
                List<AlipayParam> list = result.data;
                // Only the first entry is used. A null or empty list shows the bind prompt and
                // makes the point icon visible.
                if (list != null && list.size() > 0) {
                    alipayAccount = list.get(0).getAlipayAccount();
                    alipayAccountText.setText(alipayAccount);
                    pointIcon.setVisibility(View.INVISIBLE);
                } else {
                    alipayAccountText.setText("绑定收款账户");
                    pointIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        });
    }

    /**
     * Checks in a fixed order and shows a toast only for the first failure: account bound, amount
     * non-empty, code non-empty, then amount numeric and within the balance. Example with balance
     * 50.00: "60" fails as too large, "0" or "0.00" fails as zero, and "abc" throws in parseDouble
     * and is caught as an invalid amount.
     */
    private boolean check() {
        if (StringUtils.isEmpty(alipayAccount)) {
            ToastUtils.getInstance().showTextToast("请先绑定您的支付宝账户");
            return false;
        }
        if (StringUtils.isEmpty(moneyEdit.getText().toString())) {
            ToastUtils.getInstance().showTextToast("提现金额不能为空");
            return false;
        }
        if (StringUtils.isEmpty(codeEdit.getText().toString())) {
            ToastUtils.getInstance().showTextToast("验证码不能为空");
            return false;
        }

        try {
            double money = Double.parseDouble(moneyEdit.getText().toString());
            if (money > balance) {
                ToastUtils.getInstance().showTextToast("请重新设置提现金额");
                return false;
            } else if (money == 0) {
                ToastUtils.getInstance().showTextToast("提现金额不能为零");
                return false;
            }
        } catch (Exception e) {
            ToastUtils.getInstance().showTextToast("请重新设置提现金额");
            return false;
        }

        return true;
    }

    /**
     * 发送验证码
     */
    private void requestSmsCode() {
        // The code goes to the mobile number from the intent, since this screen has no phone
        // field.
        NetRequestUtils.subscribeContextWithProgress(userApi.sendVerificationCode(mobile), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
                startCount();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // Re-enables the button, because onClick cleared the flag before sending.
                canGetCode = true;
            }
        });
    }

    /**
     * 提现
     */
    private void submitCashOut() {
        // This text has already passed parseDouble in check(), because this method is reached only
        // after check() returns true.
        cashoutDto.setAmount(Double.parseDouble(moneyEdit.getText().toString()));
        cashoutDto.setUserId(elecId);
        cashoutDto.setUserType("3");
        cashoutDto.setCode(codeEdit.getText().toString());
        cashoutDto.setCashoutCanal("1");
        NetRequestUtils.subscribeContextWithProgress(withdrawApi.addCashout(cashoutDto), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
                ToastUtils.getInstance().showTextToast("提现成功！");
                finish();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_activity_cash_out_all:
                // check() later parses this text, so formatMoney output must stay readable by
                // Double.parseDouble.
                moneyEdit.setText(StringUtils.formatMoney(balance));
                break;
            case R.id.tv_activity_cash_out_getCode:
                if (canGetCode) {
                    canGetCode = false;
                    requestSmsCode();
                }
                break;
            case R.id.tv_activity_cash_out_commit:
                if (check()) {
                    submitCashOut();
                }
                break;
            case R.id.ll_activity_cash_out_alipayAccount:
                // The row navigates only while no account is loaded; once an account is bound,
                // taps do nothing.
                if (StringUtils.isEmpty(alipayAccount)) {
                    Intent intent = new Intent();
                    intent.setClass(this, BindAlipayActivity.class);
                    intent.putExtra("bindType", "bind");
                    intent.putExtra("mobile", mobile);
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    /**
     * Creates a new Timer on each call. The task posts an empty message immediately and then every
     * 1000 ms, and countHandler does all the countdown work.
     */
    public void startCount() {
        countTimer = new Timer();
        countTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                countHandler.sendMessage(message);
            }
        };
        countTimer.schedule(countTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks once the screen is gone; countTimer is null if no code was ever sent.
        if (countTimer != null) {
            countTimer.cancel();
        }
        super.onDestroy();
    }
}
