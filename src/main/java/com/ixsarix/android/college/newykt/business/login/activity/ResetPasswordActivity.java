/*
 * Lets the user set a new password after a verification step: the mobile and code extras come in
 * with the intent, the two password fields are checked on the device, and the new password is
 * RSA-encrypted before the account API request. onCreate runs findViews, init and bindEvents in
 * that order. The submit button stays disabled until both fields hold text. A click runs
 * checkInput, and only when it passes does resetPassword send the request. On success the caller
 * gets result code 1006 and the screen closes.
 */
package com.ixsarix.android.college.newykt.business.login.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.RsaUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.StringUtils;

import account.CustomerApi;
import account.CustomerLoginApiFactory;

public class ResetPasswordActivity extends BaseToActivity implements View.OnClickListener {

    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private TextView tipText;
    private TextView submitButton;

    private String mobile;
    private String verifyCode;
    private CustomerApi accountApi;

    private void init() {
        setStatusBar(false);
        initBlackBackButton();
        setTitleStyle("重置密码", R.color.color_222222, true);

        // If either extra is absent, the field stays null and is passed as is to modifyPassword.
        mobile = getIntent().getStringExtra("mobile");
        verifyCode = getIntent().getStringExtra("code");
        accountApi = CustomerLoginApiFactory.create();
    }

    /**
     * Checks run in order and stop at the first failure, whose message goes into tipText. Returns
     * true only when every check passes. On success this method does not hide tipText.
     */
    private boolean checkInput() {
        if (StringUtils.isEmpty(passwordInput.getText().toString())) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText("密码不能为空");
            return false;
        }
        // The three lookaheads require at least one uppercase letter, one lowercase letter and one
        // digit, and the length must be 8 to 20 characters. For example, "Abcdefg1" passes,
        // "abcdefg1" fails for lack of an uppercase letter, and a 21-character string fails on
        // length.
        if (!passwordInput.getText().toString().matches("^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])^.{8,20}$")) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText("请输入8位必须有大小写字母和数字的密码");
            return false;
        }
        if (StringUtils.isEmpty(confirmPasswordInput.getText().toString())) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText("确认密码不能为空");
            return false;
        }
        // On a mismatch the confirmation field is cleared. That fires its watcher, which disables
        // the submit button until the field is typed again.
        if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText("两次密码不一致");
            confirmPasswordInput.setText(null);
            return false;
        }
        return true;
    }

    private void bindEvents() {
        // Starts disabled because both fields begin empty; the two watchers below keep the enabled
        // state and the background in step with the text.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher tests its own new text together with the other field, so the button
                // is enabled only when both are non-empty, whichever field changed last. The
                // _alpha_73 background always goes with the disabled state.
                if (StringUtils.isEmpty(s.toString()) || StringUtils.isEmpty(confirmPasswordInput.getText().toString())) {
                    submitButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                    submitButton.setEnabled(true);
                }
            }
        });
        // Same rule as the watcher above, with the two fields swapped.
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(s.toString()) || StringUtils.isEmpty(passwordInput.getText().toString())) {
                    submitButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                    submitButton.setEnabled(true);
                }
            }
        });
    }

    private void findViews() {
        passwordInput = findViewById(R.id.et_activity_reset_password_password1);
        confirmPasswordInput = findViewById(R.id.et_activity_reset_password_password2);
        tipText = findViewById(R.id.tv_activity_reset_password_tip);
        submitButton = findViewById(R.id.tv_activity_reset_password_submit);
    }

    private void resetPassword() {
        // Only the encrypted form of the first field's text, made with the embedded RSA public
        // key, leaves the device.
        String encryptPassword = RsaUtils.encryptRsa(passwordInput.getText().toString(),
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9bPCzjn81lTYTeT5MMn/7eaczJ+v+rLN9uMKnaExjFeRBrUGMi82ZmyKwmCxfecS1bRfevc4g49zmLlDRB3ngX/VEOQk5Okdg4/d4G9MN2wSnBNCHk4O3KXcOFM6SiKvR81gvxmdY3Y8vEQJ639QZWpZZvq/YC7ziT31FL4oFiQIDAQAB");

        // modifyPassword takes its arguments in the order code, encrypted password, mobile;
        // swapping them would send the wrong values.
        NetRequestUtils.subscribeContextWithProgress(accountApi.modifyPassword(
                verifyCode,
                encryptPassword,
                mobile),
                this,
                new HttpCallBack<ResponseResult>() {
                    @Override
                    public void onSuccess(ResponseResult entity) {
                        // The result is set before finish so the calling activity receives 1006.
                        setResult(1006);
                        ToastUtils.getInstance().showTextToast("修改密码成功！");
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Failures are left to the base callback. The activity stays open so the
                        // user can try again.
                        super.onFailure(e);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_reset_password_submit:
                // An invalid entry only updates the tip message and sends nothing.
                if (checkInput())
                    resetPassword();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_activity_reset_password);

        // Views are looked up first because bindEvents attaches listeners to them. init reads the
        // extras and creates the API client that resetPassword uses later.
        findViews();
        init();
        bindEvents();
    }
}
