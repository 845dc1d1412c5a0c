/*
 * Collects a new six-digit payment password in two passes and submits it. The first click stores
 * the entry as paymentPassword and clears the field for a second entry. The second click stores
 * that entry as confirmPaymentPassword and sends the DTO, which also carries oldPaymentPassword or
 * code, whichever the launching screen supplied. The "type" extra only picks the title and success
 * toast, and success returns 1005 to the caller.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AccountPaymentPasswordDto;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.newykt.business.widget.PasswordInputView;

import app.finance.FinanceApi;
import app.finance.FinanceApiFactory;

/**
 * @description: new password
 */
public class NewPayPasswordActivity extends BaseToActivity implements View.OnClickListener {

    private PasswordInputView passwordInput;
    private TextView nextButton;
    private TextView titleText;

    /**
     * The default "modify" is overwritten in init by the extra, which may be null. Null then takes
     * the reset wording in both title and toast.
     */
    private String type = "modify";
    private FinanceApi paymentApi;
    private AccountPaymentPasswordDto paymentDto;
    /**
     * 1 while taking the first entry and 2 afterwards. It never goes back to 1, so every later
     * click submits again.
     */
    private int step = 1;
    /**
     * Supplied by ModifyPayPasswordActivity only. It is null when this screen comes from the SMS
     * reset path.
     */
    private String oldPassword;
    /**
     * Supplied by ModifyLoginPasswordActivity only. It is null on the modify path.
     */
    private String code;


    private void bindViews() {
        passwordInput = findViewById(R.id.pi_activity_new_pay_password_passwordInputView);
        nextButton = findViewById(R.id.tv_activity_new_pay_password_next);
        titleText = findViewById(R.id.tv_activity_new_pay_password_title);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_new_pay_password);
        bindViews();
        init();
        setListeners();
    }

    private void init() {
        setStatusBar(false);
        initBlackBackButton();
        passwordInput.setFocusable(true);
        passwordInput.setFocusableInTouchMode(true);
        passwordInput.requestFocus();
        // Keeps the soft keyboard shown, because the only input on this screen is the password
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        type = getIntent().getStringExtra("type");
        oldPassword = getIntent().getStringExtra("oldPaymentPassword");
        code = getIntent().getStringExtra("code");

        if ("modify".equals(type)) {
            setTitleStyle("修改支付密码", R.color.color_222222, true);
        } else if ("set".equals(type)) {
            setTitleStyle("设置支付密码", R.color.color_222222, true);
        } else {
            setTitleStyle("重置支付密码", R.color.color_222222, true);
        }

        paymentApi = FinanceApiFactory.create();
        paymentDto = new AccountPaymentPasswordDto();
        paymentDto.setAccountType("3");
        paymentDto.setAccountId(elecId);
        // Both values are set unconditionally, so the DTO carries whichever one arrived and null
        // for the other.
        paymentDto.setOldPaymentPassword(oldPassword);
        paymentDto.setCode(code);
    }

    private void setListeners() {
        nextButton.setOnClickListener(this);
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
                // Exactly six characters enables next, in both the first and the confirmation
                // pass.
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


    /**
     * 重置/设置/修改支付密码
     */
    private void doRequest() {
        // The second entry becomes the confirmation. No local comparison with the first entry is
        // made before sending.
        paymentDto.setConfirmPaymentPassword(passwordInput.getText().toString());
        NetRequestUtils.request(paymentApi.setAccountPaymentPassword(paymentDto), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                // 1005 is relayed by each screen above this one in the chain until it reaches the
                // first caller.
                setResult(1005);
                if ("modify".equals(type)) {
                    ToastUtils.getInstance().showToast("修改支付密码成功！");
                } else if ("set".equals(type)) {
                    ToastUtils.getInstance().showToast("设置支付密码成功！");
                } else {
                    ToastUtils.getInstance().showToast("重置支付密码成功！");
                }
                finish();
            }

            //校验失败
            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // Only the field is cleared. step stays at 2 and the first entry stays in the DTO,
                // so the next attempt re-enters only the confirmation.
                passwordInput.setBorderColor(0xFFFF7E7E);
                passwordInput.setText(null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_activity_new_pay_password_next) {
            if (1 == step) {
                // Step 1 keeps the first entry and clears the field, which disables next through
                // the watcher. It then switches the prompt and button text to the confirmation
                // state.
                titleText.setText("请再次输入已确认");
                paymentDto.setPaymentPassword(passwordInput.getText().toString());
                passwordInput.setText(null);
                // Dims the button explicitly, matching the disabled state that clearing the field
                // has just produced.
                nextButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                step++;
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                nextButton.setText("完成");
            } else {
                // Step 2 and any later click send the request with both entries.
                doRequest();
            }
        }
    }
}
