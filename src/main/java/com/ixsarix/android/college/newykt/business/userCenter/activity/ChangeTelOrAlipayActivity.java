/*
 * Asks for a password of exactly six characters, checks it with customerApi.verifyCard, and then
 * opens the next step of either a phone-number change or an Alipay-account change. onCreate binds
 * the views, init reads the "changeType" extra and sets the title, and a text watcher enables the
 * confirm button only when the input is complete. A successful check starts
 * ChangeTelFinishActivity or BindAlipayActivity for a result. Result codes 1003 and 1001 from that
 * screen are passed back to this screen's caller, and this screen then closes.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import account.CustomerApi;
import account.CustomerApiFactory;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.widget.PasswordInputView;

public class ChangeTelOrAlipayActivity extends BaseToActivity implements View.OnClickListener {

    private PasswordInputView passwordInputView;

    private TextView confirmButton;

    private CustomerApi customerApi;

    /**
     * Keeps the text of the last password submitted from onClick.
     */
    private String password;

    /**
     * Only the exact value "tel" selects the phone flow. Any other value, including a missing
     * extra (null), selects the Alipay flow.
     */
    private String changeType;

    /**
     * Set only in the Alipay flow and passed on unchanged to BindAlipayActivity. In the phone flow
     * it stays null.
     */
    private String mobile;

    /**
     * Must run after bindViews, because focusInput needs passwordInputView to be found already.
     */
    private void init() {
        setStatusBar(false);
        initBlackBackButton();
        focusInput(passwordInputView);

        customerApi = CustomerApiFactory.create();

        Intent intent = getIntent();
        changeType = intent.getStringExtra("changeType");
        if ("tel".equals(changeType)) {
            setTitleStyle("更换手机号", R.color.color_222222, true);
        } else {
            setTitleStyle("修改支付宝账号", R.color.color_222222, true);
            mobile = intent.getStringExtra("mobile");
        }

    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        passwordInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is live only at exactly six characters. For example, typing a sixth
                // character enables it, and deleting one so five remain switches back to the
                // dimmed background and disables it.
                if (s.toString().length() == 6) {
                    confirmButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    confirmButton.setEnabled(false);
                }
            }
        });
    }

    private void bindViews() {
        passwordInputView = (PasswordInputView) findViewById(R.id.pi_change_tel_or_alipay_passwordInputView);
        confirmButton = (TextView) findViewById(R.id.tv_activity_change_tel_or_alipay_confirm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two result codes are passed to this screen's caller, and the screen then
        // closes. Any other code, such as a back press in the started screen, leaves this screen
        // open so the user can retry. The request code is not checked.
        if (1003 == resultCode) {
            setResult(resultCode);
            finish();
        } else if (1001 == resultCode) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_activity_change_tel_or_alipay_confirm) {
            password = passwordInputView.getText().toString();

            // Runs the verification with a progress indicator. The branch is chosen by changeType,
            // which init read before any click was possible.
            NetRequestUtils.subscribeContextWithProgress(customerApi.verifyCard(password), this, new HttpCallBack<ResponseResult>() {
                @Override
                public void onSuccess(ResponseResult response) {

                    if ("tel".equals(changeType)) {
                        Intent intent = new Intent();
                        intent.setClass(ChangeTelOrAlipayActivity.this, ChangeTelFinishActivity.class);
                        startActivityForResult(intent, 1);

                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ChangeTelOrAlipayActivity.this, BindAlipayActivity.class);
                        intent.putExtra("bindType", "modify");
                        intent.putExtra("mobile", mobile);
                        startActivityForResult(intent, 1);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    super.onFailure(throwable);
                    // Shows an error border and clears the input. Clearing fires afterTextChanged
                    // with length 0, which disables the confirm button again.
                    passwordInputView.setBorderColor(0xFFFF7E7E);
                    passwordInputView.setText(null);
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_activity_change_tel_or_alipay);

        // Order matters: the views must exist before init focuses the input and before
        // bindListeners attaches the watcher.
        bindViews();
        init();
        bindListeners();
    }
}
