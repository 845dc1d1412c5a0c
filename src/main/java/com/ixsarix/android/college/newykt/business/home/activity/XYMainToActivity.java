/*
 * Runs the app's main tabbed screen, which swaps a content fragment per bottom tab and shows
 * several startup popups over one root layout. onCreate reads the launch intent (deep-link user
 * details or a planId), registers a local broadcast that jumps to the study tab, starts the update
 * check and loads head info, which then leads to guide images and the guide popup; the coupon list
 * loads at the end. The coupon, guide and material popups share one dim level, and each dismiss
 * listener resets it to 1f only if neither of the other two is still showing. Scan and
 * child-screen results come back through onActivityResult, which routes them to binding,
 * authentication, class sign-in or the study tab.
 */
package com.ixsarix.android.college.newykt.business.home.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseFragment;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.activity.AuthenActivity;
import com.ixsarix.android.college.newykt.business.common.entity.SmFile;
import com.ixsarix.android.college.newykt.business.common.popupwindow.LeftRightPopupwindow;
import com.ixsarix.android.college.newykt.business.enterprise.activity.BindPlanActivity;
import com.ixsarix.android.college.newykt.business.enterprise.activity.EnterpriseTrainActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.activity.SignUpInfo2Activity;
import com.ixsarix.android.college.newykt.business.home.entity.CouponReceive;
import com.ixsarix.android.college.newykt.business.home.entity.GuideImage;
import com.ixsarix.android.college.newykt.business.home.fragment.HomeFragment;
import com.ixsarix.android.college.newykt.business.home.popupwindow.CouponPopupWindow;
import com.ixsarix.android.college.newykt.business.home.popupwindow.GuideImagePopupWindow;
import com.ixsarix.android.college.newykt.business.login.activity.AgreementActivity;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.login.popupwindow.PrivacyAgreementPopup;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.organization.activity.BindOrgActivity;
import com.ixsarix.android.college.newykt.business.specialwork.activity.SignUpActivity;
import com.ixsarix.android.college.newykt.business.study.entity.TestUserPlan;
import com.ixsarix.android.college.newykt.business.study.fragment.StudyHomeFragment;
import com.ixsarix.android.college.newykt.business.study.fragment.StudyTabFragment;
import com.ixsarix.android.college.newykt.business.userCenter.activity.ClassSignActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.FaceRealActivity;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.userCenter.fragment.UserCenterFragment;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.ServiceUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;
import com.ixsarix.android.college.utils.UpdateManager;

import api.ApiProvider;
import api.ApiService;

import app.guide.GuideImageApi;
import app.guide.GuideImageLoginApiFactory;

import account.CustomerApi;
import account.CustomerApiFactory;

import app.shopping.ShoppingApi;
import app.shopping.ShoppingApiFactory;
import app.shopping.ShoppingLoginApiFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the privacy popup's option listener and the material popup's left/right callback,
 * so those popups call back into onClick(int), left() and right().
 */
public class XYMainToActivity extends BaseToActivity implements View.OnClickListener, PrivacyAgreementPopup.OptionClickListener, LeftRightPopupwindow.ChoiceCallback {
    private LinearLayout tabHomeLayout;
    private LinearLayout tabSecondLayout;
    private LinearLayout tabStudyLayout;
    private LinearLayout tabUserLayout;
    private ImageView tab0TopIcon;
    private ImageView tab0HomeIcon;
    private TextView tab0HomeText;

    private FragmentManager fragmentManager;
    /**
     * The fragment now in fl_content, or null before the first tab switch; switchFragment compares
     * against its class and onResume uses it to refresh study fragments.
     */
    private BaseFragment currentFragment = null;

    /**
     * Filled by initTabs in the order home, second, study, user; selectTab clears the selected
     * state on every entry before marking one.
     */
    public List<View> tabs = new ArrayList<>();
    /**
     * Created in initPopupwindow with the application context; checkTestUserPlan fills and shows
     * it, and right() acts on its confirm button.
     */
    private LeftRightPopupwindow materialPopup;

    private BroadcastReceiver tabReceiver;
    private LocalBroadcastManager localBroadcastManager;

    private TestUserPlan testUserPlan;
    /**
     * A nonzero "notShow" extra stops loadGuideImages from showing the guide popup.
     */
    private int notShow;

    private GuideImageApi guideImageApi;
    private ApiService testApi;

    /**
     * Taken from the launch intent; it is cleared to "" once the plan screen is started, so the
     * coupon login path does not forward it again.
     */
    private String planId;
    private int initialTab;//0-首页，2-我的学习

    private HeadInfo headInfo;
    private CustomerApi headInfoApi;
    private GuideImagePopupWindow guidePopup;
    private ShoppingApi couponService;
    private CouponPopupWindow couponPopup;
    private PrivacyAgreementPopup privacyPopup;

    /**
     * While true and the home fragment is current, tapping tab0 only restores the tab0 icons and
     * text instead of reselecting the tab.
     */
    public boolean isOnlyList = false;

    public LinearLayout ll_root;

    private List<GuideImage> guideImages = new ArrayList<>();

    /**
     * Counts syncPersonalId requests so the active-user report is sent at most once per activity
     * instance.
     */
    private int personalCheckCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views must be bound before init and the tab setup, because later steps use rootLayout as
        // the popup anchor and the tab layouts as click targets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_xy_main_to);
        bindViews();
        init();
        registerTabReceiver();
        // If any step in this block throws, the remaining steps in the block are skipped, but
        // onCreate still goes on to the reLogin check and the coupon load.
        try {
            loadHeadInfo();
            startAlertDialog();
            bindTabClicks();
            initTabs();
            initPopupwindow();
        } catch (Exception e) {
        }
        // When the "reLogin" pref is empty, the stored session keys are blanked and "reLogin" is
        // set to "1", so this reset runs only while that pref is still empty. It runs after init
        // has already read "elecId" for the planId routing.
        if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(XYMainToActivity.this).getString("reLogin"))) {
            SharedPrefsHelper.getInstance(XYMainToActivity.this).putString("elecId", "");
            SharedPrefsHelper.getInstance(XYMainToActivity.this).putString("token", "");
            SharedPrefsHelper.getInstance(XYMainToActivity.this).putString("isreal", "");
            SharedPrefsHelper.getInstance(XYMainToActivity.this).putString("telNum", "");
            SharedPrefsHelper.getInstance(XYMainToActivity.this).putString("reLogin", "1");
        }
        // Runs last, after onCreate's other steps have already begun.
        loadCouponPopup();
    }

    private RelativeLayout rootLayout;

    private void bindViews() {
        tabHomeLayout = (LinearLayout) findViewById(R.id.tab0);
        tabSecondLayout = (LinearLayout) findViewById(R.id.tab1);
        tabStudyLayout = (LinearLayout) findViewById(R.id.tab2);
        tabUserLayout = (LinearLayout) findViewById(R.id.tab3);
        tab0TopIcon = (ImageView) findViewById(R.id.iv_tab0_top);
        tab0HomeIcon = (ImageView) findViewById(R.id.iv_tab0_home);
        tab0HomeText = (TextView) findViewById(R.id.tv_tab0_home);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        rootLayout = findViewById(R.id.rl_root);
    }

    /**
     * Fetches the coupons available to receive and, if the list is non-empty, shows them in a
     * centred popup with the background dimmed to 0.7f.
     */
    private void loadCouponPopup() {
        Map<String, Object> params = new HashMap<>();

        params.put("getMethodType", 2);
        params.put("getStatusSearchType", 2);
        params.put("platType", 2);

        // Without an elecId the login-free shopping factory is used, so the list can load before
        // sign-in; otherwise the signed-in factory is used.
        if (StringUtils.isEmpty(elecId)) {
            couponService = ShoppingLoginApiFactory.create();
        } else {
            couponService = ShoppingApiFactory.create();
        }
        // The request runs silently, and with a null or empty data list no popup is created at
        // all.
        NetRequestUtils.subscribeContextSilentlyWithFlag(couponService.listReceiveCoupon(params), this, new HttpCallBack<ResponseResult<List<CouponReceive>>>() {
            @Override
            public void onSuccess(ResponseResult<List<CouponReceive>> result) {
                if (result.data != null && result.data.size() > 0) {
                    couponPopup = new CouponPopupWindow(XYMainToActivity.this, result.data);
                    couponPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        public void onDismiss() {
                            // The dim is reset only when neither the material popup nor the guide
                            // popup is still open, because both share the same background.
                            if (materialPopup == null || !materialPopup.isShowing()) {
                                if (guidePopup == null || !guidePopup.isShowing()) {
                                    darkenBackground(1f);
                                }
                            }
                        }
                    });
                    couponPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                    darkenBackground(0.7f);
                    couponPopup.setCouponActionListener(new CouponPopupWindow.CouponActionListener() {
                        @Override
                        public void onAction(int action, List<CouponReceive> couponReceives) {
                            // Action 1 claims the coupons. A signed-out user is sent to login with
                            // the current planId and this screen finishes; a signed-in user claims
                            // all listed coupons in one request.
                            if (1 == action) {
                                if (StringUtils.isEmpty(elecId)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("planId", planId);
                                    intent.setClass(XYMainToActivity.this, LoginToActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    receiveCoupons(joinCouponIds(couponReceives));
                                }
                            } else if (2 == action) {
                                startActivity(new Intent(XYMainToActivity.this, SignUpActivity.class));
                                couponPopup.dismiss();
                            }
                        }
                    });
                }
            }
        },false);
    }

    /**
     * Handles the launch intent, builds the privacy popup, sets up the window and the APIs, and
     * routes a planId either to login, to the plan screen, or through a real-name check.
     */
    private void init() {
        Uri uri = getIntent().getData();
        // Each of the userid, username and usercardnum query parameters defaults to "" when
        // missing; if at least one is non-empty, the authentication screen opens with all three.
        if (uri != null) {
            String userId = "";
            if (!StringUtils.isEmpty(uri.getQueryParameter("userid"))) {
                userId = uri.getQueryParameter("userid");
            }
            String userName = "";
            if (!StringUtils.isEmpty(uri.getQueryParameter("username"))) {
                userName = uri.getQueryParameter("username");
            }
            String userCardNum = "";
            if (!StringUtils.isEmpty(uri.getQueryParameter("usercardnum"))) {
                userCardNum = uri.getQueryParameter("usercardnum");
            }
            if (!StringUtils.isEmpty(userId) || !StringUtils.isEmpty(userName) || !StringUtils.isEmpty(userCardNum)) {
                Intent intent = new Intent();
                intent.setClass(this, AuthenActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("userName", userName);
                intent.putExtra("userCardNum", userCardNum);
                startActivity(intent);
            }
        }
        privacyPopup = new PrivacyAgreementPopup(this, this);
        privacyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        setStatusBar(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        fragmentManager = getSupportFragmentManager();

        // The tab extra defaults to 0, so without it the home tab is selected in initTabs.
        notShow = getIntent().getIntExtra("notShow", 0);
        initialTab = getIntent().getIntExtra("tab", 0);
        guideImageApi = GuideImageLoginApiFactory.create();
        testApi = ApiProvider.provide();
        headInfoApi = CustomerApiFactory.create();
        planId = getIntent().getStringExtra("planId");
        // A planId with no stored elecId sends the user to login carrying the planId and finishes
        // this screen. With an elecId, a cached "isreal" of "1" opens the plan directly; any other
        // value asks the server first through checkRealNameThenEnterPlan.
        if (!StringUtils.isEmpty(planId)) {
            if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(this).getString("elecId"))) {
                Intent intent = new Intent();
                intent.putExtra("planId", planId);
                intent.setClass(this, LoginToActivity.class);
                startActivity(intent);
                finish();
            } else {
                if ("1".equals(SharedPrefsHelper.getInstance(this).getString("isreal"))) {
                    Intent intent = new Intent();
                    intent.setClass(this, EnterpriseTrainActivity.class);
                    intent.putExtra("planType", 2);
                    intent.putExtra("planId", planId);
                    startActivity(intent);
                    // Cleared after use so the same plan is not passed on again from this screen.
                    planId = "";
                } else {
                    checkRealNameThenEnterPlan(2);
                }

            }
        }
    }

    private void initPopupwindow() {
        materialPopup = new LeftRightPopupwindow(getApplicationContext(), this);
        // Like the other popups' listeners, the dim is reset only when the coupon and guide popups
        // are both closed.
        materialPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                boolean doBackground = false;
                if (couponPopup == null || !couponPopup.isShowing()) {
                    if (guidePopup == null || !guidePopup.isShowing()) {
                        doBackground = true;
                    }
                }
                if (doBackground) {
                    darkenBackground(1f);
                }
            }
        });
    }

    /**
     * Joins the coupon ids with commas and no trailing separator; ids 5, 7 and 9 give "5,7,9", and
     * an empty list gives "".
     */
    private String joinCouponIds(List<CouponReceive> receiveList) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < receiveList.size(); i++) {
            if (i == 0) {
                sb.append(receiveList.get(i).getCouponId());
            } else {
                sb.append("," + receiveList.get(i).getCouponId());
            }
        }
        return sb.toString();
    }

    /**
     * Always uses the signed-in shopping factory, since claiming needs a user; on success the
     * coupon popup switches to its used state.
     */
    private void receiveCoupons(String couponIds) {
        couponService = ShoppingApiFactory.create();
        NetRequestUtils.subscribeContextWithProgress(couponService.receiveCoupon(couponIds), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
                couponPopup.showUsedState();

            }

        });
    }

    /**
     * Shows the material reminder popup only when the server returns a plan with a non-empty test
     * user id, and stores that plan for right() to read.
     */
    private void checkTestUserPlan() {
        NetRequestUtils.subscribeContextWithProgress(testApi.getTestUserRemind(), this, new HttpCallBack<ResponseResult<TestUserPlan>>() {
            @Override
            public void onSuccess(ResponseResult<TestUserPlan> result) {
                if (result.data != null && !StringUtils.isEmpty(result.data.getTestUserId())) {
                    testUserPlan = result.data;
                    materialPopup.setContent("报考资料尚未提交", "取消", "去提交", false, true, "请提交资料，否则将影响学习进度");
                    materialPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                    darkenBackground(0.6f);
                }
            }
        });
    }

    /**
     * Message 0 shows the first file of the first guide image in guidePopup with the background
     * dimmed; showGuidePopup posts it after 1000 ms, and onDestroy removes any pending message.
     */
    private Handler guideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                darkenBackground(0.6f);
                // Reads index 0 of both lists, which loadGuideImages checked to be non-empty
                // before showGuidePopup was called.
                guidePopup.loadImage(guideImages.get(0).getSmFiles().get(0).getFileUrl());
                guidePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
            }
        }
    };

    /**
     * Chains the startup popups: head info is stored first so the guide popup can read its agent
     * flag, and only then are the guide images requested. On failure the chain stops and no guide
     * popup appears.
     */
    private void loadHeadInfo() {
        NetRequestUtils.subscribeContextWithProgress(headInfoApi.getMyHeadInfo(), this, new HttpCallBack<ResponseResult<HeadInfo>>() {
            @Override
            public void onSuccess(ResponseResult<HeadInfo> result) {
                headInfo = result.data;
                loadGuideImages();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
            }
        });

    }

    /**
     * Requests guide images of type 206 for app type 2. The popup is shown only when the first
     * image has at least one file and notShow is 0.
     */
    private void loadGuideImages() {
        Map<String, Integer> params = new HashMap<>();
        params.put("guideImageType", 206);
        params.put("appType", 2);
        NetRequestUtils.subscribeContextWithProgress(guideImageApi.listGuideImages(params), this, new HttpCallBack<ResponseResult<List<GuideImage>>>() {
            @Override
            public void onSuccess(ResponseResult<List<GuideImage>> result) {
                guideImages = result.data;
                if (guideImages != null && guideImages.size() > 0 && guideImages.get(0).getSmFiles() != null && guideImages.get(0).getSmFiles().size() > 0) {
                    if (notShow == 0) {
                        showGuidePopup();
                    }
                }
            }
        });
    }

    /**
     * Builds the guide popup on the activity with an agent flag taken from headInfo, or 0 when it
     * is null, then shows it one second later through guideHandler. It returns early if the
     * activity is finishing, and any exception while building is dropped without showing the
     * popup.
     */
    private void showGuidePopup() {
        try {
            if (XYMainToActivity.this.isFinishing())
                return;
            int agentFlag = 0;
            if (headInfo != null) {
                agentFlag = headInfo.getIsAgent();
            }
            guidePopup = new GuideImagePopupWindow(XYMainToActivity.this, guideImages.get(0), agentFlag);
            guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    if (materialPopup == null || !materialPopup.isShowing()) {
                        if (couponPopup == null || !couponPopup.isShowing()) {
                            darkenBackground(1f);
                        }
                    }
                }
            });
            guideHandler.sendEmptyMessageDelayed(0, 1000);

        } catch (Exception e) {

        }
    }

    /**
     * Guards against a second showAtLocation call while the privacy popup is already open, since
     * onWindowFocusChanged can call this many times.
     */
    private void showPrivacyDialog() {
        if (!privacyPopup.isShowing()) {
            darkenBackground(0.7f);
            privacyPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        }
    }

    private void startAlertDialog() {
        showAlertDialog();
    }

    /**
     * The update manager gets a listener so it can close every activity on a forced exit and
     * change the window dim level through darkenBackground.
     */
    private void showAlertDialog() {
        UpdateManager updateManager = new UpdateManager(XYMainToActivity.this, rootLayout, this);
        updateManager.setListener(new UpdateManager.UpdateListener() {
            @Override
            public void onForceExit() {
                closeAllActivity();
            }

            @Override
            public void setWindowAlpha(float alpha) {
                darkenBackground(alpha);
            }
        });
        updateManager.checkUpdate(true);
    }

    /**
     * Listens on the local broadcast manager for the custom tab.study action; only a "data" extra
     * equal to "study" switches to the study tab. onDestroy unregisters it.
     */
    private void registerTabReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.tab.study");
        tabReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String data = intent.getStringExtra("data");
                if ("study".equals(data)) {
                    selectTab(tabStudyLayout);
                }
            }
        };
        localBroadcastManager.registerReceiver(tabReceiver, intentFilter);
    }

    /**
     * Every tab is deselected first so exactly one stays selected. For a tab with no fragment
     * (tab1) the selection still moves but the content stays as it was.
     */
    private void selectTab(View view) {
        for (View tabView : tabs) {
            tabView.setSelected(false);
        }
        view.setSelected(true);
        switchFragment(view.getId());
    }

    private static final int STORAGE_PERMISSION_REQUEST_CODE = 2;

    /**
     * If the settings route is not needed, an explanation popup is shown first and the storage
     * permissions are requested after it. Only when all are granted does the face check start with
     * request code 1; otherwise a toast asks for the permissions.
     */
    private void requestStoragePermissionThenFace(String userId) {
        String permissionGroups[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionUtils.shouldGoToSettings(permissionGroups, XYMainToActivity.this, XYMainToActivity.this, STORAGE_PERMISSION_REQUEST_CODE)) {
            PermissionUtils.showPopup(XYMainToActivity.this, XYMainToActivity.this, rootLayout, STORAGE_PERMISSION_REQUEST_CODE, "存储权限使用说明", "我们需要获取存储权限为你存储个人信息，否则无法为你下载课程、视频、图片等内容");
        }
        PermissionUtils.requestPermissions(permissionGroups, XYMainToActivity.this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean allPermissionGranted) {
                if (allPermissionGranted) {
                    Intent intent = new Intent();
                    intent.setClass(XYMainToActivity.this, FaceRealActivity.class);
                    intent.putExtra("userId", userId);
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtils.getInstance().showTextToast("请打开相机及存储权限");
                }
            }
        });
    }

    /**
     * Clears exitPending one message later, which closes the window for a second back press.
     */
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            exitPending = false;
        }
    };

    /**
     * Static, so the flag belongs to the class rather than to one activity instance.
     */
    private static boolean exitPending;

    /**
     * Needs two back presses within 2000 ms to exit: the first sets exitPending and shows a toast,
     * and a second press before the handler clears the flag closes all activities.
     */
    private void handleBackPressed() {
        if (!exitPending) {
            exitPending = true;
            ToastUtils.getInstance().showTextToast("再按一次退出程序");
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            closeAllActivity();
        }
    }

    /**
     * A fresh fragment is always built first, so syncPersonalId can run even when the home tab is
     * reselected. It is dropped if its class matches the current fragment, and otherwise it
     * replaces fl_content.
     */
    private void switchFragment(int tabId) {
        BaseFragment fragment = createFragmentForTab(tabId);
        if (fragment == null) {
            return;
        }
        if (currentFragment != null && fragment != null && currentFragment.getClass() == fragment.getClass()) {
            return; // Early return if the same fragment is already displayed
        }
        currentFragment = fragment;
        if (fragmentManager != null) {
            // commitAllowingStateLoss lets the switch go through even after state is saved, for
            // example when the broadcast or a result arrives at that point; addToBackStack keeps
            // each replacement on the back stack.
            fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.fl_content, currentFragment, "fragmentNameTag").commitAllowingStateLoss();
        }
    }

    /**
     * Maps tab ids to new fragments: tab0 to home, tab2 to study home, tab3 to user centre; any
     * other id, including tab1, gives null.
     */
    private BaseFragment createFragmentForTab(int tabId) {
        if (tabId == R.id.tab0) {
            syncPersonalId();
            return new HomeFragment();
        } else if (tabId == R.id.tab2) {
            return new StudyHomeFragment();
        } else if (tabId == R.id.tab3) {
            return new UserCenterFragment();
        }
        return null;
    }

    /**
     * Sends saveActive with the elecId as personalId, but only when an elecId exists and no
     * request has been sent yet in this activity; the response is ignored.
     */
    private void syncPersonalId() {
        if (StringUtils.isEmpty(elecId)) {
            return;
        }
        if (personalCheckCount > 0) {
            return;
        }
        personalCheckCount+=1;
        Map<String, Object> params = new HashMap<>();
        params.put("personalId", elecId);
        NetRequestUtils.subscribeContextSilentlyWithFlag(testApi.saveActive(params), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult bodyData) {

            }
        },false);
    }

    private void bindTabClicks() {
        tabHomeLayout.setOnClickListener(this);
        tabSecondLayout.setOnClickListener(this);
        tabStudyLayout.setOnClickListener(this);
        tabUserLayout.setOnClickListener(this);
    }

    /**
     * Must run after bindViews, since it adds the bound layouts. An initialTab of 0 goes through
     * onClick, 2 selects the study tab, and any other value leaves every tab unselected with no
     * fragment shown.
     */
    private void initTabs() {
        tabs.add(tabHomeLayout);
        tabs.add(tabSecondLayout);
        tabs.add(tabStudyLayout);
        tabs.add(tabUserLayout);
        if (initialTab == 0) {
            onClick(tabHomeLayout);
        } else if (2 == initialTab) {
            onClick(tabStudyLayout);
        }
    }

    /**
     * While the update popup is showing, every touch is swallowed and returns false, so taps
     * outside it cannot dismiss it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //点击屏幕不能关闭升级提示弹窗
        if (UpdateManager.popupWindow != null && UpdateManager.popupWindow.isShowing()) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Stops the timer service on each resume, then refreshes the current fragment if it is a study
     * tab fragment or the study home fragment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ServiceUtils.stopTimerService(this);
        if (currentFragment instanceof StudyTabFragment) {
            ((StudyTabFragment) currentFragment).refreshCurrentFragment();
        } else if (currentFragment instanceof StudyHomeFragment) {
            ((StudyHomeFragment) currentFragment).refreshStudyTypeTabs();
        }
    }


    /**
     * This override selects the study tab, not the home tab.
     */
    @Override
    protected void openHomeTab() {
        selectTab(tabStudyLayout);
    }


    /**
     * A resultCode of 1018 carries a scan result in "scanResult", and 1015 switches to the study
     * tab. Checks run in order: a result containing "orgId" is handled as an org binding even if
     * it also contains "userId".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1018) {
            if (null != data) {
                String result = data.getStringExtra("scanResult");
                if (result.contains("orgId")) {
                    Intent intent = new Intent();
                    intent.setClass(XYMainToActivity.this, BindPlanActivity.class);
                    // Drops every "orgId=" from the text, so "orgId=12" becomes the org id "12".
                    intent.putExtra("orgId", result.replace("orgId=", ""));
                    startActivityForResult(intent, 1);
                } else if (result.contains("userId")) {
                    // Expects the query to list userName, userCardNum and userId in that order.
                    // For "p?userName=a&userCardNum=b&userId=c" the three parts give a, b and c.
                    // With fewer than three parts nothing happens.
                    if (result.contains("userName") && result.contains("userCardNum")) {
                        String[] qs = result.split("\\?");
                        String[] pms = qs.length > 1 ? qs[1].split("&") : new String[0];
                        if (pms.length < 3) {
                            return;
                        }
                        String userName = pms[0].replace("userName=", "");
                        String userCardNum = pms[1].replace("userCardNum=", "");
                        String userId = pms[2].replace("userId=", "");
                        Intent intent = new Intent();
                        intent.setClass(this, AuthenActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("userName", userName);
                        intent.putExtra("userCardNum", userCardNum);
                        startActivity(intent);
                    } else {
                        String prefix = result.substring(0, result.indexOf("userId"));
                        // The 7 skips the length of "userId=". For example "abcuserId=42" gives
                        // prefix "abc" and userId "42".
                        String userId = result.substring(prefix.length() + 7);
                        // A bare userId result first asks for the camera permission and, only once
                        // that is granted, moves on to the storage permission and the face check.
                        String permissionGroups[] = {Manifest.permission.CAMERA};
                        if (!PermissionUtils.shouldGoToSettings(permissionGroups, XYMainToActivity.this, XYMainToActivity.this, 1)) {
                            PermissionUtils.showPopup(XYMainToActivity.this, XYMainToActivity.this, rootLayout, 1, "相机权限使用说明", "当您使用APP时，会在上传头像、一寸照、扫描二维码时访问相机（摄像头）权限");
                        }
                        PermissionUtils.requestPermissions(permissionGroups, XYMainToActivity.this, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onResult(boolean allPermissionGranted) {
                                if (allPermissionGranted) {
                                    requestStoragePermissionThenFace(userId);
                                }
                            }
                        });
                    }

                } else if (result.contains("param")) {
                    // A result containing "param" must parse as a JSON object; if parsing throws,
                    // the result is ignored. Otherwise its param value opens class sign-in.
                    JSONObject jsonObject;
                    try {
                        jsonObject = JSON.parseObject(result);
                    } catch (Exception e) {
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setClass(XYMainToActivity.this, ClassSignActivity.class);
                    intent.putExtra("offlineClassId", jsonObject.getString("param"));
                    startActivity(intent);
                } else {
                    // Any other scan text is passed whole as the planId for org binding.
                    Intent intent = new Intent();
                    intent.setClass(XYMainToActivity.this, BindOrgActivity.class);
                    intent.putExtra("planId", result);

                    startActivityForResult(intent, 1);
                }
            }
        } else if (1015 == resultCode) {
            selectTab(tabStudyLayout);
        }
    }

    /**
     * Handles the tab clicks. Tab0 in list-only mode, while home is current, just restores the
     * tab0 icon and text, and any other tab0 click selects the tab. Every other tab leaves
     * list-only mode, restores those views and selects the clicked tab.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.tab0) {
            if (isOnlyList) {
                if (currentFragment instanceof HomeFragment) {
                    isOnlyList = false;
                    tab0TopIcon.setVisibility(View.GONE);
                    tab0HomeIcon.setVisibility(View.VISIBLE);
                    tab0HomeText.setVisibility(View.VISIBLE);
                }
            } else {
                // Ensure to select the correct tab and switch fragment
                selectTab(v);
            }
        } else {
            isOnlyList = false;
            tab0TopIcon.setVisibility(View.GONE);
            tab0HomeIcon.setVisibility(View.VISIBLE);
            tab0HomeText.setVisibility(View.VISIBLE);
            // Ensure to select the correct tab and switch fragment
            selectTab(v);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending guide messages stops the delayed popup from opening on a destroyed
        // activity, and unregistering the receiver pairs with registerTabReceiver.
        super.onDestroy();
        guideHandler.removeCallbacksAndMessages(null);
        localBroadcastManager.unregisterReceiver(tabReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses never reach the default handling, so the activity is not finished here;
        // only the double press in handleBackPressed exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so the privacy popup keeps coming back until option 2 stores
        // "privacy" as "1".
        if (hasFocus) {
            if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(this).getString("privacy"))) {
                showPrivacyDialog();
            }
        }

    }

    @Override
    public void left() {

    }

    /**
     * Reads testUserPlan, which checkTestUserPlan sets before it shows the popup, and opens the
     * material submission screen with the test user id and the class teacher's link.
     */
    @Override
    public void right() {
        Intent intent = new Intent();
        intent.setClass(this, SignUpInfo2Activity.class);
        intent.putExtra("testUserId", testUserPlan.getTestUserId());
        intent.putExtra("classTeacherWechatUrl", testUserPlan.getClassTeacherWechatUrl());
        startActivity(intent);
    }

    /**
     * Option 1 closes the popup and every activity; option 2 closes it and stores the consent so
     * it is not shown again. Options 3 and 4 open the agreement screen with types 11 and 18 and
     * leave the popup open.
     */
    @Override
    public void onClick(int option) {
        if (1 == option) {
            privacyPopup.dismiss();
            closeAllActivity();
        } else if (2 == option) {
            privacyPopup.dismiss();
            SharedPrefsHelper.getInstance(this).putString("privacy", "1");
        } else if (3 == option) {
            Intent intent = new Intent();
            intent.setClass(this, AgreementActivity.class);
            intent.putExtra("agreementType", 11);
            startActivity(intent);
        } else if (4 == option) {
            Intent intent = new Intent();
            intent.setClass(this, AgreementActivity.class);
            intent.putExtra("agreementType", 18);
            startActivity(intent);
        }
    }

    /**
     * Fetches head info again to check the verified flag. A value of 1 caches "isreal" as "1" and
     * opens the plan with the given planType; any other value opens authentication without the
     * plan. A null data field does nothing.
     */
    private void checkRealNameThenEnterPlan(int planType) {
        NetRequestUtils.subscribeContextWithProgress(headInfoApi.getMyHeadInfo(), this, new HttpCallBack<ResponseResult<HeadInfo>>() {
            @Override
            public void onSuccess(ResponseResult<HeadInfo> responseResult) {
                if (responseResult.data != null) {
                    if (1 == responseResult.data.getIfVerified()) {
                        SharedPrefsHelper.getInstance(XYMainToActivity.this).putString("isreal", "1");
                        Intent intent = new Intent();
                        intent.setClass(XYMainToActivity.this, EnterpriseTrainActivity.class);
                        intent.putExtra("planType", planType);
                        intent.putExtra("planId", planId);
                        startActivity(intent);
                        planId = "";
                    } else {

                        Intent intent = new Intent(XYMainToActivity.this, AuthenActivity.class);
                        startActivity(intent);
                    }
                }
            }

        });
    }
}
