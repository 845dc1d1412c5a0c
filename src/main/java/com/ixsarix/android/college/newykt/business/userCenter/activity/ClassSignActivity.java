/*
 * Drives the sign-in screen for an offline class. Each onResume picks an ApiService by login state
 * and reloads the sign info, and loadSignInfo shows one of four panels through showSignState. When
 * a distance limit applies, tapping the face button checks that location is on, asks for location
 * permission and starts a Baidu LocationClient. onReceiveLocation stores a valid fix, and
 * getDistance compares it with the organisation address before opening ClassSignFaceActivity with
 * an OfflineSign. The fields shared between these steps are filled by loadSignInfo and read later
 * by onClick and getDistance. Those are the sign time id, the destination coordinates,
 * distanceLimit, notStarted and signInfo.
 */
package com.ixsarix.android.college.newykt.business.userCenter.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.userCenter.entity.OfflineSign;
import com.ixsarix.android.college.newykt.business.userCenter.entity.OfflineSignInfo;
import com.ixsarix.android.college.newykt.business.userCenter.entity.OfflineSignTime;
import com.ixsarix.android.college.newykt.business.userCenter.popupwindow.CommonTipPopupwindow;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.DateUtils;
import com.ixsarix.android.college.utils.LocationUtils;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;

import api.ApiProvider;
import api.ApiService;
import api.LoginApiProvider;

public class ClassSignActivity extends BaseToActivity implements View.OnClickListener, BDLocationListener {

    private RelativeLayout rootLayout;

    private LinearLayout sign1Layout;

    private TextView signTimeText;

    private TextView classNameText;

    private TextView courseText;

    private TextView addressText;

    private TextView faceButton;

    private LinearLayout sign2Layout;

    private TextView thisSignText;

    private TextView nextSignText;

    private LinearLayout sign3Layout;

    private LinearLayout sign4Layout;

    private TextView statusText;

    private TextView loginButton;

    private LocationClient locationClient;

    /**
     * Set only when a current sign window exists, and sent as the OfflineSign's time id.
     */
    private String signTimeId;

    /**
     * Last valid fix from onReceiveLocation, in bd09ll coordinates.
     */
    private double latitude;

    private double longitude;

    /**
     * Taken from the organisation address. Both stay 0 if the server sends no address.
     */
    private double destLatitude;

    private double destLongitude;

    private String address;

    /**
     * A value of 0 turns off the location check entirely: onClick then opens the face screen
     * without any coordinates.
     */
    private int distanceLimit;

    private ApiService signService;

    private String classId;

    /**
     * True when there is no current sign window but a next one exists. In that case the face
     * button only shows a toast.
     */
    private boolean notStarted;

    /**
     * Null until the first load succeeds, and replaced on every onResume.
     */
    private OfflineSignInfo signInfo;

    private CommonTipPopupwindow popupWindow;

    private void requestPermission() {
        String[] permission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // When shouldGoToSettings returns false, an explanation popup is shown over rootLayout
        // with request code 3. The permission request is made in both cases.
        boolean needToSet = PermissionUtils.shouldGoToSettings(permission, this, this, 3);
        if (!needToSet) {
            PermissionUtils.showPopup(this, this, rootLayout, 3, "定位权限使用说明", "用于获取签到地址");
        }
        PermissionUtils.requestPermissions(permission, this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                // A denial closes the screen. A grant starts location, which ends in getDistance.
                if (!isSuccess) {
                    ToastUtils.getInstance().showTextToast("请开启手机定位权限");
                    finish();
                } else {
                    startLocation();
                }
            }
        });
    }

    private void loadSignInfo() {
        NetRequestUtils.subscribeContextWithProgress(signService.getOfflineSignTime(classId), this,
                new HttpCallBack<ResponseResult<OfflineSignInfo>>() {
            @Override
            public void onSuccess(ResponseResult<OfflineSignInfo> response) {
                // Every field from the response is read here, so the panel always matches the
                // latest load.
                signInfo = response.data;
                distanceLimit = signInfo.getDistance();
                classNameText.setText("班次名称：" + signInfo.getOfflineClassName());
                courseText.setText("科目：" + signInfo.getCourseName());
                if (signInfo.getOrgAddress() != null) {
                    // The address text is set to an empty string rather than null when the server
                    // has no address.
                    addressText.setText(signInfo.getOrgAddress().getAddress() != null ? signInfo.getOrgAddress().getAddress() : "");
                    destLatitude = signInfo.getOrgAddress().getLat();
                    destLongitude = signInfo.getOrgAddress().getLng();
                    address = signInfo.getOrgAddress().getAddress();
                }
                SharedPrefsHelper helper = SharedPrefsHelper.getInstance(ClassSignActivity.this);
                // The checks run in a fixed order, and the first failure shows panel 4 and stops.
                // For example, a logged-out user sees only the login prompt, even if they are also
                // not enrolled.
                if (StringUtils.isEmpty(helper.getString("elecId"))) {
                    showSignState(4);
                    statusText.setText("请先登录");
                    loginButton.setVisibility(View.VISIBLE);
                    return;
                }
                if (StringUtils.isEmpty(signInfo.getOfflineUserId())) {
                    showSignState(4);
                    statusText.setText("您未报名该培训");
                    loginButton.setVisibility(View.GONE);
                    return;
                }
                // A class mismatch counts only when the server returns a non-empty class id. An
                // empty id passes this check.
                if (!StringUtils.isEmpty(signInfo.getOfflineClassId()) && !classId.equals(signInfo.getOfflineClassId())) {
                    showSignState(4);
                    statusText.setText("您不属于该班次学员");
                    loginButton.setVisibility(View.GONE);
                    return;
                }
                OfflineSignTime time = signInfo.getOfflineSignTimes();
                if (time != null) {
                    signTimeId = time.getOfflineSignTimeId();
                    notStarted = false;
                    // An empty sign time means this window has not been signed yet, so panel 1 is
                    // shown with the active button. A filled sign time shows panel 2 with this
                    // window and, if one exists, the next window.
                    if (StringUtils.isEmpty(time.getSignTime())) {
                        showSignState(1);
                        signTimeText.setText("签到时间：" + DateUtils.formatDate(time.getStartTime(), "MM-dd  HH:mm") + "~"
                                + DateUtils.formatDate(time.getEndTime(), "MM-dd  HH:mm"));
                        faceButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22);
                    } else {
                        showSignState(2);
                        thisSignText.setText("本次签到时间："+DateUtils.formatDate(time.getStartTime(), "MM-dd  HH:mm") + "~"
                        + DateUtils.formatDate(time.getEndTime(), "MM-dd  HH:mm"));
                        if (signInfo.getNextOfflineSignTimes() == null) {
                            nextSignText.setVisibility(View.GONE);
                        } else {
                            nextSignText.setVisibility(View.VISIBLE);
                            nextSignText.setText("下次签到时间："+DateUtils.formatDate(signInfo.getNextOfflineSignTimes().getStartTime(), "MM-dd  HH:mm") + "~"
                                    + DateUtils.formatDate(signInfo.getNextOfflineSignTimes().getEndTime(), "MM-dd  HH:mm"));
                        }
                    }
                } else {
                    // With no current window, a next window shows panel 1 with a dimmed button and
                    // sets notStarted. With neither window, panel 3 is shown.
                    OfflineSignTime nextTime = signInfo.getNextOfflineSignTimes();
                    if (nextTime != null) {
                        notStarted = true;
                        showSignState(1);
                        signTimeText.setText("签到时间：" + DateUtils.formatDate(nextTime.getStartTime(), "MM-dd  HH:mm") + "~"
                                + DateUtils.formatDate(nextTime.getEndTime(), "MM-dd  HH:mm"));
                        faceButton.setBackgroundResource(R.drawable.new_background_change_blue_radius_22_alpha_73);
                    } else {
                        showSignState(3);
                    }
                }
            }
        });
    }

    private void bindListeners() {
        faceButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    private void startLocation() {
        // Stops and detaches any earlier client, so a second tap does not leave two listeners
        // feeding onReceiveLocation.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        try {
            locationClient = new LocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //声明LocationClient类实例并配置定位参数
        LocationClientOption option = new LocationClientOption();
        locationClient.registerLocationListener(this); //注册监听函数
        option.setOpenGps(true);//设置打开gps
        // The bd09ll coordinates match the Baidu LatLng values that DistanceUtil compares in
        // getDistance.
        option.setCoorType("bd09ll"); //设置坐标类型
        option.setAddrType("all");//返回的定位结果包含地址信息
        locationClient.setLocOption(option);
        locationClient.start();
    }

    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        sign1Layout = (LinearLayout) findViewById(R.id.ll_activity_class_sign_1);
        signTimeText = (TextView) findViewById(R.id.tv_activity_class_sign_signTime1);
        classNameText = (TextView) findViewById(R.id.tv_activity_class_sign_offlineClassName);
        courseText = (TextView) findViewById(R.id.tv_activity_class_sign_courseName);
        addressText = (TextView) findViewById(R.id.tv_activity_class_sign_address);
        faceButton = (TextView) findViewById(R.id.tv_activity_class_sign_face);

        sign2Layout = (LinearLayout) findViewById(R.id.ll_activity_class_sign_2);
        thisSignText = (TextView) findViewById(R.id.tv_activity_class_sign_this_sign);
        nextSignText = (TextView) findViewById(R.id.tv_activity_class_sign_next_sign);

        sign3Layout = (LinearLayout) findViewById(R.id.ll_activity_class_sign_3);

        sign4Layout = (LinearLayout) findViewById(R.id.ll_activity_class_sign_4);
        statusText = (TextView) findViewById(R.id.tv_activity_class_sign_4_content);
        loginButton = (TextView) findViewById(R.id.tv_activity_class_sign_login);
    }

    /**
     * Hides all four panels first, so exactly one is visible for 1 to 4. Any other value leaves
     * all four hidden.
     */
    private void showSignState(int i) {
        sign1Layout.setVisibility(View.GONE);
        sign2Layout.setVisibility(View.GONE);
        sign3Layout.setVisibility(View.GONE);
        sign4Layout.setVisibility(View.GONE);
        if (1 == i) {
            sign1Layout.setVisibility(View.VISIBLE);
        } else if (2 == i) {
            sign2Layout.setVisibility(View.VISIBLE);
        } else if (3 == i) {
            sign3Layout.setVisibility(View.VISIBLE);
        } else if (4 == i) {
            sign4Layout.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        // The class id is later compared with the server's class id and copied into every
        // OfflineSign.
        classId = getIntent().getStringExtra("offlineClassId");
        setStatusBar(false);
        initBackButton();
        StatusBarUtils.setLightStatusBar(this, false);
        StatusBarUtils.setTranslucentStatusBar(this, false);
        setTitleText("签到");
    }

    private void initPopupwindow() {
        popupWindow = new CommonTipPopupwindow(this, new CommonTipPopupwindow.ConfirmListener() {
            @Override
            public void confirm() {
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity after getDistance darkens the background to 0.6 while the
                // tip is shown.
                darkenBackground(1f);
            }
        });
    }

    public void getDistance() {
        // A limit of 0 skips the distance check but still sends the fix coordinates, unlike the
        // same case in onClick.
        if (distanceLimit == 0) {
            OfflineSign offlineSign = new OfflineSign();
            offlineSign.setLat(latitude);
            offlineSign.setLng(longitude);
            offlineSign.setOfflineClassId(classId);
            offlineSign.setOfflineUserId(signInfo.getOfflineUserId());
            offlineSign.setOfflineSignTimeId(signTimeId);
            Intent intent = new Intent();
            intent.setClass(ClassSignActivity.this, ClassSignFaceActivity.class);
            intent.putExtra("offlineSign", offlineSign);
            startActivity(intent);
            return;
        }
        LatLng local = new LatLng(latitude, longitude);
        LatLng dest = new LatLng(destLatitude, destLongitude);
        // The distance is compared directly with distanceLimit. For example, with a limit of 500
        // and a computed 620, the out-of-range tip is shown; a computed 480 proceeds to the face
        // screen.
        double distance = DistanceUtil.getDistance(local, dest);
        if (distance > distanceLimit) {
            popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
            popupWindow.showTip("不在可签到范围内", "签到地点：" + address, false);
            darkenBackground(0.6f);
        } else {
            OfflineSign offlineSign = new OfflineSign();
            offlineSign.setLat(latitude);
            offlineSign.setLng(longitude);
            offlineSign.setOfflineClassId(classId);
            offlineSign.setOfflineUserId(signInfo.getOfflineUserId());
            offlineSign.setOfflineSignTimeId(signTimeId);
            Intent intent = new Intent();
            intent.setClass(ClassSignActivity.this, ClassSignFaceActivity.class);
            intent.putExtra("offlineSign", offlineSign);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_activity_class_sign_face) {
            // Checked before the distance rule, so a window that has not started blocks sign-in
            // even when no location is needed.
            if (notStarted) {
                ToastUtils.getInstance().showTextToast("未到签到时间");
                return;
            }
            // No location is needed here, so the OfflineSign carries only ids and no latitude or
            // longitude.
            if (distanceLimit == 0) {
                OfflineSign offlineSign = new OfflineSign();
                offlineSign.setOfflineClassId(classId);
                offlineSign.setOfflineUserId(signInfo.getOfflineUserId());
                offlineSign.setOfflineSignTimeId(signTimeId);
                Intent intent = new Intent();
                intent.setClass(ClassSignActivity.this, ClassSignFaceActivity.class);
                intent.putExtra("offlineSign", offlineSign);
                startActivity(intent);
                return;
            }
            // Location services must be on before the permission flow begins. Otherwise only a
            // toast is shown and nothing else happens.
            if (LocationUtils.isLocationEnabled(this)) {
                requestPermission();
            } else {
                ToastUtils.getInstance().showTextToast("请打开手机定位");
            }
        } else if (id == R.id.tv_activity_class_sign_login) {
            Intent intent = new Intent();
            intent.setClass(ClassSignActivity.this, LoginToActivity.class);
            // The login screen returns here without a result. onResume then reloads with the
            // service that matches the new login state.
            intent.putExtra("back", 1);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_activity_class_sign);

        // Views must be bound before init and the listeners, and before the popup is created. Data
        // loading waits for onResume.
        bindViews();
        init();
        bindListeners();
        initPopupwindow();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // 非法数据判断
        if (StringUtils.isEmpty(bdLocation.getAddress().city) ||
                bdLocation.getLongitude() == 0 ||
                bdLocation.getLatitude() == 0) {
            // A fix with no city or a zero coordinate is treated as invalid, and the client is
            // restarted to try again instead of checking the distance.
            locationClient.restart();
            return;
        }
        longitude=bdLocation.getLongitude();
        latitude=bdLocation.getLatitude();
        // Stopping after the first valid fix means getDistance runs once per tap, not on every
        // later update.
        locationClient.stop();
        getDistance();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPrefsHelper helper = SharedPrefsHelper.getInstance(this);
        // With no stored "elecId", the login-free service is used. Otherwise the logged-in service
        // is used. This choice is repeated on every resume, so logging in and returning switches
        // services before the reload.
        if (StringUtils.isEmpty(helper.getString("elecId"))) {
            signService = LoginApiProvider.create();
        } else {
            signService = ApiProvider.create();
        }

        loadSignInfo();
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity and stops the client so no location callback reaches a destroyed
        // screen.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        super.onDestroy();
    }
}
