/*
 * Runs the first step of a password reset. The user enters an 11-character phone number, requests
 * a verification code, then submits the number and code for checking. A successful code request
 * starts a 60-second countdown, in which a Timer posts one message per second to a main-thread
 * Handler that redraws the code button. canRequestCode gates the code button: it is cleared before
 * each request and restored on request failure, at the end of the countdown, or on a failed check
 * when no countdown is running. A passed check opens the reset-password screen for a result, and
 * result code 1006 from that screen closes this one too. onDestroy cancels the timer and clears
 * queued messages.
 */
package com.ixsarix.android.college.newykt.business.login.activity;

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

import account.CustomerApi;
import account.CustomerLoginApiFactory;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 */
public class ForgetPasswordToActivity extends BaseToActivity implements View.OnClickListener{
    /**
     * 倒计时定时器
     */
    private Timer timer;
    /**
     * Replaced on every startCount together with timer.
     */
    private TimerTask timerTask;

    /**
     * 服务
     */
    private CustomerApi customerApi;

    /**
     * 获取验证码
     */
    private TextView getCodeView;

    /**
     * 提示
     */
    private TextView tipView;

    /**
     * 电话号码
     */
    private EditText telEdit;

    /**
     * 验证码
     */
    private EditText codeEdit;

    /**
     * 下一步
     */
    private TextView nextButton;

    /**
     * 是否可以请求验证码
     */
    private boolean canRequestCode=true;

    /**
     * 读秒
     */
    private int countdown=60;

    /**
     * 初始化Handler
     */
    private Handler handler=new Handler(){
        // The handler belongs to the thread that built the activity's fields, the main thread, so
        // these view updates are allowed there; the Timer thread only posts empty messages to it.
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            try {
                // The first tick shows 60, then 59 down to 1. On the tick that sees 0, the button
                // is restored and the count reset to 60 for the next countdown.
                if(countdown>0){
                    getCodeView.setText("重新获取("+countdown+")");
                    getCodeView.setBackgroundResource(R.drawable.new_background_gray_radius_3);
                    getCodeView.setTextColor(getResources().getColor(R.color.color_9FA4B3));
                    countdown--;
                }
                else {
                    canRequestCode=true;
                    getCodeView.setText("重新获取");
                    getCodeView.setBackgroundResource(R.drawable.new_background_green_radius_3);
                    getCodeView.setTextColor(getResources().getColor(R.color.white));
                    countdown=60;
                    // A null timer means no countdown is running; the failure path of
                    // verifyCodeAndNext relies on this check.
                    timer.cancel();
                    timer=null;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 校验下一步输入体
     */
    private boolean checkNextInputs(){

        //电话号码
        if(StringUtils.isEmpty(this.telEdit.getText().toString()))
        {
            // Checks run in order: empty number, length not 11, empty code; the first failure
            // shows its message and returns. Only length is tested, so any 11 characters pass.
            this.tipView.setVisibility(View.VISIBLE);
            this.tipView.setText("手机号码不能为空");

            return false;
        }

        if(this.telEdit.getText().toString().length()!=11){
            this.tipView.setVisibility(View.VISIBLE);
            this.tipView.setText("手机号码不正确");

            return false;
        }

        //验证码
        if(StringUtils.isEmpty(this.codeEdit.getText().toString()))
        {
            this.tipView.setVisibility(View.VISIBLE);
            this.tipView.setText("验证码不能为空");

            return false;
        }

        return true;
    }

    /**
     * 检测手机号码
     */
    private boolean checkPhone(){
        //电话号码
        if(this.telEdit.getText().toString().length()!=11){
            // Unlike checkNextInputs, an empty number gets this same message, since length 0 is
            // not 11.
            this.tipView.setVisibility(View.VISIBLE);
            this.tipView.setText("请正确输入手机号");

            return false;
        }

        return true;
    }

    /**
     * 获取验证码
     */
    private void requestCode(){
        // The number is read from the field at send time; on success the countdown starts, and
        // canRequestCode stays false until that countdown ends.
        NetRequestUtils.subscribeContextWithProgressAndFlag(this.customerApi.sendVerificationCode(this.telEdit.getText().toString()),this,new HttpCallBack<ResponseResult>(){
            @Override
            public void onSuccess(ResponseResult responseResult){
                startCount();
            }

            @Override
            public void onFailure(Throwable throwable){
                super.onFailure(throwable);
                ForgetPasswordToActivity.this.tipView.setVisibility(View.VISIBLE);
                ForgetPasswordToActivity.this.tipView.setText(throwable.getMessage());
                // Requesting is re-enabled at once, because no countdown was started.
                canRequestCode=true;
            }
        },false);
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        this.getCodeView.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        // Next starts disabled; only the two watchers below enable it.
        this.nextButton.setEnabled(false);

        this.telEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both watchers apply the same rule from their own side: enabled only when the
                // number is exactly 11 characters and the code is non-empty, e.g. 10 digits plus a
                // code stays disabled.
                if(editable.toString().length()==11 && !StringUtils.isEmpty(codeEdit.getText().toString())){
                    nextButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                    nextButton.setEnabled(true);
                }else{
                    nextButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    nextButton.setEnabled(false);
                }
            }
        });

        this.codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!StringUtils.isEmpty(editable.toString()) && telEdit.getText().toString().length()==11){
                    nextButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                    nextButton.setEnabled(true);
                }else{
                    nextButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * 绑定所有控件
     */
    private void bindViews() {
        this.getCodeView=(TextView)findViewById(R.id.tv_activity_forget_password_to_getCode);
        this.tipView=(TextView)findViewById(R.id.tv_activity_forget_password_to_tip);
        this.telEdit=(EditText)findViewById(R.id.et_activity_forget_password_to_tel);
        this.codeEdit=(EditText)findViewById(R.id.et_activity_forget_password_to_code);
        this.nextButton=(TextView)findViewById(R.id.tv_activity_forget_password_to_next);
    }

    /**
     * 下一步
     */
    private void verifyCodeAndNext() {
        NetRequestUtils.subscribeContextWithProgressAndFlag(this.customerApi.checkVerificationCode(this.telEdit.getText().toString(), this.codeEdit.getText().toString()),
            this,new HttpCallBack<ResponseResult>(){
                @Override
                public void onSuccess(ResponseResult responseResult){
                    Intent intent=new Intent();
                    intent.setClass(ForgetPasswordToActivity.this,ResetPasswordActivity.class);
                    // The number and code are read from the fields again and passed on as the code
                    // and mobile extras for the reset screen.
                    intent.putExtra("code",codeEdit.getText().toString());
                    intent.putExtra("mobile",telEdit.getText().toString());
                    // onActivityResult does not check request code 1; only the result code matters
                    // there.
                    startActivityForResult(intent,1);
                }

                @Override
                public void onFailure(Throwable throwable){
                    super.onFailure(throwable);
                    ForgetPasswordToActivity.this.tipView.setVisibility(View.VISIBLE);
                    ForgetPasswordToActivity.this.tipView.setText(throwable.getMessage());
                    // Requesting is re-enabled only if no countdown is running.
                    if(timer==null){
                        canRequestCode=true;
                    }
                }
            },false);
    }

    /**
     * 初始化
     */
    private void init() {
        //取消透明状态栏
        setStatusBar(false);

        //黑色返回按钮
        initBlackBackButton();

        //设置标题
        setTitleStyle("找回密码",R.color.color_222222, true);

        //初始化服务
        this.customerApi=CustomerLoginApiFactory.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 1006 from the reset screen closes this one too, so the user does not return to
        // the code step; any other result leaves it open.
        if(1006 == resultCode)
        {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.tv_activity_forget_password_to_getCode){
            // The flag is cleared before the request, so taps during the call cannot send a second
            // request; the phone check runs only while requests are allowed.
            if(this.canRequestCode){
                if(checkPhone()){
                    this.canRequestCode=false;
                    requestCode();
                }
            }
        }else if(id == R.id.tv_activity_forget_password_to_next){
            if(checkNextInputs()){
                verifyCodeAndNext();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_activity_forget_password_to);

        bindViews();

        init();

        setListeners();
    }

    /**
     * 开始倒计时
     */
    public void startCount(){
        // The count is reset here because it only returns to 60 by itself when it reaches 0;
        // without this, a new code would continue the old count.
        if(timer != null){
            timer.cancel();
            countdown=60;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The message carries no data; the handler reads and decrements countdown itself.
                Message message = new Message();
                handler.sendMessage(message);
            }
        };
        // The first tick fires at once, then one every 1000 ms. Each call cancels the previous
        // Timer and makes a new one.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Removes messages the timer has already queued, so none of them updates views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
