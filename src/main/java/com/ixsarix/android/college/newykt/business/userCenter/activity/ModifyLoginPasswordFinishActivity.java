/*
 * Final step of the login-password change. The user types a new password twice, and submit stays
 * disabled until both fields hold text. On click, checkPasswords validates the pair, then
 * submitNewPassword sends the code and mobile received from ModifyLoginPasswordActivity together
 * with the password encrypted by RsaUtils.encryptRsa. On success it returns 1004, which the
 * previous screen relays up to its own caller.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.os.Bundle;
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
import com.ixsarix.android.college.newykt.business.utils.RsaUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.StringUtils;

import account.CustomerApi;
import account.CustomerApiFactory;

/**
 * @description: 修改登录页密码结果界面
 */
public class ModifyLoginPasswordFinishActivity extends BaseToActivity implements View.OnClickListener {

    private EditText passwordInput;
    private EditText confirmInput;
    private TextView submitButton;
    private TextView tipText;

    private String mobile;
    /**
     * Verification code already accepted on the previous screen, sent again as proof with the
     * change request.
     */
    private String code;
    private CustomerApi accountApi;

    private void bindViews() {
        submitButton = findViewById(R.id.tv_activity_modify_login_password__finish_submit);
        passwordInput = findViewById(R.id.et_activity_modify_login_password_finish_password1);
        confirmInput = findViewById(R.id.et_activity_modify_login_password_finish_password2);
        tipText = findViewById(R.id.tv_activity_modify_login_password__finish_tip);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_modify_login_password_finish);
        bindViews();
        init();
        setListeners();
    }

    private void init() {
        setStatusBar(false);
        initBlackBackButton();
        setTitleStyle("修改登录密码", R.color.color_222222, true);
        code = getIntent().getStringExtra("code");
        mobile = getIntent().getStringExtra("mobile");
        accountApi = CustomerApiFactory.create();
    }

    private void setListeners() {
        submitButton.setOnClickListener(this);
        // Disabled until both watchers below see text in both fields.
        submitButton.setEnabled(false);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher checks both fields, because either one may be edited last. The
                // button is enabled only while both are non-empty.
                if ((StringUtils.isEmpty(s.toString()) || StringUtils.isEmpty(confirmInput.getText().toString()))) {
                    submitButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                    submitButton.setEnabled(true);
                }
            }
        });

        // Same as the watcher above, with the roles of the two fields swapped.
        confirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ((StringUtils.isEmpty(s.toString()) || StringUtils.isEmpty(passwordInput.getText().toString()))) {
                    submitButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                    submitButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Returns false at the first failing rule and shows that rule's message. The order is
     * emptiness, then the strength of the first field, then equality, so the second field is only
     * compared and never checked for strength on its own.
     */
    private boolean checkPasswords() {
        if (StringUtils.isEmpty(passwordInput.getText().toString()) || StringUtils.isEmpty(confirmInput.getText().toString())) {
            tipText.setText("密码不能为空");
            tipText.setVisibility(View.VISIBLE);
            return false;
        }
        // The lookaheads require at least one uppercase letter, one lowercase letter and one
        // digit, and the length part accepts 8 to 20 characters of any kind. Example: "Abcdefg1"
        // passes, "abcdefg1" fails for lack of a capital, and "Ab1" fails on length.
        if (!passwordInput.getText().toString().matches("^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])^.{8,20}$")) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText("请输入8位必须有大小写字母和数字的密码");
            return false;
        }
        if (!passwordInput.getText().toString().equals(confirmInput.getText().toString())) {
            tipText.setText("两次密码不一致");
            tipText.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    private void submitNewPassword() {
        // The password is sent only as the output of RsaUtils.encryptRsa, called with the string
        // literal as its second argument. The code and mobile are sent as received.
        NetRequestUtils.requestWithOption(accountApi.modifyPassword(code, RsaUtils.encryptRsa(passwordInput.getText().toString(), "MIGfMA0GCSrRYLq4HHDBDXDCR1IOAJFByRVYsEV5dZHjdl25dUPZrD2TYt/9gewdL+b+zJM5yWOedXklJrWBgVNYy82UcgApnUjpziY6rEpcdm5e26qnQuMNG1wpL/GVFYr7Ybss2/t9N4VU4nNeVPVZy2G6UBiFWF3GfByF92onsydK2L5dCZG722BYKzHZvu/VX8ctW40WT7iFxCKNYIWA"), mobile), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                // 1004 makes ModifyLoginPasswordActivity finish as well and pass 1004 to its
                // caller.
                setResult(1004);
                ToastUtils.getInstance().showToast("修改登录密码成功");
                finish();
            }

            //校验失败
            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // The server's message is shown inline. The inputs are kept, so the user can edit
                // and submit again.
                tipText.setText(e.getMessage());
                tipText.setVisibility(View.VISIBLE);
            }
        }, false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_modify_login_password__finish_submit:
                // Nothing is sent unless all local checks pass. The enabled state alone only
                // guarantees non-empty fields.
                if (checkPasswords()) {
                    submitNewPassword();
                }
                break;
        }
    }
}
