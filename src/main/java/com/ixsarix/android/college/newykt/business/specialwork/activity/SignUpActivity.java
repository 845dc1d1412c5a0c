/*
 * Collects a special-work certificate sign-up: a top-level category, one of its child courses, a
 * training organization and a payment method, then submits it and routes to the chosen payment
 * path. On create it binds views, builds the API clients, popups and adapters, asks for location
 * permission so the organization list can be queried with coordinates, and loads settings, wallet
 * balance and the course tree. Picking a category or child course resets orgId, isJointLearning
 * and price together, so a price is only ever shown for the organization chosen under the current
 * course. Submitting runs a confirm dialog, validateSubmit, an optional identity check and then
 * submitTestUser, whose response dispatches on payType; the paths reach SignUpInfo2Activity either
 * directly, through payHandler for Alipay, or through a preference value read in onResume for
 * WeChat.
 */
package com.ixsarix.android.college.newykt.business.specialwork.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.adorkable.iosdialog.AlertDialog;
import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.PayResult;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.activity.AuthenActivity;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPay;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPayParam;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.enterprise.entity.TradeAppPay;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.activity.SignUpInfo2Activity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.adapter.CourseClassifyAdapter;
import com.ixsarix.android.college.newykt.business.specialwork.entity.Settings;
import com.ixsarix.android.college.newykt.business.specialwork.entity.TestUserAdd;
import com.ixsarix.android.college.newykt.business.specialwork.entity.TestUserAddResponse;
import com.ixsarix.android.college.newykt.business.specialwork.popupwindow.CallPopupwindow;
import com.ixsarix.android.college.newykt.business.specialwork.popupwindow.TipPopupwindow;
import com.ixsarix.android.college.newykt.business.study.entity.CrmOrgPage;
import com.ixsarix.android.college.newykt.business.study.popupwindow.SignUpOrgListPopupWindow;
import com.ixsarix.android.college.newykt.business.study.popupwindow.PayPopupWindow;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AccountInfo;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.newykt.business.widget.NoScrollGridView;
import com.ixsarix.android.college.utils.ClickFilter;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.RequestCodes;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import api.ApiProvider;
import api.ApiService;
import api.WeChatPayApi;
import api.WeChatPayApiFactory;

import account.CustomerApi;
import account.CustomerApiFactory;

import app.finance.FinanceApi;
import app.finance.FinanceApiFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 特种作业证申请
 */
public class SignUpActivity extends BaseToActivity implements View.OnClickListener, TipPopupwindow.TipChoiceListener, PayPopupWindow.PayListener, BDLocationListener {

    /**
     * gridView1 holds the top-level categories through categoryAdapter, and gridView2 holds the
     * children of the selected category through courseAdapter.
     */
    private NoScrollGridView gridView1, gridView2;//类别 培训级别
    public RelativeLayout rl_root;//根布局
    /**
     * updatePrice and selectCategory toggle these two so that exactly one is visible at a time.
     */
    private LinearLayout ll_money, ll_none_money; //有价格，无价格
    private TextView tv_discountCost;//价格
    private TextView tv_notice;//温馨提示
    private LinearLayout ll_tip; //提示
    private TextView tv_submit; //提交
    private LinearLayout ll_payType; //支付方式
    private LinearLayout ll_org_list; //机构列表
    private TextView tv_orgName;//机构名称
    private ImageView iv_pay_icon;//支付方式图标
    private TextView tv_pay_name;//支付方式名字
    private TextView tv_symbol;//￥符号
    private TextView tv_offline;//线下支付

    /**
     * Each adapter is built on a list field (courses or childCourses) that is later cleared and
     * refilled in place and then notified, so those list instances must not be replaced.
     */
    private CourseClassifyAdapter categoryAdapter, courseAdapter;
    private LocationClient locationClient;//定位
    private CallPopupwindow dialogPopup;
    private TipPopupwindow alertPopup;
    private PayPopupWindow paymentPopup;
    private SignUpOrgListPopupWindow orgPopup;
    private Settings settings;
    private HeadInfo headInfo;

    private ApiService trainingApi;
    private CustomerApi accountApi;
    private FinanceApi payApi;
    private WeChatPayApi wechatPayApi;
    private IWXAPI wxApi;
    /**
     * Set in init and read by the static checkAliPayInstalled, which therefore needs init to have
     * run on some instance first.
     */
    private static Context appContext;

    /**
     * courses receives the top-level entries from loadCourses; childCourses is refilled by
     * selectCategory with the children of the chosen category.
     */
    private List<Course> courses = new ArrayList<>();
    private List<Course> childCourses = new ArrayList<>();
    /**
     * courseId and minCourseId arrive as intent extras and preselect a category and child;
     * selectCategory clears minCourseId after its first use, so the child preselection applies
     * only once.
     */
    private String courseId; // 一级目录id
    private String minCourseId; // 二级目录id
    private String orgId;
    /**
     * -1 means no organization has been chosen; it is set from the chosen org, and a value of 1
     * rules out offline payment in validateSubmit.
     */
    private int isJointLearning = -1; //是否是交联培训机构
    /**
     * Filled from the addTestUser response and passed as the out trade number to every payment
     * path.
     */
    private String payDetailId; //支付流水号
    private int freeFlag;//mFree
    /**
     * Empty means no child course is selected, which blocks both the organization popup and
     * submission.
     */
    private String selectedCourseId = ""; //最小级别课程ID
    /**
     * -1 is the "no price yet" marker; only updatePrice changes it, and both validateSubmit and
     * updatePrice test for it.
     */
    private double price = -1.0;//最小级别课程报名专用价格

    private double walletBalance;//账户余额
    /**
     * Starts at 2, so WeChat is used unless the pay popup reports another choice through pay().
     */
    private int payType = 2;//支付类型 1支付宝  2微信  3线下  4账户余额
    /**
     * Taken from the addTestUser response and forwarded to SignUpInfo2Activity.
     */
    private String testUserId; //报名用户ID

    /**
     * Stay 0 until onReceiveLocation receives its first fix; the organization popup is queried
     * with whatever values are current.
     */
    private double latitude; //纬度
    private double longitude; //经度


    /**
     * Asks the server for the user's head info; only when getIfVerified() is 1 does it submit,
     * guarded by the fast-click filter, otherwise it opens AuthenActivity and nothing is
     * submitted, so the user must confirm again after returning. A null head info does nothing.
     */
    private void checkAuthentication() {
        NetRequestUtils.subscribeContextWithProgress(accountApi.getMyHeadInfo(), this, new HttpCallBack<ResponseResult<HeadInfo>>() {
            @Override
            public void onSuccess(ResponseResult<HeadInfo> data) {
                headInfo = data.data;
                if (null != headInfo) {
                    if (1 == headInfo.getIfVerified()) {
                        if (!ClickFilter.isFastClick()) {
                            // 防止重复点击
                            submitTestUser();
                        }
                    } else {
                        Intent intent = new Intent(SignUpActivity.this, AuthenActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Checks are ordered so that an unchosen organization (price -1) gets the organization message
     * rather than the zero-amount one; for example price 0 with an org chosen fails the first
     * amount check, while price -1 skips it and fails the next.
     */
    private boolean validateSubmit() {

        if (StringUtils.isEmpty(selectedCourseId)) {
            ToastUtils.getInstance().showTextToast("请选择类别");
            return false;
        }

        if (0 >= price && -1 != price) {
            ToastUtils.getInstance().showTextToast("支付金额不能为0");
            return false;
        }

        if (StringUtils.isEmpty(orgId) || -1 == price) {
            ToastUtils.getInstance().showTextToast("请选择培训机构");
            return false;
        }

        // Only the wallet method is compared against the balance; for example balance 50 and price
        // 80 fails here, but the same numbers pass with any other payType.
        if (walletBalance < price && 4 == payType) {
            ToastUtils.getInstance().showTextToast("钱包余额不足");
            return false;
        }

        // An organization whose joint-learning flag is 1 cannot be paid offline, so the user must
        // pick another method.
        if (1 == isJointLearning && 3 == payType) {
            ToastUtils.getInstance().showTextToast("交联培训机构不含线下支付,请重新选择支付方式");
            return false;
        }


        return true;
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        // Both coarse and fine location are requested together, and startLocation runs only if
        // every one is granted.
        String permission[] = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // When the helper reports that the user need not be sent to settings, the explanation
        // popup is posted 500 ms later over rl_root, while the permission request below is started
        // immediately.
        boolean gotoSettings = PermissionUtils.shouldGoToSettings(permission, this, this, 3);
        if (!gotoSettings) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.showPopup(SignUpActivity.this, SignUpActivity.this, rl_root, 3, "定位权限使用说明", "用于获取考点地址");
                }
            }, 500);
        }

        // The callback receives a single flag for the whole array; any denial shows the location
        // toast and no location client is created.
        PermissionUtils.requestPermissions(permission, this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean isAllGranted) {
                if (isAllGranted) {
                    //已授权
                    startLocation();
                } else {
                    //未授权
                    ToastUtils.getInstance().showTextToast("请打开手机定位");
                }
            }
        });
    }

    /**
     * 获取账户余额
     */
    private void loadWalletBalance() {
        // Fetches the account for elecId and keeps its unbalance value, treating null as 0; until
        // this response arrives walletBalance stays 0, so the wallet check and the wallet label in
        // pay() use 0.
        NetRequestUtils.subscribeContextWithProgress(payApi.getAccountInfoById(elecId, "3"), this, new HttpCallBack<ResponseResult<AccountInfo>>() {
            @Override
            public void onSuccess(ResponseResult<AccountInfo> data) {
                if (null != data.data.getUnbalance()) {
                    walletBalance = data.data.getUnbalance();
                } else {
                    walletBalance = 0;
                }
            }
        });
    }

    /**
     * 判断支付宝是否安装
     */
    public static boolean checkAliPayInstalled() {

        // A non-null resolved component means some installed activity handles this URI scheme; the
        // result is used only to choose the error message for the 4000 status.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = it.resolveActivity(appContext.getPackageManager());
        return componentName != null;
    }


    /**
     * 获取选中类别索引
     */
    private int findSelectedCourseIndex() {
        // Linear search by id over courses; when no entry matches it returns 0, so an unknown
        // courseId falls back to the first category.
        for (int i = 0; i < courses.size(); i++) {
            Course course = (Course) courses.get(i);
            if (course.getCourseId().equals(courseId)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * 获取选中的二级课程
     */
    private int findMinCourseIndex() {
        // Same search over childCourses for minCourseId, also falling back to index 0.
        for (int i = 0; i < childCourses.size(); i++) {
            Course course = (Course) childCourses.get(i);
            if (course.getCourseId().equals(minCourseId)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * 获取课程列表
     */
    private void loadCourses() {
        // Replaces courses with the server list; an empty or null list leaves courses empty, and
        // selectCategory is skipped because it indexes the list at the chosen position.
        NetRequestUtils.subscribeContextWithProgress(trainingApi.getCourseTreeList("2"), this, new HttpCallBack<ResponseResult<List<Course>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Course>> data) {
                courses.clear();
                if (data.data != null && data.data.size() > 0) {

                    courses.addAll(data.data);
                }

                // When courseId came in the intent, its index drives both the highlight and
                // selectCategory; otherwise the first category is selected and the adapter keeps
                // its own highlight.
                int index = 0;
                if (!StringUtils.isEmpty(courseId)) {
                    index = findSelectedCourseIndex();
                    categoryAdapter.selectedPosition = index;
                }
                if (!courses.isEmpty()) {
                    selectCategory(index);
                }
                categoryAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置类别、培训级别适配器
     */
    private void setupAdapters() {
        // Must run after bindViews and before loadCourses, because the loadCourses callback
        // touches categoryAdapter and selectCategory touches courseAdapter; onCreate keeps that
        // order.
        categoryAdapter = new CourseClassifyAdapter(this, courses);
        gridView1.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemSelectedListener(new CourseClassifyAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                selectCategory(position);
            }
        });

        courseAdapter = new CourseClassifyAdapter(this, childCourses);
        gridView2.setAdapter(courseAdapter);
        courseAdapter.setOnItemSelectedListener(new CourseClassifyAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                //重置数据相关
                selectedCourseId = childCourses.get(position).getCourseId();
                // A new child course invalidates the previous organization and its price, so they
                // are reset the same way selectCategory resets them.
                orgId = "";
                isJointLearning = -1;
                tv_orgName.setText("请选择");
                updatePrice(-1);

            }
        });
    }

    /**
     * 获取系统设置
     */
    private void getSettings() {
        // settings stays null until this succeeds; the tip click handles that case, and tv_notice
        // shows the test help text once loaded.
        NetRequestUtils.subscribeContextWithProgress(trainingApi.getSettings(), this, new HttpCallBack<ResponseResult<Settings>>() {
            @Override
            public void onSuccess(ResponseResult<Settings> data) {
                settings = data.data;
                tv_notice.setText(settings.getTestHelp());
            }
        });
    }

    @Override
    public void left() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id set up in bindClickListeners; the two popup cases return early
        // with a toast when their precondition is not met.
        switch (v.getId()) {

            case R.id.ll_activity_sign_up_tip:
                // Passes the mFree flag from the launching intent and the service phone number to
                // NoSiteActivity.
                Intent intent = new Intent();
                intent.putExtra("mFree", freeFlag);
                intent.setClass(SignUpActivity.this, NoSiteActivity.class);
                // settings is filled by getSettings; until then no phone number is passed.
                intent.putExtra("phoneNumber", null != settings ? settings.getServiceTel() : null);
                startActivity(intent);

                break;

            case R.id.tv_activity_sign_up_submit:
                // The negative button does nothing; only the positive button runs validation and
                // submission.
                new AlertDialog(SignUpActivity.this).init().setMsg("是否确认报名").setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (validateSubmit()) {
                            //校验通过
                            String ifReal = SharedPrefsHelper.getInstance(SignUpActivity.this).getString("isreal");
                            // When the stored "isreal" preference equals "1" the server identity
                            // check is skipped and the form is submitted directly; any other
                            // value, including a missing one, goes through checkAuthentication
                            // first.
                            String RY = "1";
                            if (RY.equals(ifReal)) {
                                if (!ClickFilter.isFastClick()) {
                                    // 防止重复点击
                                    submitTestUser();
                                }
                            } else {
                                checkAuthentication();
                            }

                        }

                    }
                }).show();
                break;

            case R.id.ll_activity_sign_up_payType://支付方式
                //需选择培训机构后再选择支付方式
                if (-1 == isJointLearning) {
                    // The pay popup needs the organization's joint-learning flag, so it cannot
                    // open while isJointLearning is still -1.
                    ToastUtils.getInstance().showTextToast("请先选择培训机构");
                    return;
                }

                // The popup receives the balance, the current method and the joint-learning flag
                // so it can show the wallet amount and the options allowed for this organization.
                paymentPopup.showAtLocation(rl_root, Gravity.CENTER, 0, 0);
                darkenBackground(0.6f);
                paymentPopup.setPayInfo(walletBalance, payType, isJointLearning);
                break;

            case R.id.ll_activity_sign_up_org_list://培训机构
                if (StringUtils.isEmpty(selectedCourseId)) {
                    // The organization list is queried per child course, so one must be selected
                    // first.
                    ToastUtils.getInstance().showTextToast("请先选择考试类别");
                    return;
                }

                // The background is dimmed here and restored by the popup's dismiss listener; the
                // list is loaded with the current coordinates, which are still 0 if no fix has
                // arrived.
                orgPopup.showAtLocation(rl_root, Gravity.CENTER, 0, 0);
                darkenBackground(0.6f);

                //加载培训机构列表
                orgPopup.loadCourse(selectedCourseId, latitude, longitude);
                break;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views are bound before anything uses them, init builds the API clients and reads the
        // extras before any request, and popups and adapters exist before clicks or course data
        // can reach them; the four network calls then run asynchronously and their callbacks may
        // arrive in any order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_sign_up);
        bindViews();
        init();
        initPopupwindow();
        bindClickListeners();
        setupAdapters();
        requestLocationPermission();
        getSettings();
        loadWalletBalance();
        loadCourses();

    }

    private void bindViews() {
        gridView1 = findViewById(R.id.sgv_activity_sign_up_gridView1);
        gridView2 = findViewById(R.id.sgv_activity_sign_up_gridView2);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        ll_money = (LinearLayout) findViewById(R.id.ll_activity_sign_up_money);
        tv_discountCost = (TextView) findViewById(R.id.tv_activity_sign_up_discountCost);
        tv_notice = (TextView) findViewById(R.id.tv_activity_sign_up_notice);
        ll_tip = (LinearLayout) findViewById(R.id.ll_activity_sign_up_tip);
        tv_submit = (TextView) findViewById(R.id.tv_activity_sign_up_submit);
        ll_none_money = (LinearLayout) findViewById(R.id.ll_activity_sign_up_none_money);
        ll_payType = (LinearLayout) findViewById(R.id.ll_activity_sign_up_payType);
        ll_org_list = (LinearLayout) findViewById(R.id.ll_activity_sign_up_org_list);
        tv_orgName = (TextView) findViewById(R.id.tv_activity_sign_up_orgName);
        iv_pay_icon = (ImageView) findViewById(R.id.iv_activity_sign_up_pay_icon);
        tv_pay_name = (TextView) findViewById(R.id.tv_activity_sign_up_pay_name);
        tv_symbol = (TextView) findViewById(R.id.tv_activity_sign_up_symbol);
        tv_offline = (TextView) findViewById(R.id.tv_activity_sign_up_offline);
    }

    /**
     * -1 hides the amount row and shows the no-price row; any other value, including 0, shows the
     * formatted amount, for example 120.5 is passed to formatPrice and written to tv_discountCost.
     */
    private void updatePrice(double newprice) {
        this.price = newprice;
        //未获取报名价格
        if (-1 == price) {
            ll_money.setVisibility(View.GONE);
            ll_none_money.setVisibility(View.VISIBLE);
        } else {
            ll_money.setVisibility(View.VISIBLE);
            ll_none_money.setVisibility(View.GONE);
            tv_discountCost.setText(StringUtils.formatPrice(Double.valueOf(this.price)));
        }
    }

    /**
     * Sets up the title bar, creates the API clients and reads the extras; mFree defaults to 0,
     * and courseId or minCourseId may be null, which the StringUtils.isEmpty checks later treat as
     * absent.
     */
    private void init() {

        setStatusBar(false);
        initBlackBackButton();
        String title = "报名";
        setTitleStyle(title, R.color.color_222222, true);
        trainingApi = ApiProvider.getApiService();
        accountApi = CustomerApiFactory.create();
        payApi = FinanceApiFactory.create();
        appContext = getApplicationContext();
        wechatPayApi = WeChatPayApiFactory.create();
        freeFlag = getIntent().getIntExtra("mFree", 0);
        courseId = getIntent().getStringExtra("courseId");
        minCourseId = getIntent().getStringExtra("minCourseId");
    }

    /**
     * Every popup's dismiss listener restores full opacity, undoing the darkenBackground(0.6f)
     * applied when onClick shows it.
     */
    private void initPopupwindow() {
        alertPopup = new TipPopupwindow(this, this);
        alertPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

        paymentPopup = new PayPopupWindow(this, this);
        paymentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });


        orgPopup = new SignUpOrgListPopupWindow(this, this);
        orgPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

        // orgId, the joint-learning flag, the displayed name and the price are updated together
        // from the chosen org, keeping them consistent for validateSubmit.
        orgPopup.setSelectListener(new SignUpOrgListPopupWindow.OrgSelectListener() {
            @Override
            public void onOrgSelected(CrmOrgPage org) {
                orgId = org.getOrgId();
                isJointLearning = org.getIsJL();
                tv_orgName.setText(org.getOrgName());
                updatePrice(org.getEnrollPrice());
            }
        });

    }

    private void bindClickListeners() {
        ll_tip.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_payType.setOnClickListener(this);
        ll_org_list.setOnClickListener(this);
    }

    /**
     * Creates the location client with GPS on, bd09ll coordinates and full address data, and
     * registers this activity as its listener, so fixes arrive in onReceiveLocation, which reads
     * the address city.
     */
    private void startLocation() {
        try {
            locationClient = new LocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        locationClient.registerLocationListener(this);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); //设置是否使用gps
        option.setCoorType("bd09ll");//设置坐标类型
        option.setAddrType("all");

        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * 提交特殊作业证报名信息
     */
    private void submitTestUser() {

        // The request carries the child course id, the price formatted by formatPrice and the
        // organization id.
        TestUserAdd testUserAdd = new TestUserAdd();
        testUserAdd.setCourseIdMin(selectedCourseId);
        testUserAdd.setTestPayCost(StringUtils.formatPrice(price));
        testUserAdd.setOrgId(orgId);

        // The pay type field is only filled for offline payment; for the other methods TestUserAdd
        // keeps whatever default it has.
        if (3 == payType) {
            testUserAdd.setTestPayType(payType);
        }


        // A response without data ends the flow; otherwise the returned ids are stored before
        // dispatching, because every payment path and jumpToSignUpInfo read them.
        NetRequestUtils.subscribeContextWithProgress(trainingApi.addTestUser(testUserAdd), this, new HttpCallBack<ResponseResult<TestUserAddResponse>>() {
            @Override
            public void onSuccess(ResponseResult<TestUserAddResponse> data) {
                // When the response has no data, nothing further happens.
                if (null == data.data) {
                    return;
                }
                payDetailId = data.data.getPayDetailId();
                testUserId = data.data.getTestUserId();

                // payType 4 (wallet) goes to payByOffline, which calls the account-pay endpoint;
                // payType 3 needs no payment step and goes straight to the info page.
                if (2 == payType) {
                    //微信
                    payByWeChat(payDetailId);
                } else if (1 == payType) {
                    //支付宝
                    payByAlipay(payDetailId);
                } else if (3 == payType) {
                    //线下
                    jumpToSignUpInfo();
                } else if (4 == payType) {
                    //账户余额
                    payByOffline(payDetailId);
                }
            }
        });
    }


    /**
     * 跳转signupinfo页面
     */
    private void jumpToSignUpInfo() {
        // Carries mFree and the testUserId from the submit response, then finishes this activity
        // so the back button does not return to the submitted form.
        Intent intent = new Intent();
        intent.putExtra("mFree", freeFlag);
        intent.setClass(SignUpActivity.this, SignUpInfo2Activity.class);
        intent.putExtra("testUserId", testUserId);
        startActivity(intent);
        finish();
    }

    /**
     * Asks the finance service for an Alipay order string for this order number and account, then
     * hands that string to alipay, which runs the SDK payment.
     */
    private void payByAlipay(String orderNo) {
        TradeAppPay tradeAppPay = new TradeAppPay();
        tradeAppPay.setAccountId(elecId);
        tradeAppPay.setAccountType("3");
        tradeAppPay.setAmount(StringUtils.formatPrice(price));
        tradeAppPay.setOutTradeNo(orderNo);
        tradeAppPay.setPayType("11");
        tradeAppPay.setPassbackParams("11");

        NetRequestUtils.subscribeContextWithProgress(payApi.tradeAppPay(tradeAppPay), this, new HttpCallBack<ResponseResult<String>>() {
            @Override
            public void onSuccess(ResponseResult<String> data) {
                alipay(data.data);
            }
        });
    }

    /**
     * Sends the order number as payDetailNo to the account-pay endpoint; success goes to the info
     * page and failure shows a toast after the default failure handling.
     */
    private void payByOffline(String orderNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("payDetailNo", orderNo);

        NetRequestUtils.subscribeContextWithProgressAndFlag(trainingApi.accountPay(params), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult data) {
                //余额支付
                jumpToSignUpInfo();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                ToastUtils.getInstance().showToast("支付失败", SignUpActivity.this, false, 1);
            }
        }, false);


    }

    private void payByWeChat(String orderNo) {
        // A new WeChat API instance is created for each payment and registered just before sending
        // the request.
        wxApi = WXAPIFactory.createWXAPI(this, RequestCodes.WX_APP_ID);
        WeChatAppPayParam weChatAppPayParam = new WeChatAppPayParam();
        weChatAppPayParam.setAmount(StringUtils.formatPrice(price));
        weChatAppPayParam.setAppCode("YKT");
        weChatAppPayParam.setOutTradeNo(orderNo);
        weChatAppPayParam.setPassbackParams("11");
        weChatAppPayParam.setPayType("11");

        // The server returns the signed payment parameters, which are copied field by field into
        // PayReq; the outcome is not delivered here but read from the "paycode" preference in
        // onResume.
        NetRequestUtils.subscribeContextWithProgress(wechatPayApi.createAppPay(weChatAppPayParam), this, new HttpCallBack<ResponseResult<WeChatAppPay>>() {
            @Override
            public void onSuccess(ResponseResult<WeChatAppPay> data) {
                // Null data means no request is sent; an app that is not installed gets a toast
                // instead.
                if (null != data.data) {
                    WeChatAppPay weChatAppPay = data.data;
                    PayReq req = new PayReq();
                    req.appId = weChatAppPay.getAppid();
                    req.prepayId = weChatAppPay.getPrepayid();
                    req.nonceStr = weChatAppPay.getNoncestr();
                    req.timeStamp = weChatAppPay.getTimestamp();
                    req.packageValue = weChatAppPay.getPackageValue();
                    req.partnerId = weChatAppPay.getPartnerid();
                    req.sign = weChatAppPay.getSign();
                    wxApi.registerApp(RequestCodes.WX_APP_ID);
                    if (wxApi.isWXAppInstalled()) {
                        wxApi.sendReq(req);
                    } else {
                        ToastUtils.getInstance().showTextToast("微信未安装");
                    }
                }
            }
        });
    }

    /**
     * Example: with categories A (children c1, c2) and B (none) and minCourseId "c2", choosing A
     * sets offset 1 and selects c2; minCourseId is then cleared, so choosing A again selects c1 at
     * offset 0.
     */
    private void selectCategory(int position) {
        childCourses.clear();
        selectedCourseId = "";
        int offset = 0;
        // A category without children leaves selectedCourseId empty and hides the price, so
        // submission stops at the category check in validateSubmit.
        if (courses.get(position).getChildren() == null || courses.get(position).getChildren().size() <= 0) {
            selectedCourseId = "";
            ll_money.setVisibility(View.GONE);
            ll_none_money.setVisibility(View.VISIBLE);
        } else {
            childCourses.addAll(courses.get(position).getChildren());
            if (!StringUtils.isEmpty(minCourseId)) {
                offset = findMinCourseIndex();
                selectedCourseId = childCourses.get(offset).getCourseId();
            } else {
                selectedCourseId = childCourses.get(0).getCourseId();
            }
        }

        //重置数据
        orgId = "";
        // The organization and price are reset on every category change, because they belong to
        // the previously selected child course.
        isJointLearning = -1;
        tv_orgName.setText("请选择");
        updatePrice(-1);

        //记录最小目录后 置空
        minCourseId = "";

        // The highlight follows offset, which is the preselected child's index on the first call
        // and 0 afterwards.
        courseAdapter.selectedPosition = offset;
        courseAdapter.notifyDataSetChanged();
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo 支付订单信息
     */
    public void alipay(final String orderInfo) {

        // payV2 waits for the SDK result, so it runs on a new thread, and the result map is posted
        // to payHandler with what 1 so the UI work happens on the handler's thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(SignUpActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the no-argument constructor during activity construction, so it handles
     * messages on the Looper of the thread that constructs the activity.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1, sent by alipay, is handled; the status string from PayResult selects
            // the outcome.
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        jumpToSignUpInfo();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 支付结果确认中
                        ToastUtils.getInstance().showTextToast("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 支付取消
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        // 安装支付宝客户端
                        boolean isInstalledZhiFuBao = checkAliPayInstalled();
                        // For status 4000 the installed-app check decides between asking the user
                        // to install the client and a plain failure toast.
                        if (!isInstalledZhiFuBao) {
                            ToastUtils.getInstance().showTextToast("请先安装支付宝客户端");
                        } else {
                            // 支付失败
                            ToastUtils.getInstance().showToast("支付失败", SignUpActivity.this, false, 1);
                        }
                    } else {
                        // 支付失败
                        ToastUtils.getInstance().showToast("支付失败", SignUpActivity.this, false, 1);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * 选择支付方式
     *
     * @param payType
     */
    @Override
    public void pay(int payType) {
        // Called from the pay popup; it stores the choice and updates the payment row, where
        // offline hides the amount and currency symbol and shows the offline label instead.
        this.payType = payType;
        if (2 == payType) {
            //微信
            iv_pay_icon.setImageResource(R.drawable.new_icon_sign_up_pay_wechat);
            tv_pay_name.setText("微信支付");
            tv_discountCost.setText(StringUtils.formatPrice(Double.valueOf(price)));
            tv_symbol.setVisibility(View.VISIBLE);
            tv_discountCost.setVisibility(View.VISIBLE);
            tv_offline.setVisibility(View.GONE);

        } else if (1 == payType) {
            //支付宝
            iv_pay_icon.setImageResource(R.drawable.new_icon_pay_popupwindow_alipay);
            tv_pay_name.setText("支付宝");
            tv_discountCost.setText(StringUtils.formatPrice(Double.valueOf(price)));
            tv_symbol.setVisibility(View.VISIBLE);
            tv_discountCost.setVisibility(View.VISIBLE);
            tv_offline.setVisibility(View.GONE);
        } else if (3 == payType) {
            iv_pay_icon.setImageResource(R.drawable.new_icon_pop_sign_up_pay_offline);
            tv_pay_name.setText("线下支付");
            tv_discountCost.setText(StringUtils.formatPrice(Double.valueOf(price)));
            tv_symbol.setVisibility(View.GONE);
            tv_discountCost.setVisibility(View.GONE);
            tv_offline.setVisibility(View.VISIBLE);
        } else if (4 == payType) {
            iv_pay_icon.setImageResource(R.drawable.new_icon_pop_sign_up_pay_wallet);
            // The wallet label embeds the balance, for example a balance of 35.5 is formatted by
            // formatPrice and placed between the full-width brackets.
            tv_pay_name.setText("账户余额（¥" + StringUtils.formatPrice(Double.valueOf(walletBalance)) + "）");
            tv_discountCost.setText(StringUtils.formatPrice(Double.valueOf(price)));
            tv_symbol.setVisibility(View.VISIBLE);
            tv_discountCost.setVisibility(View.VISIBLE);
            tv_offline.setVisibility(View.GONE);
        }
    }


    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Coordinates are overwritten on every callback; the client is restarted while the address
        // city is empty and stopped once a city is present.
        longitude = bdLocation.getLongitude();
        latitude = bdLocation.getLatitude();

        if (StringUtils.isEmpty(bdLocation.getAddress().city)) {
            locationClient.restart();
        } else {
            locationClient.stop();
        }
    }


    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void onResume() {
        // Reads the WeChat payment code from the "paycode" preferences, defaulting to "-100"; "0"
        // and "-2" are handled and then reset to "-100" so the same code does not fire again on a
        // later resume, and any other value is left untouched.
        SharedPreferences pref = getSharedPreferences("paycode", Context.MODE_PRIVATE);
        String weixinPayCode = pref.getString("weixinPayCode", "-100");

        SharedPreferences.Editor editor = pref.edit();
        // 成功
        if (weixinPayCode.equals("0")) {
            editor.putString("weixinPayCode", "-100");
            editor.apply();
            // The success path opens the info page and finishes this activity before
            // super.onResume runs.
            jumpToSignUpInfo();
            ToastUtils.getInstance().showTextToast("支付成功");
        } else if (weixinPayCode.equals("-2")) {
            ToastUtils.getInstance().showToast("支付失败", SignUpActivity.this, false, 1);
            editor.putString("weixinPayCode", "-100");
            editor.apply();
        }
        super.onResume();
    }

    @Override
    public void right() {
        // Opens the info page with the current testUserId, which is still null if nothing has been
        // submitted, without the mFree extra, and finishes this activity.
        Intent intent = new Intent();
        intent.setClass(SignUpActivity.this, SignUpInfo2Activity.class);
        intent.putExtra("testUserId", testUserId);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // The location client exists only if location permission was granted, so the null check
        // covers the case where startLocation never ran.
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stop();
        }
    }
}
