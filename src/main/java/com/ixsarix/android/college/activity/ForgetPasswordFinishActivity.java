/*
 * Runs the second step of a password reset. It takes the mobile number and SMS code from the first
 * screen's extras, checks the new password and its confirmation, and submits the code, the MD5 of
 * the password and the mobile through SettingApi.modifyPassWord. On success the screen closes with
 * a toast. Validation problems show up as red hints or as the mismatch view.
 */
package com.ixsarix.android.college.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.base.BaseActivity;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.widget.SettingApi;
import com.ixsarix.android.college.newykt.business.login.widget.SettingNoTokenApiFactory;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.MD5Util;
import com.ixsarix.android.college.newykt.business.utils.RxUtil;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 类描述：忘记密码成功界面
 */

public class ForgetPasswordFinishActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView tv_topHeadText;
    private Map<String, Object> map;
    private ProgressDialog processProgress;
    private int result = 1;
    private String remark;
    private String mobile;
    /**
     * Both values are read from the launching intent in initData and are null if those extras are
     * missing.
     */
    private String validatCode;
    private EditText et_login_password;
    private EditText et_confirm_password;
    private LinearLayout ll_finish;
    private LinearLayout ll_differ;
    private String msgContent;
    private SettingApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityUtil.addActivity(this);
        setContentView(R.layout.activity_forgot_password_finish);
        api = SettingNoTokenApiFactory.get();
        initView();
        initData();
        // The order matters: initData and initListener use views that initView looks up.
        initListener();
    }

    private void initView() {
        tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        ll_finish = (LinearLayout) findViewById(R.id.ll_finish);
        ll_differ = (LinearLayout) findViewById(R.id.ll_differ);
    }

    private void initListener() {
        ll_back.setOnClickListener(this);
        ll_finish.setOnClickListener(this);
    }

    private void initData() {
        tv_topHeadText.setText("重置密码");
        ll_back.setVisibility(View.VISIBLE);

        mobile = getIntent().getStringExtra("mobile");
        validatCode = getIntent().getStringExtra("validatCode");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.ll_finish:
                if (checkData()) {
                    verficationCode();
                }
                break;

            default:
                break;
        }
    }

    private void verficationCode() {
        // The password is sent as MD5Util.encrypt of the typed text, not as typed, and the request
        // is bound to this activity's lifecycle. On success the screen is finished and then the
        // toast is shown. On failure only HttpCallBack's default handling runs, so the user stays
        // on the form.
        RxUtil
                .subscribeWithLife(api.modifyPassWord(validatCode,
                        MD5Util.encrypt(et_login_password.getText().toString()), mobile), this,
                        new HttpCallBack<ResponseResult>() {
                            @Override
                            public void onSuccess(ResponseResult result) {
                                finish();
                                showToast("重置密码成功！");
                            }
                        });
    }

    /**
     * The checks run in order and stop at the first failure: password non-empty, at least 6
     * characters, confirmation non-empty, both equal. A password that is too short is cleared so
     * its red hint becomes visible; for example, "abc12" fails the length rule and empties the
     * field. A mismatch shows ll_differ instead of a hint.
     */
    private boolean checkData() {
        if (StringUtil.isEmpty(et_login_password.getText().toString())) {
            et_login_password.setHint("密码不能为空");
            et_login_password.setHintTextColor(Color.parseColor("#ef0e0e"));
        } else if (et_login_password.getText().toString().length() < 6) {
            et_login_password.setText(null);
            et_login_password.setHint("密码必须为6-10位");
            et_login_password.setHintTextColor(Color.parseColor("#ef0e0e"));
        } else if (StringUtil.isEmpty(et_confirm_password.getText().toString())) {
            et_confirm_password.setHint("确认密码不能为空");
            et_confirm_password.setHintTextColor(Color.parseColor("#ef0e0e"));
        } else if (!et_login_password.getText().toString().equals(
                et_confirm_password.getText().toString())) {
            ll_differ.setVisibility(View.VISIBLE);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Text-based handler for a password-set response, parsed by EdgApi.setPwdRsParse. If isTimeOut
     * reports true, handling stops early. -10 and 500 are local codes for connection and other
     * parse failures, and both show a network error. When rs is 1 the screen closes with a success
     * toast; any other rs shows the server's msg.
     */
    private final TextHttpResponseHandler setpassHanlder = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int arg0, Header[] arg1, String response) {
            processProgress.dismiss();
            try {
                Map<String, Object> map = EdgApi.setPwdRsParse(response);
                result = (Integer) map.get("rs");
                remark = (String) map.get("msg");
                if (isTimeOut(result)) {
                    return;
                }
            }
            // rs为-10代表Http请求异常
            catch (HttpHostConnectException e) {
                result = -10;
                e.printStackTrace();

            } catch (Exception e) {
                result = 500;
                e.printStackTrace();
            }
            if (result == -10 || result == 500) {
                showToast(getResources().getString(R.string.msg_abnormal_network));
            } else if (result == 1) {
                finish();
                showToast("重置密码成功！");

            } else {
                showToast(remark);
            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            processProgress.dismiss();
            showToast(getResources().getString(R.string.msg_abnormal_network));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
