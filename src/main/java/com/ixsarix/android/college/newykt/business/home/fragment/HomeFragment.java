/*
 * Runs an app home screen. After the host activity is created, it finds its views in the activity,
 * builds network clients and a shared tracking envelope, then fires independent requests. Their
 * callbacks show or hide the sign-up button, scan icon and notice bar, fill a banner, and pick
 * either a horizontal course list or a course grid. Clicks lead to other activities, a web page, a
 * WeChat mini program or a phone call; some targets are gated on a stored elecId value and on
 * runtime permissions. onResume refreshes profile and notices for a stored elecId and schedules
 * the courseware load a second later; onPause cancels that pending load and stops the banner loop.
 */
package com.ixsarix.android.college.newykt.business.home.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseFragment;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.entity.ServiceTel;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.home.adapter.CourseClassifyAdapter;
import com.ixsarix.android.college.newykt.business.home.adapter.CourseGridAdapter;
import com.ixsarix.android.college.newykt.business.home.adapter.FreeCoursewareAdapter;
import com.ixsarix.android.college.newykt.business.home.adapter.HomeVideoAdapter;
import com.ixsarix.android.college.newykt.business.home.entity.AppNotice;
import com.ixsarix.android.college.newykt.business.home.entity.AppNoticePageParam;
import com.ixsarix.android.college.newykt.business.home.entity.BuriedPoint;
import com.ixsarix.android.college.newykt.business.home.entity.Event;
import com.ixsarix.android.college.newykt.business.home.entity.GuideImage;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.main.activity.ScanActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.activity.ExChangeCenterActivity;
import com.ixsarix.android.college.newykt.business.specialwork.activity.SignUpActivity;
import com.ixsarix.android.college.newykt.business.specialwork.entity.Settings;
import com.ixsarix.android.college.newykt.business.study.activity.FreeCoursewareListActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CCInviteActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.InvoiceHistoryActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.InvoiceListActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.TeacherHireActivity;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.newykt.business.utils.AppMarketUtils;
import com.ixsarix.android.college.newykt.business.utils.CallUtils;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.newykt.business.widget.NoScrollGridView;
import com.ixsarix.android.college.utils.DensityUtils;
import com.ixsarix.android.college.utils.DeviceIdHelper;
import com.ixsarix.android.college.utils.ElecApplication;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;
import com.ixsarix.android.college.widget.HorizontalScrollBarDecoration;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;
import com.zhpan.bannerview.indicator.IndicatorView;

import api.ApiProvider;
import api.ApiService;
import api.LoginApiProvider;

import app.guide.GuideImageApi;
import app.guide.GuideImageLoginApiFactory;

import account.CustomerApi;
import account.CustomerApiFactory;
import account.CustomerLoginApiFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click listener: setListeners registers it on each clickable view, and
 * onClick dispatches on the view id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private Button signUpButton;
    private TextView noticeText;
    private LinearLayout noticeLayout;
    private GuideImageApi guideImageApi;
    private CustomerApi userApi;
    private CustomerApi trackingApi;
    private ApiService courseApi;
    private ApiService noticeApi;
    private XYMainToActivity mainActivity;
    /**
     * Finger position inside consultationImage at ACTION_DOWN, used as the origin for every move
     * delta of that gesture.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Display size in pixels, taken once in initData. The drag handler clamps the floating button
     * to these bounds and uses half the width to choose which side it snaps to.
     */
    private float screenWidth;
    private float screenHeight;
    /**
     * Shared tracking envelope filled once in initData; uploadEvent swaps a one-event list onto it
     * before each upload.
     */
    private BuriedPoint buriedPoint;
    private Event event;
    private FreeCoursewareAdapter coursewareAdapter;
    private CourseGridAdapter classifyAdapter;
    private CourseClassifyAdapter courseAdapter;
    private LinearLayoutManager classifyLayoutManager;
    /**
     * Profile from loadHeadInfo. It stays null until that request succeeds, which only starts on
     * resume with a stored elecId, and the teacher-hire click treats null as not an agent.
     */
    private HeadInfo headInfo;
    private HomeVideoAdapter listAdapter;

    private BannerViewPager<GuideImage, BannerHolder> bannerView;
    private IndicatorView indicatorView;
    private LinearLayout moreLayout;
    private LinearLayout exchangeLayout;
    private LinearLayout oldNewLayout;
    private LinearLayout teacherHireLayout;
    private LinearLayout trainLayout;
    private ImageView consultationImage;
    private LinearLayout consultationLayout;
    private LinearLayout telLayout;
    private LinearLayout onlineLayout;
    private ImageView scanImage;
    private XRecyclerView videoRecycler;
    private NoScrollGridView coursewareGrid;
    private RecyclerView classifyRecycler;
    private NoScrollGridView courseGrid;
    private RelativeLayout listLayout;
    private LinearLayout list2Layout;
    private RelativeLayout rootLayout;

    /**
     * Backs the banner. loadGuideImages replaces it as a whole, and the page click handler indexes
     * it by position, so it must be the same list handed to create.
     */
    private List<GuideImage> guideImages = new ArrayList<>();
    private List<Course> courses = new ArrayList<>();

    String elecPackageName = "com.ixsarix.android.elec";
    /**
     * X of consultationImage at ACTION_DOWN; it is compared with its X at ACTION_UP to tell a tap
     * from a drag.
     */
    float dragStartX = 0;
    /**
     * Reused list handed to BuriedPoint.setEt by uploadEvent; it holds one event at a time.
     */
    private List<Event> eventList = new ArrayList<>();
    private List<Courseware> coursewareList = new ArrayList<>();
    /**
     * Page requested by loadCoursewares; at 1 the callback clears earlier results before adding
     * the new ones.
     */
    private int pageIndex = 1;
    /**
     * Bound to the main looper so the delayed courseware load runs on the UI thread; onPause
     * clears every pending callback on it.
     */
    private final Handler reloadHandler = new Handler(Looper.getMainLooper());

    /**
     * Sends one event inside the shared BuriedPoint. The reused list is cleared first, so each
     * upload carries only this event and not earlier ones. The response is ignored. Needs initData
     * to have set buriedPoint and trackingApi.
     */
    private void uploadEvent(Event event){
        eventList.clear();
        eventList.add(event);
        buriedPoint.setEt(eventList);
        NetRequestUtils.subscribeContextWithProgress(trackingApi.addBuriedPoint(buriedPoint), hostActivity, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
            }
        });
    }

    /**
     * Dials res once CALL_PHONE is granted. When shouldGoToSettings returns false, an explanation
     * popup anchored at rootLayout is shown first. The system request is made in both cases, and a
     * denial does nothing.
     */
    private void callService(String res){
        String[] permission = {Manifest.permission.CALL_PHONE};
        if (!PermissionUtils.shouldGoToSettings(permission, hostActivity, hostActivity, 4)) {
            PermissionUtils.showPopup(hostActivity, hostActivity, rootLayout, 1, "电话权限使用说明", "当你联系客服时，我们需要获取电话权限以实现拨打电话的功能");
        }
        PermissionUtils.requestPermissions(permission, hostActivity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    CallUtils.dial(hostActivity, res);
                }
            }
        });
    }

    /**
     * Second step of the scan flow, reached after the camera is granted. It asks for the storage
     * permissions with the same popup-then-request pattern, then starts ScanActivity from the host
     * activity with request code 1, so the result goes to the activity's onActivityResult rather
     * than this fragment's.
     */
    private void openScan(){
        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionUtils.shouldGoToSettings(PERMISSIONS, hostActivity, hostActivity, 2)) {
            PermissionUtils.showPopup(hostActivity, hostActivity, rootLayout, 2, "存储权限使用说明", "我们需要获取存储权限为你存储个人信息，否则无法为你下载课程、视频、图片等内容");
        }
        PermissionUtils.requestPermissions(PERMISSIONS, hostActivity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    hostActivity.startActivityForResult(new Intent(hostActivity, ScanActivity.class), 1);
                }
            }
        });
    }

    /**
     * Shows the sign-up button only when the open settings report appSignStatus 1. Missing data,
     * any other status or a failed request all hide it, so both outcomes set its visibility
     * explicitly.
     */
    private void loadSignStatus(){
        NetRequestUtils.subscribeContextWithProgress(courseApi.getOpenSettings(), hostActivity, new HttpCallBack<ResponseResult<Settings>>() {
            @Override
            public void onSuccess(ResponseResult<Settings> responseResult) {
                if(responseResult.data != null && responseResult.data.getAppSignStatus() == 1){
                    signUpButton.setVisibility(View.VISIBLE);
                }else{
                    signUpButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                signUpButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the scan icon at once, then hides it only when the first value of the YKT_APP_HW
     * dictionary entry is "0" and the AppMarketUtils device check returns true. The request uses
     * the silent subscription with flag false. Any exception while reading the response is caught
     * and leaves the icon visible.
     */
    private void loadScanVisibility(){
        scanImage.setVisibility(View.VISIBLE);
        NetRequestUtils.subscribeContextSilentlyWithFlag(courseApi.getDictionaryByCode("YKT_APP_HW"), hostActivity, new HttpCallBack<ResponseResult<Map<String, Map<String, String>>>>() {
            @Override
            public void onSuccess(ResponseResult<Map<String, Map<String, String>>> responseResult) {
                Map<String, String> listMap = responseResult.data != null ? responseResult.data.get("YKT_APP_HW") : null;
                try {
                    // A null listMap throws here and lands in the empty catch below, so the icon
                    // stays shown.
                    int size = listMap.size();
                    String[] hos = new String[size];
                    // Values are copied in the map's iteration order, so hos[0] is whichever value
                    // the map yields first. For example, a one-entry map valued "0" gives hos[0] =
                    // "0".
                    Iterator<Map.Entry<String, String>> iterator = listMap.entrySet().iterator();
                    int i = 0;
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        String value = entry.getValue();
                        hos[i++] = value;
                    }
                    // size > 0 guards the hos[0] read when the dictionary is empty.
                    if (size > 0 && "0".equals(hos[0])) {
                        if(AppMarketUtils.getInstance().isHuaweiOrHonorDevice()){
                            scanImage.setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e){
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        }, false);
    }

    /**
     * Builds a tracking event and also stores it in the event field. Both timestamps are
     * milliseconds since the epoch, from two separate Date calls. kv is a JSON string holding
     * "key", plus the extraKey/extraValue pair when StringUtils.isEmpty(extraKey) is false; for
     * example, extraKey "id" with value "7" adds "id":"7" beside the key.
     */
    private Event createEvent(String en,String key,String extraKey,String extraValue){
        event = new Event();
        event.setEn(en);
        event.setCreateTime(String.valueOf(new Date().getTime()));
        event.setEnt(String.valueOf(new Date().getTime()));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("key",key);
        if (!StringUtils.isEmpty(extraKey)){
            jsonObject.put(extraKey,extraValue);
        }
        event.setKv(jsonObject.toString());
        return event;
    }

    /**
     * Queries the service phone list with servicePlatform 2 and status "1" and dials only the
     * first entry; an empty or missing list ends quietly. The number is fetched again on each tap
     * of the phone row.
     */
    private void dialServiceTel(){
        Map map = new HashMap();
        map.put("servicePlatform", 2);
        map.put("status", "1");
        NetRequestUtils.subscribeContextWithProgress(trackingApi.getServiceTelList(map), hostActivity, new HttpCallBack<ResponseResult<List<ServiceTel>>>() {
            @Override
            public void onSuccess(ResponseResult<List<ServiceTel>> responseResult) {
                if(responseResult.data != null && responseResult.data.size() > 0){
                    callService(responseResult.data.get(0).getServiceTel());
                }
            }
        });
    }

    /**
     * Fetches the open settings on each tap and opens their serviceUrl in BannerWebActivity under
     * the "url" extra. With no data, no page opens.
     */
    private void openServiceWeb(){
        NetRequestUtils.subscribeContextWithProgress(courseApi.getOpenSettings(), hostActivity, new HttpCallBack<ResponseResult<Settings>>() {
            @Override
            public void onSuccess(ResponseResult<Settings> responseResult) {
                if(responseResult.data != null){
                    Intent intent = new Intent();
                    intent.putExtra("url", responseResult.data.getServiceUrl());
                    intent.setClass(hostActivity, BannerWebActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Creates an IWXAPI client for the host activity and sends a WXLaunchMiniProgram request; the
     * SDK handles the switch to the other app.
     */
    private void openMiniProgram(){
        IWXAPI api = WXAPIFactory.createWXAPI(hostActivity, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; //小程序原始id
        req.miniprogramType = 0;//正式版:0，测试版:1，体验版:2
        api.sendReq(req);
    }

    /**
     * Sets the status bar style, creates the five API clients, records the screen size and fills
     * the tracking envelope. It must run after initViews, because it posts on consultationLayout.
     * It must run before setListeners and any upload, which read mainActivity, the screen size,
     * buriedPoint and trackingApi. The cast requires the host to be an XYMainToActivity.
     */
    private void initData() {
        StatusBarUtils.setLightStatusBar(hostActivity, false);
        StatusBarUtils.setStatusBarTranslucent(hostActivity,false);
        guideImageApi = GuideImageLoginApiFactory.create();
        userApi = CustomerApiFactory.create();
        trackingApi = CustomerLoginApiFactory.create();
        courseApi = LoginApiProvider.create();
        noticeApi = ApiProvider.create();

        mainActivity = (XYMainToActivity) getActivity();
        WindowManager wm = mainActivity.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Full display size in pixels, which becomes the drag bounds for the floating consultation
        // button.
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Posted to the view's message queue, so the hide runs after the current setup pass has
        // finished.
        consultationLayout.post(new Runnable() {
            @Override
            public void run() {
                consultationLayout.setVisibility(View.GONE);
            }
        });

        buriedPoint = new BuriedPoint();
        buriedPoint.setAppType("appType");
        buriedPoint.setAv(ElecApplication.getVersionName(hostActivity));
        // The user id is read once here, so a login made later does not reach this envelope unless
        // initData runs again.
        buriedPoint.setDistinct_id(DeviceIdHelper.getDeviceId(hostActivity));
        buriedPoint.setEquipment(Build.VERSION.RELEASE+"/"+Build.MODEL);
        buriedPoint.setUserId(SharedPrefsHelper.getInstance(hostActivity).getString("elecId"));
    }

    /**
     * Fetches guide images of the given type for appType 2. Only type 202 is consumed: it replaces
     * guideImages (with an empty list when data is null) and rebuilds the banner. For any other
     * type the request is made but the response is dropped.
     */
    private void loadGuideImages(final int guideImageType){
        Map<String, Integer> map = new HashMap<>();
        map.put("guideImageType", guideImageType);
        map.put("appType", 2);
        NetRequestUtils.subscribeContextWithProgress(guideImageApi.listGuideImages(map), hostActivity, new HttpCallBack<ResponseResult<List<GuideImage>>>() {
            @Override
            public void onSuccess(ResponseResult<List<GuideImage>> responseResult) {
                if(202 == guideImageType){
                    guideImages = responseResult.data != null ? responseResult.data : new ArrayList<GuideImage>();
                    initBanner();
                }
            }
        });
    }

    /**
     * Replaces courses with the response and picks the layout by count: more than 8 shows the
     * horizontally scrolling list, otherwise the grid. For example, 9 courses get the list, while
     * 8 or an empty response get the grid. Both adapters receive the same courses list.
     */
    private void loadCourses(){
        NetRequestUtils.subscribeContextWithProgress(courseApi.listCourseByParentId("2"), hostActivity, new HttpCallBack<ResponseResult<List<Course>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Course>> responseResult) {
                courses.clear();
                if(responseResult.data != null && responseResult.data.size() > 0){
                    courses.addAll(responseResult.data);
                }

                if(courses.size() > 8){
                    listLayout.setVisibility(View.VISIBLE);
                    list2Layout.setVisibility(View.GONE);
                    initClassifyList();
                }else{
                    listLayout.setVisibility(View.GONE);
                    list2Layout.setVisibility(View.VISIBLE);
                    initCourseGrid();
                }
            }
        });
    }

    /**
     * Gives classifyRecycler a horizontal LinearLayoutManager, a CourseGridAdapter over courses
     * and a scroll-bar decoration.
     */
    private void initClassifyList(){
        classifyLayoutManager = new LinearLayoutManager(hostActivity, RecyclerView.HORIZONTAL, false);
        classifyRecycler.setLayoutManager(classifyLayoutManager );
        classifyAdapter = new CourseGridAdapter(hostActivity, courses);
        classifyRecycler.setAdapter(classifyAdapter);
        classifyRecycler.addItemDecoration(new HorizontalScrollBarDecoration());
    }

    /**
     * Binds the non-scrolling grid to courses for the small-catalogue case.
     */
    private void initCourseGrid(){
        courseAdapter = new CourseClassifyAdapter(hostActivity, courses);
        courseGrid.setAdapter(courseAdapter);
    }

    /**
     * Routes clicks to onClick. It also gives consultationImage a touch handler that drags it,
     * keeps consultationLayout stacked directly above it, snaps it to the nearer side on release,
     * and treats a release with no horizontal change as a tap that toggles the panel.
     */
    private void setListeners(){
        moreLayout.setOnClickListener(this);
        trainLayout.setOnClickListener(this);
        oldNewLayout.setOnClickListener(this);
        teacherHireLayout.setOnClickListener(this);
        telLayout.setOnClickListener(this);
        onlineLayout.setOnClickListener(this);
        scanImage.setOnClickListener(this);
        exchangeLayout.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        noticeText.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        consultationImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning true at ACTION_DOWN claims the gesture, so the MOVE and UP
                        // events arrive in this handler.
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        dragStartX = consultationImage.getX();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // 计算手指移动了多少
                        float moveX = event.getX() - touchDownX;
                        // event.getX() is relative to the view, which moves with each step, so
                        // every delta is measured from the original grab point inside it and the
                        // view follows the finger.
                        float moveY = event.getY() - touchDownY;

                        // 设置ImageView的新位置
                        float newX = consultationImage.getX() + moveX;
                        float newY = consultationImage.getY() + moveY;

                        // 限制ImageView在屏幕内移动
                        float viewWidth = consultationImage.getWidth();
                        float viewHeight = consultationImage.getHeight();
                        // Height of the host activity's ll_root, used as the bottom offset when
                        // the button is pinned low.
                        int ll_height = mainActivity.ll_root.getHeight();
                        // Horizontal clamp. With screenWidth 1080 and viewWidth 150, newX 1000
                        // overflows and is pinned to 930, newX -20 is pinned to 0, and newX 500 is
                        // used as is.
                        if (newX + viewWidth > screenWidth) {
                            consultationImage.setX(screenWidth - viewWidth);
                        } else if (newX <= 0) {
                            consultationImage.setX(0);
                        } else {
                            consultationImage.setX(newX);
                        }

                        // Past the bottom limit of screenHeight minus 60dp, the button is pinned
                        // at screenHeight - viewHeight - ll_height. At or above the panel's height
                        // from the top, the button is pinned just below the panel and the panel
                        // sits at 0. For example, a panel 200 high and newY 120 put the button at
                        // 200 and the panel at 0.
                        if (newY + viewHeight > screenHeight - DensityUtils.dpToPx(hostActivity,60)) {
                            consultationImage.setY(screenHeight - viewHeight - ll_height);
                            consultationLayout.setY(screenHeight - viewHeight - ll_height - consultationLayout.getHeight());
                        } else if (newY <= consultationLayout.getHeight() + 0) {
                            consultationImage.setY(0 + consultationLayout.getHeight());
                            consultationLayout.setY(0);
                        } else {
                            consultationImage.setY(newY);
                            consultationLayout.setY(newY - consultationLayout.getHeight());
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // X before snapping; it is compared with dragStartX to detect a tap.
                        float currentX = consultationImage.getX();
                        // Snaps to the side holding the button's left edge. With screenWidth 1080,
                        // an X of 600 goes right to 1080 minus the width, and 540 or less goes
                        // left to 0. The panel follows using its own width.
                        float halfScreenWidth = screenWidth / 2;

                        // 判断应该靠左还是靠右
                        if (consultationImage.getX() > halfScreenWidth) {
                            // 靠右
                            consultationImage.setX(screenWidth - consultationImage.getWidth());
                            consultationLayout.setX(screenWidth - consultationLayout.getWidth());
                        } else {
                            // 靠左
                            consultationImage.setX(0);
                            consultationLayout.setX(0);
                        }

                        // 检查是否是一个点击事件
                        if (dragStartX == currentX) {
                            // 如果是，切换layout的visibility状态
                            if (consultationLayout.getVisibility() == View.VISIBLE) {
                                // Only X is compared, so a purely vertical drag that ends at the
                                // starting X also counts as a tap.
                                consultationLayout.setVisibility(View.GONE);
                            } else {
                                consultationLayout.setVisibility(View.VISIBLE);
                            }
                            float newLayoutX = consultationLayout.getX();
                            float newLayoutY = consultationLayout.getY();
                            return false;
                        }

                        return true;
                }
                // Any other action, such as ACTION_CANCEL, is not consumed.
                return false;
            }
        });
    }

    /**
     * First step of the scan flow. It asks for camera permission, showing the explanation popup
     * when shouldGoToSettings returns false, then calls openScan on grant, which asks for storage
     * before opening the scanner.
     */
    private void requestCameraPermission(){
        String[] permission = {Manifest.permission.CAMERA};
        if (!PermissionUtils.shouldGoToSettings(permission, hostActivity, hostActivity, 1)) {
            PermissionUtils.showPopup(hostActivity, hostActivity, rootLayout, 1, "相机权限使用说明", "当您使用APP时，会在上传头像、一寸照时访问相机（摄像头）权限");
        }
        PermissionUtils.requestPermissions(permission, hostActivity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    openScan();
                }
            }
        });
    }

    /**
     * Looks views up through hostActivity, so the fragment's layout must already be attached to
     * the activity, as it is when onActivityCreated calls this. It also puts a two-column grid on
     * the video list and gives the sign-up button a rounded, filled background built in code.
     */
    private void initViews() {
        bannerView = hostActivity.findViewById(R.id.bvp_fragment_home4_banner_viewpager);
        indicatorView = hostActivity.findViewById(R.id.indicator_view);
        moreLayout = hostActivity.findViewById(R.id.ll_fragment_home4_more);
        exchangeLayout = hostActivity.findViewById(R.id.ll_fragment_home4_exchange);
        oldNewLayout = hostActivity.findViewById(R.id.ll_fragment_home4_old_new);
        teacherHireLayout = hostActivity.findViewById(R.id.ll_fragment_home4_teacher_hire);
        trainLayout = hostActivity.findViewById(R.id.ll_fragment_home4_train);
        consultationImage = hostActivity.findViewById(R.id.iv_fragment_home3_online_consultation);
        consultationLayout = hostActivity.findViewById(R.id.ll_fragment_home3_online_consultation);
        telLayout = hostActivity.findViewById(R.id.ll_fragment_home3_tel);
        onlineLayout = hostActivity.findViewById(R.id.ll_fragment_home3_online);
        scanImage = hostActivity.findViewById(R.id.iv_fragment_home4_scan);
        videoRecycler = hostActivity.findViewById(R.id.rv_fragment_home4_video_recyclerView);
        coursewareGrid = hostActivity.findViewById(R.id.sgv_fragment_home4_gridView);
        classifyRecycler = hostActivity.findViewById(R.id.rv_fragment_home4_classify_recyclerView);
        courseGrid = hostActivity.findViewById(R.id.sgv_fragment_home4_gridView1);
        listLayout = hostActivity.findViewById(R.id.rl_fragment_home4_list);
        list2Layout = hostActivity.findViewById(R.id.ll_fragment_home4_list2);
        rootLayout = hostActivity.findViewById(R.id.rl_root);
        signUpButton = hostActivity.findViewById(R.id.btn_fragment_home4_sign_up);
        noticeText = hostActivity.findViewById(R.id.tv_fragment_home4_notice);
        noticeLayout = hostActivity.findViewById(R.id.ll_fragment_home4_notice);
        videoRecycler.setLayoutManager(new GridLayoutManager(hostActivity, 2));
        GradientDrawable gd = new GradientDrawable();
        // 设置GradientDrawable的形状为矩形
        gd.setShape(GradientDrawable.RECTANGLE);
        // 设置圆角的半径
        gd.setCornerRadius(60);
        // 设置GradientDrawable的颜色
        gd.setColor(Color.parseColor("#FB7037"));
        // 设置Button的背景为GradientDrawable
        signUpButton.setBackground(gd);
    }

    /**
     * Collects every installed package name and tests whether url is among them. url is compared
     * as a package name, so a match needs the exact package string.
     */
    private boolean isAppInstalled(Context context, String url) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        //判断pinfo是否为空
        if (pinfo != null) {
            //逐个取出pinfo里的Pname并赋给我们的pName
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(url);
    }

    /**
     * Caches the profile for the teacher-hire click; a failure keeps whatever headInfo already
     * held.
     */
    private void loadHeadInfo(){
        NetRequestUtils.subscribeContextWithProgress(userApi.getMyHeadInfo(), hostActivity, new HttpCallBack<ResponseResult<HeadInfo>>() {
            @Override
            public void onSuccess(ResponseResult<HeadInfo> responseResult) {
                headInfo = responseResult.data;
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        });
    }

    /**
     * Requests up to 200 notices of type 4 and status 0 for the stored user, without a progress
     * dialog. It shows the notice bar only when the page has at least one item. Only visibility
     * changes; the items themselves are not kept.
     */
    private void loadNotice(){
        AppNoticePageParam entity = new AppNoticePageParam();
        entity.setAppType("APP_YKT");
        entity.setStatus(0);
        entity.setType(4);
        entity.setUserId(SharedPrefsHelper.getInstance(hostActivity).getString("elecId"));
        entity.setPageIndex(1);
        entity.setPageSize(200);
        NetRequestUtils.subscribeContextSilently(noticeApi.pageAppNotice(entity),hostActivity, new HttpCallBack<ResponseResult<Page<AppNotice>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<AppNotice>> pageResponseResult) {
                if (pageResponseResult.data != null && pageResponseResult.data.list != null && !pageResponseResult.data.list.isEmpty()) {
                    noticeLayout.setVisibility(View.VISIBLE);
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Loads up to 100 coursewares for the stored user at page pageIndex. On each success with a
     * list, it binds the grid to a new adapter over coursewareList. At page 1 the list is cleared
     * first, so each scheduled reload replaces the entries instead of appending.
     */
    private void loadCoursewares(){
        Map param = new HashMap();
        param.put("pageSize", "100");
        param.put("pageIndex", pageIndex);
        param.put("userId", SharedPrefsHelper.getInstance(hostActivity).getString("elecId"));
        NetRequestUtils.subscribeContextWithProgress(courseApi.pageContentHome(param), hostActivity, new HttpCallBack<ResponseResult<Page<Courseware>>>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(ResponseResult<Page<Courseware>> responseResult) {
                if(pageIndex == 1){
                    coursewareList.clear();
                }
                if (responseResult.data != null && responseResult.data.list != null){
                    coursewareList.addAll(responseResult.data.list);
                    coursewareAdapter = new FreeCoursewareAdapter(hostActivity, coursewareList);
                    coursewareGrid.setAdapter(coursewareAdapter);
                }
            }
        });
    }

    /**
     * Tells the server which banner image was opened, by guideImageId; the response is ignored.
     */
    private void reportBannerClick(String bannerId){
        Map map = new HashMap();
        map.put("guideImageId",bannerId);
        NetRequestUtils.subscribeContextWithProgress(guideImageApi.saveGuideImageCrt(map), hostActivity, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult responseResult) {

            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.new_fragment_xyhome_to_4;
    }

    // item holder类
    public class BannerHolder implements ViewHolder<GuideImage> {

        @Override
        public int getLayoutId() {
            return R.layout.new_item_banner_viewpager; // 自定义的item布局
        }

        /**
         * Shows the first small-image file of the guide image; when the file list is null or
         * empty, an empty string is passed to the loader instead of a URL.
         */
        @Override
        public void onBind(View itemView, final GuideImage data, int position, int size) {
            SelectableRoundedImageView roundedImageView = itemView.findViewById(R.id.iv_item_banner_viewpager_image);
            ImageLoaderUtils.loadBitmap(data.getSmFiles() == null || data.getSmFiles().size() == 0 ? "" : data.getSmFiles().get(0).getFileUrl(), roundedImageView);
        }
    }

    /**
     * Configures the banner pager and binds it to guideImages: auto-play every 3000 ms without
     * looping, a 10dp page margin, reveal width and corner radius, and the external indicator
     * view. It runs again for each 202 response, rebuilding the banner with the new list.
     */
    public void initBanner() {
        bannerView.setPageStyle(8)
                .setPageMargin(DensityUtils.dpToPx(hostActivity, 10)) // 页面间距
                .setRevealWidth(DensityUtils.dpToPx(hostActivity, 10))
                .showIndicator(true)
                .setInterval(3000)
                .setCanLoop(false)
                .setAutoPlay(true)
                .setIndicatorView(indicatorView)
                .setIndicatorStyle(4)
                .setIndicatorSlideMode(2)
                .setIndicatorColor(
                        Color.parseColor("#D7DBEB"),
                        Color.parseColor("#3D6EFF")
                )
                .setIndicatorGravity(0)
                .setRoundCorner(DensityUtils.dpToPx(hostActivity, 10))
                .setHolderCreator(new HolderCreator<BannerHolder>() {
                    @Override
                    public BannerHolder createViewHolder() {
                        return new BannerHolder();
                    }
                })
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(int position) {
                        // When the image requires login (getIsLogin() 1) and no elecId is stored,
                        // the user is sent to login and the host activity finishes. Otherwise the
                        // click is tracked, the page opens with its URL and the guide image, and
                        // the click is reported to the server.
                        if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(hostActivity).getString("elecId")) && guideImages.get(position).getIsLogin() == 1) {
                            Intent intent = new Intent();
                            intent.setClass(hostActivity, LoginToActivity.class);
                            startActivity(intent);
                            hostActivity.finish();
                        } else {
                            uploadEvent(createEvent("点击【点击banner】按钮", "YKT_APP_12", "", ""));
                            Intent intent = new Intent();
                            intent.setClass(hostActivity, BannerWebActivity.class);
                            intent.putExtra("url", guideImages.get(position).getGuideImageUrl());
                            // The guide image travels as a Serializable extra, so the cast throws
                            // unless GuideImage implements that interface.
                            intent.putExtra("guideImage", (Serializable) guideImages.get(position));
                            startActivity(intent);
                            reportBannerClick(guideImages.get(position).getGuideImageId());
                        }
                    }
                })
                .create(guideImages);
    }

    /**
     * Views are found before initData, which posts on consultationLayout. Inside the try, an
     * exception at any step skips the steps after it; for example, a failure in initData leaves
     * the listeners unset. The four loads run concurrently, and their callbacks may finish in any
     * order.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        try {
            initData();
            // Notice views start hidden; loadNotice, on resume, shows the bar when notices exist.
            noticeText.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);

            loadSignStatus();
            loadCourses();
            loadGuideImages(202);
            loadScanVisibility();
            setListeners();
        }catch (Exception e){

        }
    }

    /**
     * Exchange requires a stored elecId; without one it goes to login and finishes the host.
     * Sign-up checks the same value but keeps the host open and passes back=1 to the login screen.
     * Teacher hire opens a web page for agents (getIsAgent() 1) and the hire screen otherwise,
     * including while headInfo is still null.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_fragment_home4_more) {
            // 课件点击更多跳到更多页面
            startActivity(new Intent(hostActivity, FreeCoursewareListActivity.class));
        } else if (id == R.id.ll_fragment_home4_train) {
            uploadEvent(createEvent("点击【考前训练】按钮", "YKT_APP_4", "", ""));
            openMiniProgram();
        } else if (id == R.id.ll_fragment_home4_old_new) {
            // 跳转学员获取页面
            startActivity(new Intent(getActivity(), CCInviteActivity.class));
        } else if (id == R.id.ll_fragment_home4_teacher_hire) {
            if(headInfo != null && headInfo.getIsAgent() == 1){
                Intent intent = new Intent();
                intent.setClass(hostActivity, BannerWebActivity.class);
                intent.putExtra("url", "https://app.example/signup2/index.html#/tutoring");
                startActivity(intent);
            }else{
                startActivity(new Intent(getActivity(), TeacherHireActivity.class));
            }
        } else if (id == R.id.iv_fragment_home3_online_consultation) {
            uploadEvent(createEvent("点击【在线咨询】按钮", "YKT_APP_11", "", ""));
            if(consultationLayout.getVisibility() == View.VISIBLE){
                consultationLayout.setVisibility(View.GONE);
            }else{
                consultationLayout.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.ll_fragment_home3_tel) {
            // 拨打电话
            dialServiceTel();
        } else if (id == R.id.ll_fragment_home3_online) {
            // 跳转聊天页面
            openServiceWeb();
        } else if (id == R.id.iv_fragment_home4_scan) {
            // Scanning starts with the camera permission; storage is requested afterwards in
            // openScan.
            requestCameraPermission();
        } else if (id == R.id.ll_fragment_home4_exchange) {
            if(StringUtils.isEmpty(SharedPrefsHelper.getInstance(hostActivity).getString("elecId"))){
                Intent intent = new Intent();
                intent.setClass(hostActivity, LoginToActivity.class);
                startActivity(intent);
                hostActivity.finish();
                return;
            }
            startActivity(new Intent(hostActivity, ExChangeCenterActivity.class));
        } else if (id == R.id.btn_fragment_home4_sign_up) {
            if(StringUtils.isEmpty(SharedPrefsHelper.getInstance(hostActivity).getString("elecId"))){
                Intent intent = new Intent();
                intent.putExtra("back", 1);
                intent.setClass(hostActivity, LoginToActivity.class);
                hostActivity.startActivity(intent);
            }else{
                Intent intent = new Intent();
                intent.setClass(hostActivity, SignUpActivity.class);
                hostActivity.startActivity(intent);
            }
        } else if (id == R.id.tv_fragment_home4_notice) {
            Intent intent = new Intent(hostActivity, InvoiceHistoryActivity.class);
            // Both notice targets are started from the fragment with request code 1, so their
            // results come back to this fragment's onActivityResult.
            startActivityForResult(intent, 1);
        } else if (id == R.id.ll_fragment_home4_notice) {
            Intent intent = new Intent(hostActivity, InvoiceListActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Stops the banner's auto-play loop when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerView != null) {
            bannerView.stopLoop();
        }
    }

    /**
     * Cancels a courseware load that is still waiting out its delay, so leaving the screen within
     * the second sends no request.
     */
    @Override
    public void onPause() {
        super.onPause();
        reloadHandler.removeCallbacksAndMessages(null);
        if (bannerView != null) {
            //防止失焦依旧循环
            bannerView.stopLoop();
        }
    }

    /**
     * On each resume, profile and notices refresh only for a stored elecId. loadCoursewares is
     * scheduled 1000 ms later; for example, resuming at t=0 loads at t=1s unless onPause runs
     * first.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!StringUtils.isEmpty(SharedPrefsHelper.getInstance(hostActivity).getString("elecId"))) {
            loadHeadInfo();
            loadNotice();
        }

        reloadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCoursewares();
            }
        },1000);
    }
}
