/*
 * Changes the account's mobile number with an SMS code, or binds a number when an openId extra is
 * present. Half a second after creation it asks for location permission; a refusal closes the
 * screen, and consent starts a location client whose callback stores the coordinates. The submit
 * button stays enabled only while both the phone and code fields hold text. The code button drives
 * a Timer countdown through countHandler. On submit, with no openId the number goes to
 * userApi.bindMorePhone; otherwise a LoginInfoDto carrying the coordinates goes to
 * loginApi.wechatLogin, and the returned id and token are stored in shared preferences. Both paths
 * set result 1003 and finish on success.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.entity.LoginInfoDto;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;

import account.CustomerApi;
import account.CustomerLoginApiFactory;
import account.LoginApi;
import account.LoginApiFactory;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 更换手机号
 */
public class ChangeTelFinishActivity extends BaseToActivity implements View.OnClickListener, BDLocationListener {
    private TextView getCodeText;
    private EditText telEdit;
    private TextView tipText;
    private TextView submitText;
    private EditText codeEdit;
    private LinearLayout rootLayout;

    private CustomerApi userApi;
    private LoginApi loginApi;
    /**
     * A non-empty value selects the binding path for both the title and the submit action.
     */
    private String openId;
    private LocationClient locationClient;
    /**
     * Last coordinates delivered to onReceiveLocation. They stay 0.0 until a fix arrives and are
     * sent unchanged in the login request.
     */
    private double longitude, latitude;

    private Timer countTimer;
    private TimerTask countTask;

    /**
     * Seconds left before another code may be requested; countHandler shows the value, decrements
     * it, and resets it to 60 at zero.
     */
    private int countdown = 60;
    /**
     * Cleared in onClick before a code request, and set back on request failure or when the
     * countdown ends, so only one request runs at a time.
     */
    private boolean canGetCode = true;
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
        // Resizes the window when the keyboard opens, so the form fields stay visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.new_activity_change_tel_finish);
        findViews();
        // The permission request waits 500 ms. findViews() has already run by then, so rootLayout
        // is available for the explanation popup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLocationPermission();
            }
        }, 500);
        init();
        bindClickListeners();
    }

    private void init() {
        setStatusBar(false);
        initBlackBackButton();
        loginApi = LoginApiFactory.create();
        userApi = CustomerLoginApiFactory.create();

        openId = getIntent().getStringExtra("openId");
        if (StringUtils.isEmpty(openId)) {
            // The title shows whether the screen changes an existing number or binds one for an
            // openId login.
            setTitleStyle("更换手机号", R.color.color_222222, true);
        } else {
            setTitleStyle("绑定手机号", R.color.color_222222, true);
        }
    }

    private void bindClickListeners() {
        getCodeText.setOnClickListener(this);
        submitText.setOnClickListener(this);
        // Starts disabled; the two TextWatchers below enable it only once both fields contain
        // text.
        submitText.setEnabled(false);
        telEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The enabled state depends on both fields, so each watcher also reads the other
                // field. For example, typing a phone number while the code is empty keeps the
                // button dimmed and disabled until a code character is entered.
                if (StringUtils.isEmpty(s.toString())) {
                    submitText.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    submitText.setEnabled(false);
                } else {
                    if (StringUtils.isEmpty(codeEdit.getText().toString())) {
                        submitText.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                        submitText.setEnabled(false);
                    } else {
                        submitText.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                        submitText.setEnabled(true);
                    }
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
                // Mirror of the phone watcher: clearing the code disables submit, and text in both
                // fields enables it with the full-opacity background.
                if (StringUtils.isEmpty(s.toString())) {
                    submitText.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    submitText.setEnabled(false);
                } else {
                    if (StringUtils.isEmpty(telEdit.getText().toString())) {
                        submitText.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                        submitText.setEnabled(false);
                    } else {
                        submitText.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                        submitText.setEnabled(true);
                    }
                }
            }
        });
    }

    private void findViews() {
        getCodeText = (TextView) findViewById(R.id.tv_activity_change_tel_finish_getCode);
        telEdit = (EditText) findViewById(R.id.et_activity_change_tel_finish_tel);
        tipText = (TextView) findViewById(R.id.tv_activity_change_tel_finish_tip);
        submitText = (TextView) findViewById(R.id.tv_activity_change_tel_finish_submit);
        codeEdit = (EditText) findViewById(R.id.et_activity_change_tel_finish_code);
        rootLayout = (LinearLayout) this.findViewById(R.id.ll_root);
    }

    private boolean isPhoneValid() {
        // Only the length is checked, so any 11-character input passes.
        if (telEdit.getText().toString().length() != 11) {
            tipText.setText("请输入正确手机号");
            tipText.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    private boolean isCodeValid() {
        // The value is trimmed, so a code made only of spaces counts as empty.
        if (StringUtils.isEmpty(codeEdit.getText().toString().trim())) {
            tipText.setText("验证码不能为空");
            tipText.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * 请求定位授权
     */
    private void requestLocationPermission() {
        String[] permissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Shows the explanation popup unless PermissionUtils reports that the user must go to
        // settings. The request below runs in either case.
        if (!PermissionUtils.shouldGoToSettings(permissions, this, this, 3)) {
            PermissionUtils.showPopup(this, this, rootLayout, 3, "定位权限使用说明", "用于判断用户是否在中国大陆");
        }
        PermissionUtils.requestPermissions(permissions, this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                // Without the permission the screen closes, so neither submit path runs unless
                // location has been started.
                if (!granted) {
                    ToastUtils.getInstance().showTextToast("请开启手机定位权限");
                    finish();
                } else {
                    startLocation();
                }
            }
        });
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        try {
            locationClient = new LocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        // Requests GPS with bd09ll coordinates and full address data.
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        // A fix is accepted only within longitude 70–140 and latitude 4–60. An accepted fix stops
        // the client; any other fix, including 0,0, restarts it. For example, longitude 116.4 and
        // latitude 39.9 stop the client, and longitude 0 restarts it. The fields keep the last
        // received values even when those values are out of range.
        if (longitude < 70 || longitude > 140 || latitude < 4 || latitude > 60) {
            locationClient.restart();
        } else {
            locationClient.stop();
        }
    }

    private void submitChangePhone() {
        // Failures also write the server message into tipText, so the error shows inline under the
        // form.
        NetRequestUtils.subscribeContextWithProgressAndFlag(userApi.bindMorePhone(telEdit.getText().toString(), codeEdit.getText().toString()), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
                // Result 1003 is set before finishing; the binding path uses the same code.
                setResult(1003);
                ToastUtils.getInstance().showTextToast("更换手机号成功");
                finish();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                tipText.setText(e.getMessage());
                tipText.setVisibility(View.VISIBLE);
            }
        }, false);
    }

    private void bindPhoneByLogin() {
        LoginInfoDto dto = new LoginInfoDto();
        // Fixed channel, device and type codes are sent with the device model, the openId, the
        // coordinates, the phone number and the trimmed code.
        dto.setAppLoginChannel("2");
        dto.setAppLoginDevice("1");
        dto.setType("cus");
        dto.setUserAgnt(Build.MODEL);
        dto.setOpenId(openId);
        dto.setLng(longitude);
        dto.setLat(latitude);

        dto.setLoginName(telEdit.getText().toString());
        dto.setVerficationCode(codeEdit.getText().toString().trim());
        NetRequestUtils.subscribe(loginApi.wechatLogin(dto), new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
                // Expects data to be a map holding string values for personalId and token; these
                // are stored under elecId and token, with the entered phone number as loginName.
                Map map = (Map)result.data;
                String id = (String) map.get("personalId");
                String token = (String) map.get("token");

                SharedPrefsHelper.getInstance(ChangeTelFinishActivity.this).putString("elecId",id);
                SharedPrefsHelper.getInstance(ChangeTelFinishActivity.this).putString("token",token);
                SharedPrefsHelper.getInstance(ChangeTelFinishActivity.this).putString("loginName", telEdit.getText().toString());
                setResult(1003);
                finish();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        });
    }

    /**
     * 发送验证码
     */
    private void requestSmsCode() {
        // The code goes to the typed number, which onClick has already length-checked.
        NetRequestUtils.subscribeContextWithProgressAndFlag(userApi.sendVerificationCode(telEdit.getText().toString()), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
                startCount();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                tipText.setText(e.getMessage());
                tipText.setVisibility(View.VISIBLE);
                // Re-enables the code button, because onClick cleared the flag before sending.
                canGetCode = true;
            }
        }, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_activity_change_tel_finish_getCode:
                // The phone check runs only while the button is idle, and canGetCode is cleared
                // only after the check passes, so an invalid number leaves the button usable.
                if (canGetCode) {
                    if (isPhoneValid()) {
                        canGetCode = false;
                        requestSmsCode();
                    }
                }
                break;
            case R.id.tv_activity_change_tel_finish_submit:
                // Both checks run again on submit, so a code without a valid 11-character phone
                // number is rejected.
                if (isPhoneValid() && isCodeValid()) {
                    // An empty openId changes the number on the current account; any other value
                    // logs in with the openId and binds the phone number.
                    if (StringUtils.isEmpty(openId)) {
                        submitChangePhone();
                    } else {
                        bindPhoneByLogin();
                    }
                }
                break;
        }
    }

    /**
     * Creates a new Timer on each call. The task posts an empty message at once and then every
     * 1000 ms for countHandler to process.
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
        // Cancels the countdown timer and, after the base teardown, stops the location client;
        // each is null if it was never started.
        if (countTimer != null) {
            countTimer.cancel();
        }
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stop();
        }
    }
}
