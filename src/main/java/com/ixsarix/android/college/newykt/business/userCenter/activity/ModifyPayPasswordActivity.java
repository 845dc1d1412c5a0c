/*
 * Checks the user's current six-digit payment password with the finance API before it can be
 * changed. A correct password opens NewPayPasswordActivity in "modify" mode with the old password
 * attached. The forget link instead opens ModifyLoginPasswordActivity, whose reset branch verifies
 * an SMS code and then reaches NewPayPasswordActivity. Both paths end with 1005 on success, which
 * this screen relays to its caller before closing.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AccountPaymentPasswordDto;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.widget.PasswordInputView;

import app.finance.FinanceApi;
import app.finance.FinanceApiFactory;

/**
 * @description: 校验原支付密码
 */
public class ModifyPayPasswordActivity extends BaseToActivity implements View.OnClickListener {

    private PasswordInputView passwordInput;
    private TextView nextButton;
    private TextView forgetButton;

    private String mobile;
    private FinanceApi paymentApi;
    /**
     * A single DTO is built in init and reused. Each verify attempt overwrites only its payment
     * password.
     */
    private AccountPaymentPasswordDto paymentDto;

    private void bindViews() {
        passwordInput = findViewById(R.id.pi_activity_modify_pay_password_passwordInputView);
        nextButton = findViewById(R.id.tv_activity_modify_pay_password_next);
        forgetButton = findViewById(R.id.tv_activity_modify_pay_password_forget);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_modify_pay_password);
        bindViews();
        init();
        setListeners();
    }

    private void init() {
        setStatusBar(false);
        initBlackBackButton();
        setTitleStyle("修改支付密码", R.color.color_222222, true);
        focusInput(passwordInput);
        mobile = getIntent().getStringExtra("mobile");

        paymentApi = FinanceApiFactory.create();
        paymentDto = new AccountPaymentPasswordDto();
        // Account type and id are fixed once here. NewPayPasswordActivity sets the same pair on
        // its own DTO.
        paymentDto.setAccountType("3");
        paymentDto.setAccountId(elecId);
    }

    /**
     * 打开重置页面
     */
    private void openResetActivity() {
        Intent i = new Intent();
        i.setClass(ModifyPayPasswordActivity.this, ModifyLoginPasswordActivity.class);
        i.putExtra("mobile", mobile);
        // Any type other than "loginPassword" or "cancel" takes the pay-password reset path in
        // that screen, so this value leads to NewPayPasswordActivity after the code check.
        i.putExtra("type", "resetPayPassword");
        startActivityForResult(i, 1);
    }

    private void setListeners() {
        nextButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        //最初提交按钮置灰
        nextButton.setEnabled(false);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Exactly six characters enables next. Any other length, including an emptied
                // field, disables it.
                if (editable.toString().length() == 6) {
                    nextButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1005 comes either directly from NewPayPasswordActivity or relayed through
        // ModifyLoginPasswordActivity. Other results keep this screen open.
        if (1005 == resultCode) {
            setResult(1005);
            finish();
        }
    }

    /**
     * 校验已有的支付密码
     */
    private void verifyOldPassword() {
        // Set just before sending, so the DTO holds the text present at the time of the click.
        paymentDto.setPaymentPassword(passwordInput.getText().toString());
        NetRequestUtils.request(paymentApi.verifyAccountPaymentPassword(paymentDto), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                Intent i = new Intent();
                i.setClass(ModifyPayPasswordActivity.this, NewPayPasswordActivity.class);
                i.putExtra("type", "modify");
                // Passed on so the next screen can send it as oldPaymentPassword in its own
                // request.
                i.putExtra("oldPaymentPassword", passwordInput.getText().toString());
                startActivityForResult(i, 1);
            }

            //校验失败
            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // Marks the input red and clears it. Clearing also disables next through the
                // watcher, so the user must enter all six digits again.
                passwordInput.setBorderColor(0xFFFF7E7E);
                passwordInput.setText(null);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_modify_pay_password_next:
                verifyOldPassword();
                break;
            case R.id.tv_activity_modify_pay_password_forget:
                openResetActivity();
                break;
        }
    }

}
