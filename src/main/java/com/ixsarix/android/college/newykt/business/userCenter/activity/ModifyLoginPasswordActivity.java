/*
 * Lets the user prove ownership of a mobile number with an SMS code, then acts according to the
 * "type" extra. With "loginPassword" it opens ModifyLoginPasswordFinishActivity, with "cancel" it
 * sends an account cancellation directly, and with any other value it opens NewPayPasswordActivity
 * in reset mode. The code field decides whether the next button is enabled. The get-code button is
 * throttled by canSendCode and a one-second Timer whose ticks reach the main thread through
 * countHandler. Result codes 1004 and 1005 from the launched screen are relayed to this screen's
 * caller, and 1016 is returned after a cancellation.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.StringUtils;

import account.CustomerApi;
import account.CustomerApiFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description: 修改登录页密码
 */
public class ModifyLoginPasswordActivity extends BaseToActivity implements View.OnClickListener {

    private TextView telText;
    private TextView nextButton;
    private EditText codeInput;
    private TextView tipText;
    private TextView getCodeButton;

    /**
     * Read from the launching intent. Null, or any value other than "loginPassword" and "cancel",
     * is handled as a pay-password reset in both init and verifyCode.
     */
    private String type;
    /**
     * Shown masked in telText, used as the SMS target and sent with the code check, but forwarded
     * to the next screen only on the login-password path.
     */
    private String mobile;
    private CustomerApi accountApi;

    //用于倒计时的参数
    private Timer countTimer;
    private TimerTask countTask;
    /**
     * Value shown on the get-code button. It counts down from 60 and is set back to 60 on the tick
     * that finds it at 0.
     */
    private int countdown = 60;
    /**
     * Cleared on a get-code click before the request starts, so repeated taps send one SMS. It is
     * set again when the request fails or when the countdown ends.
     */
    private boolean canSendCode = true;

    private void bindViews() {
        telText = findViewById(R.id.tv_activity_modify_login_password_tel);
        nextButton = findViewById(R.id.tv_activity_modify_login_password_next);
        codeInput = findViewById(R.id.et_activity_modify_login_password_code);
        tipText = findViewById(R.id.tv_activity_modify_login_password_tip);
        getCodeButton = findViewById(R.id.tv_activity_modify_login_password_getCode);
    }

    /**
     * bindViews must run before init and setListeners, because both use the view fields it fills.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_modify_login_password);
        bindViews();
        init();
        setListeners();
    }

    private void init() {
        setStatusBar(false);
        initBlackBackButton();
        mobile = getIntent().getStringExtra("mobile");
        type = getIntent().getStringExtra("type");
        // The title, and for cancellation the button text, are chosen from type. The final else
        // also covers a null type.
        if("loginPassword".equals(type)) {
            setTitleStyle("修改登录密码", R.color.color_222222, true);
        }else if("cancel".equals(type)){
            setTitleStyle("账号注销", R.color.color_222222, true);
            nextButton.setText("确认注销");
        }else{
            setTitleStyle("重置支付密码", R.color.color_222222, true);
        }
        // The full number is kept in mobile for requests; only the masked form is displayed.
        telText.setText(StringUtils.maskMobile(mobile));
        accountApi = CustomerApiFactory.create();
    }

    private void setListeners() {
        nextButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        //最初提交按钮置灰
        nextButton.setEnabled(false);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text dims and disables the button and any other text enables it, so
                // clearing the field locks submission again.
                if ((StringUtils.isEmpty(s.toString()))) {
                    nextButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                    nextButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * 校验验证码
     *
     * @return 成功返回true
     */
    private boolean checkCode() {
        // Shows an inline error and returns false when the code field is empty, otherwise returns
        // true without touching tipText.
        if (StringUtils.isEmpty(codeInput.getText().toString())) {
            tipText.setText("验证码不能为空");
            tipText.setVisibility(View.VISIBLE);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen that was started reports success with 1004 or 1005. This screen passes the
        // same code to its caller and closes, so the whole chain unwinds. Any other result code
        // leaves this screen open for another attempt.
        if (1005 == resultCode) {
            setResult(1005);
            finish();
        }else if (1004 == resultCode) {
            setResult(1004);
            finish();
        }
    }


    /**
     * 校验验证码
     */
    private void verifyCode() {
        // The server checks the typed code against mobile. On success the same code travels to the
        // next screen, which sends it again with the actual change.
        NetRequestUtils.requestWithOption(accountApi.checkVerificationCode(mobile, codeInput.getText().toString()), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                if ("loginPassword".equals(type)) {
                    Intent i = new Intent();
                    i.setClass(ModifyLoginPasswordActivity.this, ModifyLoginPasswordFinishActivity.class);
                    i.putExtra("code", codeInput.getText().toString());
                    i.putExtra("mobile", mobile);
                    startActivityForResult(i, 1);
                } else {
                    Intent i = new Intent();
                    i.setClass(ModifyLoginPasswordActivity.this, NewPayPasswordActivity.class);
                    // Reset mode. Only the code is passed on this path, not the mobile.
                    i.putExtra("type", "reset");
                    i.putExtra("code", codeInput.getText().toString());
                    startActivityForResult(i, 1);
                }
            }

            //校验失败
            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // The server's error message is shown inline, and the user stays here to correct
                // the code.
                tipText.setText(e.getMessage());
                tipText.setVisibility(View.VISIBLE);
            }
        }, false);

    }

    /**
     * 发送短信验证码
     */
    private void sendCode() {
        // The countdown starts only after the server accepts the send. On failure the button
        // becomes usable again at once.
        NetRequestUtils.request(accountApi.sendVerificationCode(mobile), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                startCount();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                canSendCode = true;
            }
        });
    }

    /**
     * 注销账号
     */
    private void cancelAccount() {
        // The request body holds only the typed code under the key "code".
        Map<String, String> map = new HashMap<>();
        map.put("code", codeInput.getText().toString());
        NetRequestUtils.request(accountApi.cancelAccount(map), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                ToastUtils.getInstance().showToast("注销成功");
                // Returns 1016 to the caller before closing.
                setResult(1016);
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_modify_login_password_next:
                //注销账号
                if ("cancel".equals(type)) {
                    cancelAccount();
                } else {
                    verifyCode();
                }
                break;
            case R.id.tv_activity_modify_login_password_getCode:
                // The flag is cleared before the asynchronous send, so a second tap during the
                // request is ignored.
                if (canSendCode) {
                    canSendCode = false;
                    sendCode();
                }
                break;
        }
    }

    //处理设置验证码
    private Handler countHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            try {
                // Tick trace: the first tick shows (60) and leaves 59, and the tick that shows (1)
                // leaves 0. The next tick, about 60 seconds after the start, restores the button,
                // resets countdown and stops the timer.
                if (countdown > 0) {
                    getCodeButton.setText("重新获取(" + countdown + ")");
                    getCodeButton.setBackgroundResource(R.drawable.new_background_gray_radius_3);
                    getCodeButton.setTextColor(getResources().getColor(R.color.color_9FA4B3));
                    countdown--;
                } else {
                    canSendCode = true;
                    getCodeButton.setText("重新获取");
                    getCodeButton.setBackgroundResource(R.drawable.new_background_green_radius_3);
                    getCodeButton.setTextColor(getResources().getColor(R.color.white));
                    countdown = 60;
                    // Stops further ticks. startCount creates a fresh Timer the next time it runs.
                    countTimer.cancel();
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 开始倒计时，60s后重新获取
     */
    public void startCount() {
        // A delay of 0 makes the first tick immediate, followed by one tick per second.
        countTimer = new Timer();
        countTask = new TimerTask() {
            @Override
            public void run() {
                // The message carries no data; handleMessage only counts arrivals.
                Message message = new Message();
                countHandler.sendMessage(message);
            }
        };
        countTimer.schedule(countTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // countTimer is null until the first successful send.
        if (countTimer != null) {
            countTimer.cancel();
        }
        // Drops ticks already queued, so none update views after destruction.
        countHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
