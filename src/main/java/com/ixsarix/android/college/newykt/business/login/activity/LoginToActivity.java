/*
 * Drives the sign-in screen. A phone-and-password form and a phone-and-SMS-code form both submit
 * through loginByPassword, while a WeChat authorization code arriving by local broadcast goes
 * through a separate WeChat login call. onCreate binds views, creates the API clients, popups,
 * listeners and an update check in a fixed order, then may show a delayed offline notice chosen by
 * the "code" intent extra. Successful logins write personalId, token, phone and name to
 * SharedPrefsHelper and hand off to gotoMain, which either opens XYMainToActivity or just
 * finishes, depending on the "back" extra. A Timer feeding countdownHandler drives the resend
 * countdown, and canGetCode blocks new SMS requests while it runs.
 */
package com.ixsarix.android.college.newykt.business.login.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.popupwindow.LeftRightPopupwindow;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.login.entity.LoginInfoDto;
import com.ixsarix.android.college.newykt.business.login.popupwindow.PrivacyAgreementPopup;
import com.ixsarix.android.college.newykt.business.net.ApiException;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.activity.ChangeTelFinishActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.ModifyLoginPasswordActivity;
import com.ixsarix.android.college.newykt.business.utils.RsaUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.UpdateManager;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import api.ApiService;
import api.ApiProvider;

import account.CustomerApi;
import account.CustomerLoginApiFactory;
import account.LoginApi;
import account.LoginApiFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 账号密码登录与验证码登录页面
 */
public class LoginToActivity extends BaseToActivity implements View.OnClickListener, PrivacyAgreementPopup.OptionClickListener {

    private ImageView passwordToggleIcon;
    private EditText passwordEdit;
    private RelativeLayout rootLayout;
    private LinearLayout loginTab;
    private LinearLayout registerTab;
    private TextView loginTabText;
    private LinearLayout loginModule;
    private EditText telEdit;
    private TextView loginButton;
    private TextView registerTabText;
    private LinearLayout registerModule;
    private EditText registerTelEdit;
    private EditText codeEdit;
    private TextView registerButton;
    private TextView forgetPasswordText;
    private TextView getCodeText;
    private TextView registerAgreementText;
    private TextView privacyAgreementText;
    private TextView wechatLoginText;
    /**
     * Its selected state is the agreement checkbox value that the password, SMS and WeChat login
     * paths each check before sending anything.
     */
    private ImageView agreeCheckIcon;
    private LinearLayout agreeLayout;
    /**
     * Tracks whether passwordEdit currently shows plain text; onClick flips it after swapping the
     * transformation method and icon.
     */
    private boolean passwordVisible = false;
    private PrivacyAgreementPopup agreementPopup;

    /**
     * Created in init; used by both form logins and the WeChat code login.
     */
    private LoginApi loginApi;
    //登录模式，true为账号密码登录，false为注册登录
    private boolean loginMode = true;
    private String pendingHint;
    private String pendingData;
    private int pageState = 1;
    //是否可以获取验证码
    private boolean canGetCode = true;
    //验证码倒计时的计时器
    private Timer countdownTimer;
    //验证码倒计时的计时器的监听定时任务
    private TimerTask countdownTask;
    //验证码倒计时的时间
    private int countdownSeconds = 60;
    //短信验证码接口
    private CustomerApi customerApi;
    //返回标志，为0时跳转首页
    private int backFlag;
    /**
     * Read from the launching intent's "planId" extra in init; when non-empty, gotoMain forwards
     * it to XYMainToActivity instead of the "notShow" flag.
     */
    private String planId;
    //接口服务
    private ApiService apiService;

    //广播相关的变量
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Registered in init for the "android.intent.action.wxlogin" action and unregistered in
     * onDestroy, so WeChat codes are only handled while this activity exists.
     */
    private BroadcastReceiver loginReceiver;

    /**
     * One popup serves both the forced password-reset prompt and the 411/412 offline notices;
     * popupType, set just before each showAtLocation, tells its right() callback which case it is
     * in.
     */
    private LeftRightPopupwindow modifyPwdPopup;
    //下线弹窗的标志位
    private int pushCode;
    //弹框的类型
    private int popupType;

    //短信验证码的倒计时函数
    private Handler countdownHandler = new Handler() {
        // Runs once per timer tick on the looper the no-argument Handler captured when the
        // activity was constructed, which is the main thread, so view updates never run on the
        // Timer thread. Starting from 60, ticks show 60, 59 … 1; the 61st tick, about 60 seconds
        // after startCount, finds 0, re-enables requests, restores the label and colour, resets
        // the count to 60 and cancels the timer.
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            try {
                if (countdownSeconds > 0) {
                    getCodeText.setText("\u91cd\u65b0\u83b7\u53d6(" + countdownSeconds + ")");
                    getCodeText.setTextColor(getResources().getColor(R.color.color_9FA4B3));
                    countdownSeconds--;
                } else {
                    canGetCode = true;
                    getCodeText.setText("\u91cd\u65b0\u83b7\u53d6");
                    getCodeText.setTextColor(getResources().getColor(R.color.color_3D6EFF));
                    countdownSeconds = 60;
                    // Cancelling stops further ticks; startCount builds a fresh Timer for the next
                    // round because a cancelled Timer cannot be scheduled again.
                    countdownTimer.cancel();
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 登录后向服务器提交个人ID
     */
    private void requestPersonalInfo() {
        // Reads the "elecId" that the login callbacks store just before calling gotoMain, so it
        // must run after those writes.
        Map<String, String> map = new HashMap<>();
        map.put("personalId", SharedPrefsHelper.getInstance(this).getString("elecId"));
        // The response is ignored; nothing on this screen waits for it.
        NetRequestUtils.subscribeContextSilentlyWithFlag(apiService.saveActive(map), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult data) {

            }
        }, false);
    }

    /**
     * Checks only the length of registerTelEdit: an 11-character entry passes, while a
     * 10-character one shows a toast and returns false. The characters themselves are not
     * inspected here.
     */
    private boolean isPhoneValid() {
        if (registerTelEdit.getText().toString().length() != 11) {
            ToastUtils.getInstance().showTextToast("\u8bf7\u6b63\u786e\u8f93\u5165\u624b\u673a\u53f7");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs an update check against rootLayout; the listener lets UpdateManager close every
     * activity on a forced exit and dim this window while its popup is up. Called last in
     * onCreate, after rootLayout is bound.
     */
    private void initSlideBack() {
        UpdateManager mManager = new UpdateManager(this, rootLayout, this);
        mManager.setListener(new UpdateManager.UpdateListener() {
            @Override
            public void onForceExit() {
                closeAllActivity();
            }

            @Override
            public void setWindowAlpha(float alpha) {
                darkenBackground(alpha);
            }
        });
        mManager.checkUpdate(true);
    }

    /**
     * 请求登录验证码
     */
    private void sendVerifyCode() {
        // Called only after onClick has set canGetCode to false, so a second tap cannot send
        // another request while this one is pending.
        NetRequestUtils.subscribeContextWithProgress(customerApi.sendVerificationCode(registerTelEdit.getText().toString()), this,
                new HttpCallBack<ResponseResult>() {
                    @Override
                    public void onSuccess(ResponseResult data) {
                        // Success starts the countdown; canGetCode stays false until
                        // countdownHandler reaches zero.
                        startCount();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        // Failure re-opens the button at once, since no countdown was started.
                        canGetCode = true;
                    }
                });
    }


    /**
     * Routes every clickable view to onClick and attaches TextWatchers that enable each submit
     * button only when its phone field holds exactly 11 characters and its partner field is
     * non-empty.
     */
    private void bindListeners() {
        passwordToggleIcon.setOnClickListener(this);
        loginTab.setOnClickListener(this);
        registerTab.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Buttons start disabled because the watchers only run on later text changes, not at
        // attach time.
        loginButton.setEnabled(false);
        registerButton.setOnClickListener(this);
        registerButton.setEnabled(false);
        forgetPasswordText.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        registerAgreementText.setOnClickListener(this);
        privacyAgreementText.setOnClickListener(this);
        wechatLoginText.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);

        telEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher re-checks both fields because either edit can complete or break the
                // pair. Typing the 11th digit with a password already entered enables the button,
                // and deleting one digit disables it again.
                if (s.length() == 11 && !StringUtils.isEmpty(passwordEdit.getText().toString())) {
                    loginButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    loginButton.setEnabled(false);
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(s.toString()) && telEdit.getText().toString().length() == 11) {
                    loginButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    loginButton.setEnabled(false);
                }
            }
        });

        registerTelEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for the code form: registerTelEdit must be 11 characters and codeEdit
                // non-empty.
                if (s.length() == 11 && !StringUtils.isEmpty(codeEdit.getText().toString())) {
                    registerButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    registerButton.setEnabled(false);
                }
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(s.toString()) && registerTelEdit.getText().toString().length() == 11) {
                    registerButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    registerButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Must run before init, initPopupwindow and bindListeners, which all dereference these views.
     */
    private void bindViews() {
        passwordToggleIcon = (ImageView) findViewById(R.id.iv_activity_login_to_passowrd_change);
        passwordEdit = (EditText) findViewById(R.id.et_activity_login_to_password);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_activity_login_to_root);
        loginTab = (LinearLayout) findViewById(R.id.ll_activity_login_to_login);
        registerTab = (LinearLayout) findViewById(R.id.ll_activity_login_to_register);
        loginTabText = (TextView) findViewById(R.id.tv_activity_login_to_login);
        loginModule = (LinearLayout) findViewById(R.id.ll_activity_login_to_login_module);
        telEdit = (EditText) findViewById(R.id.et_activity_login_to_tel);
        loginButton = (TextView) findViewById(R.id.tv_activity_login_to_login_btn);
        registerTabText = (TextView) findViewById(R.id.tv_activity_login_to_register);
        registerModule = (LinearLayout) findViewById(R.id.ll_activity_login_to_register_module);
        registerTelEdit = (EditText) findViewById(R.id.et_activity_login_to_register_tel);
        codeEdit = (EditText) findViewById(R.id.et_activity_login_to_code);
        registerButton = (TextView) findViewById(R.id.tv_activity_login_to_register_btn);
        forgetPasswordText = (TextView) findViewById(R.id.tv_activity_login_to_forget_password);
        getCodeText = (TextView) findViewById(R.id.tv_activity_login_to_getCode);
        registerAgreementText = (TextView) findViewById(R.id.tv_activity_login_to_register_agreement);
        privacyAgreementText = (TextView) findViewById(R.id.tv_activity_login_to_privacy_agreement);
        wechatLoginText = (TextView) findViewById(R.id.tv_activity_login_to_wechat);
        agreeCheckIcon = (ImageView) findViewById(R.id.iv_activity_login_to_agree);
        agreeLayout = (LinearLayout) findViewById(R.id.ll_activity_login_to_agree);
    }

    /**
     * 微信登录获取token
     * @param code
     */
    private void loginByWechatCode(String code) {
        // Channel "2", device "1" and type "cus" match the values loginByPassword sends; the code
        // is the one delivered by loginReceiver.
        LoginInfoDto dto = new LoginInfoDto();
        dto.setAppLoginChannel("2");
        dto.setAppLoginDevice("1");
        dto.setCode(code);
        dto.setType("cus");
        dto.setUserAgnt(Build.MODEL);
        // Unlike loginByPassword, this uses NetRequestUtils.subscribe without passing the
        // activity.
        NetRequestUtils.subscribe(loginApi.wechatLogin(dto), new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult response) {

                Map<String, Object> data = (Map) response.data;

                String personalId = (String) data.get("personalId");
                String name = (String) data.get("name");
                String token = (String) data.get("token");
                String mobile = (String) data.get("mobile");


                SharedPrefsHelper.getInstance(LoginToActivity.this).putString("elecId", personalId);

                SharedPrefsHelper.getInstance(LoginToActivity.this).putString("token", token);
                // The phone number here comes from the server response, whereas the form flow
                // stores the typed login name.
                SharedPrefsHelper.getInstance(LoginToActivity.this).putString("telNum", mobile);
                SharedPrefsHelper.getInstance(LoginToActivity.this).putString("userName", name);

                // Prefs are written before gotoMain because requestPersonalInfo reads "elecId"
                // from them.
                gotoMain();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                if (e instanceof ApiException) {
                    ApiException ex = (ApiException) e;
                    int errorCode = ex.getErrorCode();
                    String  openId = ex.getData();
                    // For error code 3000, the exception data is taken as the openId and
                    // ChangeTelFinishActivity is started with request code 1. A 1003 result from
                    // it lands in onActivityResult and finishes the login through gotoMain. Other
                    // failures get only the base handling.
                    if (3000 == errorCode) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), ChangeTelFinishActivity.class);
                        intent.putExtra("openId", openId);
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });
    }

    /**
     * 登录获取token
     * @param loginName
     * @param password
     * @param code
     */
    private void loginByPassword(String loginName, String password, String code) {
        // Serves both forms: the password button passes an empty code and the SMS button an empty
        // password, so only one of loginPwd or code is set on the DTO.
        LoginInfoDto dto = new LoginInfoDto();
        dto.setAppLoginChannel("2");
        dto.setAppLoginDevice("1");
        dto.setLoginName(loginName);
        if (!StringUtils.isEmpty(password)) {
            // The password is RSA-encrypted with the embedded key string before it is put on the
            // DTO; an empty password skips this entirely.
            String userPwd = RsaUtils.encryptRsa(password, "MIGfMA0GCSrRYLq4HHDBDXDCR1IOAJFByRVYsEV5dZHjdl25dUPZrD2TYt/9gewdL+b+zJM5yWOedXklJrWBgVNYy82UcgApnUjpziY6rEpcdm5e26qnQuMNG1wpL/GVFYr7Ybss2/t9N4VU4nNeVPVZy2G6UBiFWF3GfByF92onsydK2L5dCZG722BYKzHZvu/VX8ctW40WT7iFxCKNYIWA");
            dto.setLoginPwd(userPwd);
        }
        if (!StringUtils.isEmpty(code)) {
            dto.setCode(code);
        }
        dto.setType("cus");
        dto.setUserAgnt(Build.MODEL);
        NetRequestUtils.subscribeContextWithProgress(loginApi.login(dto), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult response) {

                Map<String, Object> data = (Map) response.data;

                String personalId = (String) data.get("personalId");
                String name = (String) data.get("name");
                String token = (String) data.get("token");
                String modifyPwd = (String) data.get("modifyPassword");
                // When modifyPassword is "1", only the token is saved (not elecId, phone or name).
                // popupType 0 routes the popup's right button to ModifyLoginPasswordActivity, and
                // gotoMain waits for a 1003 result.
                if ("1".equals(modifyPwd)) {
                    SharedPrefsHelper.getInstance(LoginToActivity.this).putString("token", token);
                    popupType = 0;
                    // The 0.6 dimming is undone by the dismiss listener set in initPopupwindow.
                    modifyPwdPopup.showAtLocation(rootLayout, Gravity.CENTER,
                            0, 0);
                    modifyPwdPopup.setContent("\u4e3a\u4fdd\u969c\u8d26\u53f7\u5b89\u5168\uff0c\u672c\u5e73\u53f0\u8fdb\u884c\u8d26\u6237\u5bc6\u7801\u5f3a\u5ea6\u5347\u7ea7\uff0c\u539f\u5bc6\u7801\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u7f6e\u5bc6\u7801", "", "\u4fee\u6539\u5bc6\u7801",
                            true, false, "");
                    darkenBackground(0.6f);
                } else {
                    SharedPrefsHelper.getInstance(LoginToActivity.this).putString("elecId", personalId);

                    SharedPrefsHelper.getInstance(LoginToActivity.this).putString("token", token);
                    // telNum is the typed login name, that is, whichever phone field the user
                    // submitted.
                    SharedPrefsHelper.getInstance(LoginToActivity.this).putString("telNum", loginName);
                    SharedPrefsHelper.getInstance(LoginToActivity.this).putString("userName", name);
                    gotoMain();
                }
            }
        });
    }

    private void gotoMain() {
        // backFlag comes from the "back" extra and defaults to 0. With 0 the user is sent to
        // XYMainToActivity, carrying planId when one was supplied or "notShow"=1 otherwise; any
        // other value just finishes and returns to the caller.
        if (backFlag == 0) {
            // Fires off the personalId upload; the activity finishes right after without waiting
            // for it.
            requestPersonalInfo();
            if (!StringUtils.isEmpty(planId)) {
                Intent intent = new Intent();
                intent.setClass(LoginToActivity.this, XYMainToActivity.class);
                intent.putExtra("planId", planId);
                startActivity(intent);
                finish();
            } else {
                Intent intent1 = new Intent();
                intent1.setClass(LoginToActivity.this, XYMainToActivity.class);
                intent1.putExtra("notShow", 1);
                startActivity(intent1);
                finish();
            }
        } else {
            finish();
        }
    }

    private void showAgreementPopup() {
        // The isShowing check keeps the background from being dimmed a second time; the dismiss
        // listener from init restores full opacity.
        if (!agreementPopup.isShowing()) {
            darkenBackground(0.7f);
            agreementPopup.showAtLocation(rootLayout, Gravity.CENTER,
                    0, 0);
        }
    }

    //微信登录
    private void loginByWechat() {
        // Registers the app id with the WeChat SDK each time before checking for the client. The
        // resulting code is handled through the "android.intent.action.wxlogin" local broadcast
        // that loginReceiver listens for, not here.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtils.getInstance().showTextToast("\u60a8\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "app_wechat";
            api.sendReq(req);
        }
    }

    /**
     * Returns false and shows a toast while agreeCheckIcon is not selected. onClick uses it for
     * the SMS button and repeats the same check inline for the password and WeChat buttons.
     */
    private boolean checkAgreement() {
        if (!agreeCheckIcon.isSelected()) {
            ToastUtils.getInstance().showTextToast("\u8bf7\u5148\u52fe\u9009\u300a\u6ce8\u518c\u534f\u8bae\u300b\u300a\u9690\u79c1\u534f\u8bae\u300b");
            return false;
        }
        return true;
    }

    private void init() {
        setStatusBar(false);
        StatusBarUtils.setStatusBarColor(this, false);
        StatusBarUtils.setStatusBarLightMode(this, false);
        //弹出键盘的调整模式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Creates the three clients used by the login, SMS-code and personal-info requests.
        loginApi = LoginApiFactory.create();
        customerApi = CustomerLoginApiFactory.create();
        apiService = ApiProvider.create();
        planId = getIntent().getStringExtra("planId");

        // Masked by default, matching passwordVisible's initial false.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        agreementPopup = new PrivacyAgreementPopup(this, this);
        agreementPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
        // Read here so gotoMain and onKeyDown can choose between opening the home screen and
        // simply finishing.
        backFlag = getIntent().getIntExtra("back", 0);

        //注册微信登录的广播
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.wxlogin");
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing "count" extra defaults to 0 and is processed; only a count of exactly
                // 2 is ignored.
                String code = intent.getStringExtra("code");
                Integer count = intent.getIntExtra("count", 0);
                if (count != 2) {
                    loginByWechatCode(code);
                }
            }
        };
        localBroadcastManager.registerReceiver(loginReceiver, intentFilter);

        // The agreement starts unchecked on every launch, so each login path needs a fresh tick.
        agreeCheckIcon.setSelected(false);
        //标志位，被挤下线时为411或412
        pushCode = getIntent().getIntExtra("code", 0);
    }

    private void initPopupwindow() {
        // left() takes no action; only right() can navigate.
        modifyPwdPopup = new LeftRightPopupwindow(this, new LeftRightPopupwindow.ChoiceCallback() {
            @Override
            public void left() {

            }

            @Override
            public void right() {
                //下线弹窗411和412确认后不跳转，其他情况跳转修改密码
                if (411 == popupType || 412 == popupType) {

                } else {
                    // Reached for popupType 0, the password-upgrade prompt. The typed phone from
                    // telEdit is passed as "mobile", and request code 1 lets onActivityResult pick
                    // up a 1003 result.
                    Intent intent = new Intent();
                    intent.setClass(LoginToActivity.this, ModifyLoginPasswordActivity.class);
                    intent.putExtra("mobile", telEdit.getText().toString());
                    intent.putExtra("type", "loginPassword");
                    startActivityForResult(intent, 1);
                }
            }
        });
        modifyPwdPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
    }

    /**
     * While UpdateManager's static popupWindow is showing, every touch is swallowed by returning
     * false before it reaches this activity's views; otherwise dispatch proceeds normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //    如果显示更新的弹出框的话，就屏蔽 其他的事件，让弹窗的事件集中。
        PopupWindow updatePopup = UpdateManager.popupWindow;
        if (updatePopup != null && updatePopup.isShowing()) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }

    }

    /**
     * Request codes are not checked. Any child returning result code 1003, such as the
     * password-reset or phone-binding screens started with code 1, completes the login through
     * gotoMain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1003 == resultCode) {
            gotoMain();
        }
    }

    /**
     * Single dispatcher for every view registered in bindListeners, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        int ViewId = v.getId();
        if (R.id.iv_activity_login_to_passowrd_change == ViewId) {
            // Swaps between the masked and plain-text transformation and the matching eye icon,
            // then flips passwordVisible.
            if (passwordVisible) {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordToggleIcon.setImageResource(R.drawable.new_icon_login_password_display);
            } else {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordToggleIcon.setImageResource(R.drawable.new_icon_login_password_display_visiable);
            }
            passwordVisible = !passwordVisible;
        } else if (R.id.ll_activity_login_to_login == ViewId) {
            // Clicking while loginMode is already true does nothing. Otherwise the tab styles
            // swap, loginModule is hidden, registerModule is shown, the password form is cleared
            // and re-masked, and loginMode becomes true.
            if (loginMode) {
                return;
            } else {
                loginTab.setBackgroundResource(R.drawable.new_background_gray_top_left_radius_4);
                loginTabText.setBackgroundResource(R.drawable.new_background_white_top_left_radius_4_top_right_10);
                loginTabText.setTextColor(getResources().getColor(R.color.color_252C33));
                registerTab.setBackgroundResource(R.drawable.new_background_white_top_right_radius_4);
                registerTabText.setBackgroundResource(R.drawable.new_background_gray_top_right_radius_4_bottom_left_10);
                registerTabText.setTextColor(getResources().getColor(R.color.color_9FA4B3));
                loginModule.setVisibility(View.GONE);
                registerModule.setVisibility(View.VISIBLE);
                telEdit.setText(null);
                passwordEdit.setText(null);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordToggleIcon.setImageResource(R.drawable.new_icon_login_password_display);
                loginMode = !loginMode;
            }
        } else if (R.id.ll_activity_login_to_register == ViewId) {
            // Mirror of the branch above: it only acts when loginMode is true. It then shows
            // loginModule, hides registerModule, clears the SMS form fields and sets loginMode to
            // false.
            if (!loginMode) {
                return;
            }
            loginTab.setBackgroundResource(R.drawable.new_background_white_top_left_radius_4);
            loginTabText.setBackgroundResource(R.drawable.new_background_gray_top_left_radius_4_bottom_right_10);
            loginTabText.setTextColor(getResources().getColor(R.color.color_9FA4B3));
            registerTab.setBackgroundResource(R.drawable.new_background_gray_top_right_radius_4);
            registerTabText.setBackgroundResource(R.drawable.new_background_white_top_right_radius_4_top_left_10);
            registerTabText.setTextColor(getResources().getColor(R.color.color_252C33));
            loginModule.setVisibility(View.VISIBLE);
            registerModule.setVisibility(View.GONE);
            registerTelEdit.setText(null);
            codeEdit.setText(null);
            loginMode = !loginMode;
        } else if (R.id.tv_activity_login_to_login_btn == ViewId) {
            if (!agreeCheckIcon.isSelected()) {
                ToastUtils.getInstance().showTextToast("\u8bf7\u5148\u52fe\u9009\u300a\u6ce8\u518c\u534f\u8bae\u300b\u300a\u9690\u79c1\u534f\u8bae\u300b");
            } else {
                // The empty code makes loginByPassword send a password login.
                loginByPassword(telEdit.getText().toString(), passwordEdit.getText().toString(), "");
            }
        } else if (R.id.tv_activity_login_to_register_btn == ViewId) {
            if (checkAgreement()) {
                // The empty password means only the SMS code is sent.
                loginByPassword(registerTelEdit.getText().toString(), "", codeEdit.getText().toString());
            }
        } else if (R.id.tv_activity_login_to_forget_password == ViewId) {
            // Clearing the fields before leaving means the form is empty when the user comes back.
            telEdit.setText(null);
            passwordEdit.setText(null);
            Intent intent = new Intent();
            intent.setClass(this, ForgetPasswordToActivity.class);
            startActivity(intent);
        } else if (R.id.tv_activity_login_to_getCode == ViewId) {
            // canGetCode is cleared before the request so rapid taps cannot send duplicates.
            // sendVerifyCode restores it on failure, and the countdown restores it on success once
            // it reaches zero.
            if (canGetCode) {
                if (isPhoneValid()) {
                    canGetCode = false;
                    sendVerifyCode();
                }
            }
        } else if (R.id.tv_activity_login_to_register_agreement == ViewId) {
            Intent intent = new Intent();
            intent.setClass(this, AgreementActivity.class);
            // Types 11 and 18 are the same values that the privacy popup's options 3 and 4 pass.
            intent.putExtra("agreementType", 11);
            startActivity(intent);
        } else if (R.id.tv_activity_login_to_privacy_agreement == ViewId) {
            Intent intent = new Intent();
            intent.setClass(this, AgreementActivity.class);
            intent.putExtra("agreementType", 18);
            startActivity(intent);
        } else if (R.id.tv_activity_login_to_wechat == ViewId) {
            if (!agreeCheckIcon.isSelected()) {
                ToastUtils.getInstance().showTextToast("\u8bf7\u5148\u52fe\u9009\u300a\u6ce8\u518c\u534f\u8bae\u300b\u300a\u9690\u79c1\u534f\u8bae\u300b");
            } else {
                loginByWechat();
            }
        } else if (R.id.ll_activity_login_to_agree == ViewId) {
            // Toggles the selected state that serves as the agreement checkbox.
            if (agreeCheckIcon.isSelected()) {
                agreeCheckIcon.setSelected(false);
            } else {
                agreeCheckIcon.setSelected(true);
            }
        }
    }

    /**
     * The call order matters: views are bound first, then init uses them and sets pushCode.
     * initPopupwindow creates the popup that the delayed task below shows, and initSlideBack needs
     * rootLayout.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_login_to);
        bindViews();
        init();
        initPopupwindow();
        bindListeners();
        initSlideBack();

        //没有下线标志时不弹窗
        if (pushCode == 0) {
            return;
        }
        //延迟弹出弹窗
        new android.os.Handler().postDelayed(new Runnable() {
            // Runs 500 ms after onCreate. pushCode 411 and 412 each set popupType before showing,
            // so the popup's right button does not navigate; any other non-zero code shows
            // nothing.
            public void run() {
                //弹出下线弹窗引导
                if (411 == pushCode) {
                    popupType = 411;
                    modifyPwdPopup.showAtLocation(rootLayout, Gravity.CENTER,
                            0, 0);
                    modifyPwdPopup.setContent("\u4e0b\u7ebf\u901a\u77e5", "", "\u786e\u8ba4",
                            true, true, "\u4f60\u7684\u8d26\u53f7\u5728\u53e6\u4e00\u8bbe\u5907\u767b\u5f55\n\u5f53\u524d\u8bbe\u5907\u5df2\u4e0b\u7ebf\u3002");
                    darkenBackground(0.6f);
                } else if (412 == pushCode) {
                    popupType = 412;
                    modifyPwdPopup.showAtLocation(rootLayout, Gravity.CENTER,
                            0, 0);
                    modifyPwdPopup.setContent("\u767b\u5f55\u5f02\u5e38", "", "\u786e\u8ba4",
                            true, true, "\u4e00\u53f0\u8bbe\u5907\u540c\u4e00\u65f6\u95f4\u4ec5\u5141\u8bb81\u4e2a\u8d26\u6237\u767b\u5f55\n\u5f53\u524d\u8bbe\u5907\u6709\u591a\u4e2a\u8d26\u6237\u767b\u5f55\n\u4f60\u7684\u8d26\u53f7\u5df2\u4e0b\u7ebf\u3002");
                    darkenBackground(0.6f);
                }
            }
        }, 500);
    }

    /**
     * Cancelling the timer stops further countdown messages once the activity is gone; the
     * receiver registered in init is removed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        //销毁微信登录的广播
        localBroadcastManager.unregisterReceiver(loginReceiver);
    }

    /**
     * Back is handled entirely here. With backFlag 0 the home screen opens with "notShow"=1 and
     * without planId; otherwise the activity just finishes. Returning false without calling super
     * skips the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backFlag == 0) {
                Intent intent1 = new Intent();
                intent1.setClass(LoginToActivity.this, XYMainToActivity.class);
                intent1.putExtra("notShow", 1);
                startActivity(intent1);
                finish();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only delegates to super; the new intent is not stored with setIntent, so getIntent still
     * returns the launching intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Schedules ticks at delay 0 and then every 1000 ms on a new Timer thread. Each tick only
     * posts an empty Message, leaving all view changes to countdownHandler.
     */
    public void startCount() {
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                countdownHandler.sendMessage(message);
            }
        };
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Callback from PrivacyAgreementPopup. Option 1 dismisses it and closes all activities, and
     * option 2 dismisses it and stores "privacy"="1" in prefs. Options 3 and 4 open the agreement
     * pages and leave the popup up.
     */
    @Override
    public void onClick(int viewIndex) {
        if (1 == viewIndex) {
            agreementPopup.dismiss();
            closeAllActivity();
        } else if (2 == viewIndex) {
            agreementPopup.dismiss();
            SharedPrefsHelper.getInstance(this).putString("privacy", "1");
        } else if (3 == viewIndex) {
            Intent intent = new Intent();
            intent.setClass(this, AgreementActivity.class);
            intent.putExtra("agreementType", 11);
            startActivity(intent);
        } else if (4 == viewIndex) {
            Intent intent = new Intent();
            intent.setClass(this, AgreementActivity.class);
            intent.putExtra("agreementType", 18);
            startActivity(intent);
        }
    }

}
