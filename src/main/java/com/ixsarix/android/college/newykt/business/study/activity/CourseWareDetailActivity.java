/*
 * Shows one course's detail page: a header with picture, name, join count and price, then three
 * stacked sections (intro, catalog, reviews) reached through a tab bar that floats over the scroll
 * view. onCreate wires the views, reads the intent extras and builds the API clients and popups.
 * Each onResume re-reads the user id, loads reviews at once and loads the course 200 ms later; a
 * successful course load then loads the catalog with the verify count it just stored. Catalog taps
 * report error codes that open a tip popup, and its third action chains camera and storage
 * permission requests into a face check whose result returns through onActivityResult. The share
 * icon asks for storage permission and requires login before it opens a share board.
 */
package com.ixsarix.android.college.newykt.business.study.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.common.popupwindow.CommonTip2Popupwindow;
import com.ixsarix.android.college.newykt.business.course.entity.Content;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareCatalog;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareCatalogResponse;
import com.ixsarix.android.college.newykt.business.course.entity.Estimate;
import com.ixsarix.android.college.newykt.business.course.entity.EstimateResponse;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.activity.SignUpActivity;
import com.ixsarix.android.college.newykt.business.specialwork.entity.Settings;
import com.ixsarix.android.college.newykt.business.specialwork.popupwindow.StudyTipPopupwindow;
import com.ixsarix.android.college.newykt.business.study.adapter.CatalogAdapter;
import com.ixsarix.android.college.newykt.business.study.adapter.EstimateListAdapter;
import com.ixsarix.android.college.newykt.business.study.entity.RedpackIncome;
import com.ixsarix.android.college.newykt.business.study.popupwindow.EstimatePopupWindow;
import com.ixsarix.android.college.newykt.business.userCenter.activity.FaceRealActivity;
import com.ixsarix.android.college.newykt.business.utils.ImageLoaderUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.newykt.business.widget.CustomTabLayoutScrollView;
import com.ixsarix.android.college.newykt.business.widget.MyLinearLayoutListView;
import com.ixsarix.android.college.utils.DensityUtils;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.ShareUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;
import com.ixsarix.android.college.utils.UrlChecker;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import api.ApiProvider;
import api.ApiService;
import api.LoginApiProvider;

import account.CustomerApi;
import account.CustomerApiFactory;

import app.shopping.ShoppingApi;
import app.shopping.ShoppingApiFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程详情
 *
 */
public class CourseWareDetailActivity extends BaseToActivity implements View.OnClickListener, StudyTipPopupwindow.SubmitListener {
    /**
     * courseId comes from the "courseid" extra and keys every course, catalog and review request.
     * lastContentId is the last studied content from the catalog response, set to "" when empty,
     * and kept across loads when a later response has none.
     */
    private String courseId, lastContentId;
    private String userId;  // the logged-in user ("elecId"), read on each resume
    /**
     * All but currentTab come from intent extras or the course response and are passed unchanged
     * into CatalogAdapter. currentTab is the selected tab index 0..2, shared by tab taps and
     * scroll tracking.
     */
    private int currentTab = 0, bigCourseId, newTime, verifyTimes, noHeadCheck = 0;
    /**
     * Copied from the course response on each successful load; public, so they can be read from
     * outside this activity.
     */
    public int mIsJoin, mIsPay;
    private RelativeLayout tab1Layout, tab2Layout, tab3Layout;
    private View tab1Indicator, tab2Indicator, tab3Indicator;
    private TextView tab1Text, tab2Text, tab3Text;
    private LinearLayout tabLayout, tabLayoutReal, topLayout;
    private CustomTabLayoutScrollView scrollView;
    private LinearLayout contentContainer, llRoot, llNoEstimate, llHasEstimate, llAllEstimate, llEstimate, llMoney, llBottom,
            llSite;
    private EstimatePopupWindow estimatePopup;
    private StudyTipPopupwindow verifyPopup;
    private CommonTip2Popupwindow tipPopup;
    /**
     * Set true when a finger touches the scroll view and false after a tab tap. Scroll events move
     * the tab highlight only while this is true, so the smooth scroll that a tap starts does not
     * flip tabs on the way.
     */
    private boolean userScrolled;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private LinearLayout section1Layout, section2Layout, section3Layout;
    private CatalogAdapter catalogAdapter;
    private EstimateListAdapter estimateAdapter;
    private ImageView headPic, ivShareRight;
    private TextView tvCourseName, tvJoinNum, tvSynopsis, tvCrowd, tvAgency, tvEstimateNum, tvSignUp, tvMoney;
    private MyLinearLayoutListView catalogListView, estimateListView;

    /**
     * Only its length is read here; it sets how many sections the scroll loop checks and must
     * match the three entries in sectionViews.
     */
    private String[] tabTitles = {"简介", "课程目录", "评价"};
    /**
     * Index i is the section for tab i. It is filled once in initSections, so nothing may read it
     * before onCreate reaches that call.
     */
    private List<LinearLayout> sectionViews = new ArrayList<>();
    /**
     * The list the catalog adapter shows; cleared and refilled on each catalog load, sometimes
     * after the chapter holding the last studied content is marked open.
     */
    private List<CoursewareCatalog> catalogs = new ArrayList<>();
    private List<Estimate> estimates = new ArrayList<>();
    private Courseware courseware;

    // HTTP
    private ApiService courseApi, estimateApi;
    private CustomerApi shareApi;
    private ShoppingApi redpackApi;
    /**
     * Shared paging query for reviews: init sets coursewareId and pageSize 3, and each
     * loadEstimates overwrites pageIndex with 1 and userId with its current value, so repeat calls
     * reuse one map.
     */
    private Map requestParams;

    //评价
    private String estimateId, estimateIllustrate, orgCourseId;
    /**
     * The user's own review score, kept with estimateId and estimateIllustrate. It prefills the
     * review popup, and estimateId is sent with the next save.
     */
    private int estimateValue;

    //礼包
    private RedpackIncome redpackIncome;

    /**
     * From the "free" extra. The value 2 hides the write-review entry, and it is the only case in
     * which onCreate loads the sign-up settings.
     */
    private int freeFlag;
    /**
     * From the "isPrice" extra; when true the price row stays hidden whatever the course price.
     */
    private boolean isPriceShown = false;

    /**
     * Runs only for freeFlag 2. The bottom sign-up bar shows only when data is present and its app
     * sign status equals 1; null data, any other status or a failed request hides it.
     */
    private void loadSignSettings() {
        NetRequestUtils.request(courseApi.getSettings(), this, new HttpCallBack<ResponseResult<Settings>>() {
            @Override
            public void onSuccess(ResponseResult<Settings> result) {
                if (result.data != null && 1 == result.data.getAppSignStatus()) {
                    llBottom.setVisibility(View.VISIBLE);
                } else {
                    llBottom.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);

                // The base failure handler runs first, then the bar is hidden.
                llBottom.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called only from loadCourseware's success, after verifyTimes has been refreshed, because
     * that value goes into the new adapter. A fresh adapter is built on every call, even when the
     * response is empty and the list stays cleared.
     */
    private void loadCatalog() {
        NetRequestUtils.request(courseApi.getCoursewareCatalogAndContent(courseId, userId), this, new HttpCallBack<ResponseResult<CoursewareCatalogResponse>>() {
            @Override
            public void onSuccess(ResponseResult<CoursewareCatalogResponse> result) {
                catalogs.clear();

                CoursewareCatalogResponse response = result.data;
                // Null data, a null chapter list or an empty one leaves catalogs empty; the
                // adapter below is still created.
                if (response != null && response.getCoursewareCatalogList() != null && response.getCoursewareCatalogList().size() > 0) {
                    // When there is a last studied content, expandToLastContent fills catalogs and
                    // may open and scroll to its chapter. Otherwise the chapters are copied as
                    // they are.
                    if (response.getLastContent() != null) {
                        lastContentId = response.getLastContent().getContentId();

                        expandToLastContent(response.getCoursewareCatalogList());
                    } else {
                        catalogs.addAll(response.getCoursewareCatalogList());
                    }
                }

                // If nothing set it, a null id becomes "", so the adapter always receives a
                // non-null value.
                if (StringUtils.isEmpty(lastContentId)) {
                    lastContentId = "";
                }

                catalogAdapter = new CatalogAdapter(CourseWareDetailActivity.this, bigCourseId, verifyTimes, courseId, noHeadCheck, catalogs, lastContentId, newTime, freeFlag, new CatalogAdapter.CatalogListener() {
                    @Override
                    public void onLockedContentClick() {
                        // Locked content shows the purchase tip centered on the root and dims the
                        // page to 0.6; the dismiss listener set in initPopupwindow restores full
                        // opacity.
                        tipPopup.showAtLocation(llRoot, Gravity.CENTER, 0, 0);
                        tipPopup.setTipText("提示", "若您未购买该课程，请联系特种作业电工证培训单位购课。若您已购买，可在【学习】页面查看详细课程。", "好的");
                        darkenBackground(0.6f);
                    }

                    @Override
                    public void onErrorCode(int errorCode) {
                        // Each of the three codes reuses verifyPopup with its own title, text,
                        // button and a type of 1, 2 or 3, which submit later acts on. Any other
                        // code is ignored.
                        if (4108 == errorCode) {
                            verifyPopup.showAtLocation(llRoot, Gravity.CENTER, 0, 0);
                            verifyPopup.setData("今日已学满（8学时）", "每日最多可获得8学时，请明日再来学习吧", "知道了", 1);
                            darkenBackground(0.6f);
                        } else if (4109 == errorCode) {
                            verifyPopup.showAtLocation(llRoot, Gravity.CENTER, 0, 0);
                            verifyPopup.setData("您的账号已在别处学习", "已为您自动暂停学习", "知道了", 2);
                            darkenBackground(0.6f);
                        } else if (4110 == errorCode) {
                            verifyPopup.showAtLocation(llRoot, Gravity.CENTER, 0, 0);
                            verifyPopup.setData("身份验证", "应浙江省应急管理厅要求系统会不定时进行身份验证", "立即认证", 3);
                            darkenBackground(0.6f);
                        }
                    }
                });
                catalogListView.setAdapter(catalogAdapter);
            }
        });
    }

    /**
     * Returns the display height in pixels from the resources' display metrics.
     */
    private int getScreenHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 获取课程详情
     */
    private void loadCourseware() {
        // On success, fills the header and stores the verify count, the join and pay flags and the
        // course id the site entry needs. Only a non-null course triggers loadCatalog, so a null
        // result leaves the previous catalog in place.
        NetRequestUtils.request(courseApi.getCoursewareById(courseId, userId), this, new HttpCallBack<ResponseResult<Courseware>>() {
            @Override
            public void onSuccess(ResponseResult<Courseware> result) {
                courseware = result.data;
                if (courseware != null) {
                    ImageLoaderUtils.loadImage(courseware.getCoursewarePicPath(), headPic);
                    tvCourseName.setText(courseware.getCoursewareName());
                    tvJoinNum.setText(courseware.getJoinUser() + "人参加");
                    tvSynopsis.setText(courseware.getCoursewareSynopsis());
                    tvCrowd.setText(courseware.getCoursewareCrowd());
                    tvAgency.setText(courseware.getAgency());
                    verifyTimes = courseware.getVerifyTimes();
                    mIsJoin = courseware.getIsJoin();
                    mIsPay = courseware.getIsPay();

                    orgCourseId = courseware.getCourseId();
                    // Worked cases: a price of 0.0 hides the row; a price of 99.0 with
                    // isPriceShown false shows it, formatted by StringUtils.formatPrice; any price
                    // with isPriceShown true hides it. The comparison is exact, so only a price of
                    // exactly zero counts as free.
                    if (0.0 == courseware.getEnrollPrice() || isPriceShown) {
                        llMoney.setVisibility(View.GONE);
                    } else {
                        llMoney.setVisibility(View.VISIBLE);
                        tvMoney.setText(StringUtils.formatPrice(courseware.getEnrollPrice()));
                    }

                    loadCatalog();
                }
            }
        });
    }

    private void loadEstimates() {
        // Always page 1 with the current userId, so the first page is requested together with the
        // user's own review.
        requestParams.put("pageIndex", 1);
        requestParams.put("userId", userId);
        // The silent request variant, used because reviews reload on every resume.
        NetRequestUtils.requestSilently(estimateApi.pageEstimate(requestParams), this, new HttpCallBack<ResponseResult<EstimateResponse>>() {
            @Override
            public void onSuccess(ResponseResult<EstimateResponse> result) {
                EstimateResponse response = result.data;
                if (response != null) {
                    //评论
                    if (response.getMyEstimate() != null && !StringUtils.isEmpty(response.getMyEstimate().getEstimateId())) {
                        estimateId = response.getMyEstimate().getEstimateId();
                        estimateValue = response.getMyEstimate().getValue();
                        estimateIllustrate = response.getMyEstimate().getIlustrate();
                        llEstimate.setVisibility(View.GONE);
                    } else {
                        // With no own review, the entry shows except when freeFlag is 2.
                        if (2 == freeFlag) {
                            llEstimate.setVisibility(View.GONE);
                        } else {
                            llEstimate.setVisibility(View.VISIBLE);
                        }
                    }

                    // total drives the count label. The list itself may be null, in which case the
                    // adapter gets an empty list while the count still shows.
                    if (response.getEstimateList() != null && response.getEstimateList().total > 0) {
                        llHasEstimate.setVisibility(View.VISIBLE);
                        llNoEstimate.setVisibility(View.GONE);

                        tvEstimateNum.setText("" + response.getEstimateList().total);

                        estimates.clear();
                        if (response.getEstimateList().list != null) {
                            estimates.addAll(response.getEstimateList().list);
                        }

                        // A new adapter is built each time rather than the old one being notified,
                        // so the list view always binds the current estimates.
                        estimateAdapter = new EstimateListAdapter(CourseWareDetailActivity.this, estimates);
                        estimateListView.setAdapter(estimateAdapter);
                    } else {
                        llHasEstimate.setVisibility(View.GONE);
                        llNoEstimate.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);

                // A failed load falls back to the empty-reviews view; the write-review entry keeps
                // its previous visibility.
                llHasEstimate.setVisibility(View.GONE);
                llNoEstimate.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Routes the eight clickable views to onClick, marks drags on the scroll view, keeps the
     * floating tab bar in place on scroll and layout, and highlights the section being scrolled
     * through. findViews and initSections must have run first.
     */
    private void bindListeners() {
        tab1Layout.setOnClickListener(this);
        tab2Layout.setOnClickListener(this);
        tab3Layout.setOnClickListener(this);
        llAllEstimate.setOnClickListener(this);
        llEstimate.setOnClickListener(this);
        tvSignUp.setOnClickListener(this);
        llSite.setOnClickListener(this);
        ivShareRight.setOnClickListener(this);

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userScrolled = true; // 用户手动滑动
                }
                // Returning false lets the scroll view still handle the touch itself.
                return false;
            }
        });

        scrollView.setCallbacks(new CustomTabLayoutScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Worked case: with tabLayout at 600 px, scrolling to t=200 keeps the bar at 600,
                // over the inline tabs; at t=900 it sits at 900, the top of the viewport.
                int fixedY = Math.max(t, tabLayout.getTop()); // tab1_top往上偏移

                tabLayoutReal.setTranslationY(fixedY); // 始终贴着 section1 的顶部

                // 仅在用户手动滑动时切换 tab
                if (userScrolled) {
                    // 遍历 section
                    for (int i = tabTitles.length - 1; i >= 0; i--) {
                        LinearLayout section = sectionViews.get(i);
                        if (t - topLayout.getHeight() >= section.getTop()) {
                            selectTab(i);
                            break;
                        }
                    }
                }
            }
        });

        // The listener stays registered, so it runs after every layout of contentContainer, not
        // only the first.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before the first layout pass getTop() is 0. The floating bar follows tabLayout on
                // every layout (the price row that shows once the course arrives moves it down),
                // pinned to the top of the viewport once the page has scrolled past it.
                tabLayoutReal.setTranslationY(Math.max(scrollView.getScrollY(), tabLayout.getTop()));
                tabLayoutReal.setVisibility(View.VISIBLE);
            }
        };
        contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * The order matters: indexes 0..2 must match tabs 1..3 for both scroll tracking and
     * scrollToTab. The default tab 0 is styled afterwards.
     */
    private void initSections() {
        sectionViews.add(section1Layout);
        sectionViews.add(section2Layout);
        sectionViews.add(section3Layout);

        updateTabStyle(currentTab);
    }

    /**
     * Must run before init, which uses the share icon, and before any other method touches these
     * fields.
     */
    private void findViews() {
        scrollView = (CustomTabLayoutScrollView) findViewById(R.id.sv_activity_courseware_detail_scrollView);
        contentContainer = (LinearLayout) findViewById(R.id.ll_activity_courseware_detail_content_container);
        topLayout = (LinearLayout) findViewById(R.id.ll_activitycourseware_detail_top);
        tabLayout = (LinearLayout) findViewById(R.id.ll_activity_courseware_detail_tab);
        tabLayoutReal = (LinearLayout) findViewById(R.id.ll_activity_courseware_detail_tab_real);
        tab1Layout = (RelativeLayout) findViewById(R.id.rl_activity_courseware_detail_tab1);
        tab2Layout = (RelativeLayout) findViewById(R.id.rl_activity_courseware_detail_tab2);
        tab3Layout = (RelativeLayout) findViewById(R.id.rl_activity_courseware_detail_tab3);
        tab1Text = (TextView) findViewById(R.id.tv_activity_courseware_detail_tab1);
        tab2Text = (TextView) findViewById(R.id.tv_activity_courseware_detail_tab2);
        tab3Text = (TextView) findViewById(R.id.tv_activity_courseware_detail_tab3);
        tab1Indicator = (View) findViewById(R.id.view_activity_courseware_detail_tab1);
        tab2Indicator = (View) findViewById(R.id.view_activity_courseware_detail_tab2);
        tab3Indicator = (View) findViewById(R.id.view_activity_courseware_detail_tab3);
        headPic = findViewById(R.id.iv_activity_courseware_detail_headPic);
        tvCourseName = findViewById(R.id.tv_activity_courseware_detail_courseName);
        tvJoinNum = findViewById(R.id.tv_activity_courseware_detail_joinNum);
        tvSynopsis = findViewById(R.id.tv_activity_courseware_detail_synopsis);
        tvCrowd = findViewById(R.id.tv_activity_courseware_detail_crowd);
        tvAgency = findViewById(R.id.tv_activity_courseware_detail_agency);
        catalogListView = findViewById(R.id.mlv_activity_courseware_detail_listView);

        section1Layout = (LinearLayout) findViewById(R.id.ll_1);
        section2Layout = (LinearLayout) findViewById(R.id.ll_2);
        section3Layout = (LinearLayout) findViewById(R.id.ll_3);

        ivShareRight = (ImageView) findViewById(R.id.iv_head_pic_right);

        //估分
        llNoEstimate = (LinearLayout) findViewById(R.id.ll_activity_courseware_detail_no_estimate);
        llHasEstimate = (LinearLayout) findViewById(R.id.ll_activity_courseware_detail_has_estimate);
        tvEstimateNum = (TextView) findViewById(R.id.tv_activity_courseware_detail_estimate_num);
        estimateListView = (MyLinearLayoutListView) findViewById(R.id.mlv_activity_courseware_detail_estimate_listView);
        llAllEstimate = (LinearLayout) findViewById(R.id.ll_activity_courseware_detail_allEstimate);
        llEstimate = findViewById(R.id.ll_activity_courseware_detail_estimate);
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        llMoney = (LinearLayout) findViewById(R.id.ll_activity_courseware_detail_money);
        tvMoney = (TextView) findViewById(R.id.tv_activity_courseware_detail_money);

        llBottom = (LinearLayout) findViewById(R.id.ll_activity_courseware_detail_bottom);
        tvSignUp = (TextView) findViewById(R.id.tv_activity_courseware_detail_sign_up);
        llSite = (LinearLayout) findViewById(R.id.ll_activity_courseware_detail_site);
    }

    /**
     * The selected tab gets the dark color, bold type and a visible indicator; the other two get
     * the grey color, normal type and hidden indicators. An index outside 0..2 changes nothing.
     */
    private void updateTabStyle(int selectedIndex) {
        if (selectedIndex == 0) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_252C33));
            tab2Text.setTextColor(getResources().getColor(R.color.color_9FA4B3));
            tab3Text.setTextColor(getResources().getColor(R.color.color_9FA4B3));

            tab1Text.setTypeface(Typeface.DEFAULT_BOLD);
            tab2Text.setTypeface(Typeface.DEFAULT);
            tab3Text.setTypeface(Typeface.DEFAULT);

            tab1Indicator.setVisibility(View.VISIBLE);
            tab2Indicator.setVisibility(View.GONE);
            tab3Indicator.setVisibility(View.GONE);
        } else if (1 == selectedIndex) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_9FA4B3));
            tab2Text.setTextColor(getResources().getColor(R.color.color_252C33));
            tab3Text.setTextColor(getResources().getColor(R.color.color_9FA4B3));

            tab1Text.setTypeface(Typeface.DEFAULT);
            tab2Text.setTypeface(Typeface.DEFAULT_BOLD);
            tab3Text.setTypeface(Typeface.DEFAULT);

            tab1Indicator.setVisibility(View.GONE);
            tab2Indicator.setVisibility(View.VISIBLE);
            tab3Indicator.setVisibility(View.GONE);
        } else if (2 == selectedIndex) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_9FA4B3));
            tab2Text.setTextColor(getResources().getColor(R.color.color_9FA4B3));
            tab3Text.setTextColor(getResources().getColor(R.color.color_252C33));

            tab1Text.setTypeface(Typeface.DEFAULT);
            tab2Text.setTypeface(Typeface.DEFAULT);
            tab3Text.setTypeface(Typeface.DEFAULT_BOLD);

            tab1Indicator.setVisibility(View.GONE);
            tab2Indicator.setVisibility(View.GONE);
            tab3Indicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by scroll tracking; it skips restyling when the tab is already current.
     */
    private void selectTab(int index) {
        if (currentTab != index) {
            currentTab = index;
            updateTabStyle(index);
        }
    }

    /**
     * Without a logged-in user, opens the login screen with the extra back=1; otherwise opens the
     * share board.
     */
    private void handleShare() {
        if (StringUtils.isEmpty(userId)) {
            Intent intent = new Intent();
            intent.setClass(this, LoginToActivity.class);
            intent.putExtra("back", 1);
            startActivity(intent);
        } else {
            addWXPlatform();
        }
    }

    /**
     * 提交评价
     *
     * @param value
     * @param illustrate
     */
    private void submitEstimate(int value, String illustrate) {
        // estimateId is null when the user has no review yet and holds the existing id otherwise,
        // so one call serves both creating and updating. isHide is always sent as 0.
        Map map = new HashMap();
        map.put("coursewareId", courseId);
        map.put("estimateId", estimateId);
        map.put("ilustrate", illustrate);
        map.put("value", value);
        map.put("isHide", 0);
        NetRequestUtils.request(estimateApi.saveEstimate(map), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
                // Reloading the reviews picks up the saved review, which then hides the
                // write-review entry.
                loadEstimates();
            }
        });
    }

    /**
     * Tapping the current tab does nothing. Clearing userScrolled before the smooth scroll keeps
     * the scroll callback from switching tabs as earlier sections pass. The target adds
     * topLayout's height, the same offset that scroll tracking subtracts.
     */
    private void scrollToTab(int index) {
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        userScrolled = false; // 重置滚动标志
        updateTabStyle(index);

        LinearLayout targetView = sectionViews.get(currentTab);
        int y = targetView.getTop();
        scrollView.smoothScrollTo(0, y + topLayout.getHeight()); // 注意：带上 topLayout 的高度偏移
    }

    /**
     * Searches the chapter, child and content levels for lastContentId. The first match opens its
     * chapter and child, copies all chapters into the field, selects tab 1 and scrolls to the
     * catalog section plus 62 dp per earlier chapter; a match in chapter i=2, for example, adds
     * dp2px(124). With no match, the list is copied unchanged and nothing scrolls. The parameter
     * shadows the field, hence this.catalogs.
     */
    private void expandToLastContent(List<CoursewareCatalog> catalogs) {
        //判断chapter是否有要学习的课程
        for (int i = 0; i < catalogs.size(); i++) {
            // A null children or contents list is skipped at each level.
            if (catalogs.get(i).getChildren() != null) {
                for (int j = 0; j < catalogs.get(i).getChildren().size(); j++) {
                    if (((CoursewareCatalog) catalogs.get(i).getChildren().get(j)).getContents() != null) {
                        for (int k = 0; k < ((CoursewareCatalog) catalogs.get(i).getChildren().get(j)).getContents().size(); k++) {
                            if (lastContentId.equals(((Content) ((CoursewareCatalog) catalogs.get(i).getChildren().get(j))
                                    .getContents().get(k)).getContentId())) {
                                catalogs.get(i).setIsOpen(1);   //展开
                                ((CoursewareCatalog) catalogs.get(i).getChildren().get(j)).setIsOpen(1);

                                LinearLayout targetView = sectionViews.get(1);
                                int y = targetView.getTop();
                                this.catalogs.addAll(catalogs);

                                currentTab = 1;
                                updateTabStyle(1);
                                scrollView.smoothScrollTo(0, y + topLayout.getHeight() + DensityUtils.dp2px(this, i * 62)); // 注意：带上 topLayout 的高度偏移

                                // Returning here ends the search, so only the first match is
                                // opened and the list is added once.
                                return;
                            }
                        }
                    }
                }
            }
        }
        this.catalogs.addAll(catalogs);
    }

    /**
     * 记录分享得到的礼包
     */
    private void addRedpackIncome() {
        // Posts a new income record with only its object type set; the success handler ignores the
        // result.
        redpackIncome = new RedpackIncome();
        redpackIncome.setObjectType(Integer.parseInt("19"));
        NetRequestUtils.request(redpackApi.addRedpackIncome(redpackIncome), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
            }
        });
    }

    /**
     * Shows the share board with three platforms. A pick is ignored until the course has loaded,
     * since the link and card text come from it.
     */
    private void addWXPlatform() {
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        String coursewareImageUrl;
                        if (courseware == null) {
                            return;
                        }
                        // A path that UrlChecker reports as invalid is treated as relative and
                        // prefixed with the portal host; any other path is used as it is.
                        if (UrlChecker.isInvalidUrl(courseware.getCoursewarePicPath())) {
                            coursewareImageUrl = "http://portal.example" + courseware.getCoursewarePicPath();
                        } else {
                            coursewareImageUrl = courseware.getCoursewarePicPath();
                        }
                        // The shared page link carries the course's coursewareId, not the courseId
                        // from the intent.
                        String detailUrl = "https://mobile.example/course.html#/?coursewareId=" + courseware.getCoursewareId();
                        ShareUtils.shareWeb(CourseWareDetailActivity.this, coursewareImageUrl
                                , courseware.getCoursewareName(), courseware.getCoursewareSynopsis(), share_media, detailUrl);
                    }
                }).open();
    }

    /**
     * Posts the share link, built from coursewareId with a package query parameter, as linkUrl. It
     * reads courseware's id, so the course must already be loaded.
     */
    private void saveShareRecord() {
        Map map = new HashMap();
        String shareHost = "http://portal.example/fx/dist1/?coursewareId=" + courseware.getCoursewareId() + "&package=college://com.ixsarix.android.college";
        map.put("linkUrl", shareHost);

        NetRequestUtils.request(shareApi.saveShareRecord(map), this, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
            }
        });
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; returns 0 when the lookup
     * yields no identifier.
     */
    public int getStatusBarHeight(Context context) {
        int height = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Second step of identity verification, after the camera grant. The explanation tip shows only
     * when storage permission is missing, but the request runs either way. A full grant starts
     * FaceRealActivity with request code 1; otherwise a toast asks for the permissions.
     */
    private void checkFilePermission() {
        String[] permissionArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (!PermissionUtils.hasPermissions(permissionArray, CourseWareDetailActivity.this, CourseWareDetailActivity.this, 2)) {
            PermissionUtils.showPermissionTip(CourseWareDetailActivity.this, CourseWareDetailActivity.this, llRoot, 2, "存储权限使用说明", "我们需要获取存储权限为你存储个人信息，否则无法为你下载课程、视频、图片等内容");
        }

        PermissionUtils.requestPermissions(permissionArray, CourseWareDetailActivity.this, new PermissionUtils.PermissionCallback() {

            @Override
            public void onResult(boolean isAllGranted) {
                if (isAllGranted) {
                    Intent intent = new Intent();
                    intent.setClass(CourseWareDetailActivity.this, FaceRealActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtils.getInstance().show("请打开相机及存储权限");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share library receives the result before the base class does.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);

        // Result code 2005 is the case that toasts success and closes the verification popup; any
        // other result only passes through.
        if (2005 == resultCode) {
            ToastUtils.getInstance().show("认证成功");
            verifyPopup.dismiss();
        }
    }

    /**
     * Dispatches by view id. Tab taps scroll to their section, and the other entries open screens
     * or popups, checking login where they need a user.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_activity_courseware_detail_tab1) {
            scrollToTab(0);
        } else if (v.getId() == R.id.rl_activity_courseware_detail_tab2) {
            scrollToTab(1);
        } else if (v.getId() == R.id.rl_activity_courseware_detail_tab3) {
            scrollToTab(2);
        } else if (v.getId() == R.id.iv_head_pic_right) {
            // Same storage check as checkFilePermission, but a full grant leads to handleShare.
            String[] permissionArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            if (!PermissionUtils.hasPermissions(permissionArray, CourseWareDetailActivity.this, CourseWareDetailActivity.this, 2)) {
                PermissionUtils.showPermissionTip(CourseWareDetailActivity.this, CourseWareDetailActivity.this, llRoot, 2, "存储权限使用说明", "我们需要获取存储权限为你存储个人信息，否则无法为你下载课程、视频、图片等内容");
            }

            PermissionUtils.requestPermissions(permissionArray, CourseWareDetailActivity.this, new PermissionUtils.PermissionCallback() {

                @Override
                public void onResult(boolean isAllGranted) {
                    if (isAllGranted) {
                        handleShare();
                    } else {
                        ToastUtils.getInstance().show("请打开存储权限");
                    }
                }
            });
        } else if (v.getId() == R.id.ll_activity_courseware_detail_allEstimate) {
            // Opens the full review list for this courseId.
            Intent intent = new Intent();
            intent.putExtra("courseid", courseId);
            intent.setClass(CourseWareDetailActivity.this, EstimateListActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_activity_courseware_detail_estimate) {
            // Without a user, goes to login. Otherwise the review popup opens prefilled with the
            // user's last score and text, and the page dims.
            if (StringUtils.isEmpty(userId)) {
                Intent intent = new Intent();
                intent.setClass(CourseWareDetailActivity.this, LoginToActivity.class);
                intent.putExtra("back", 1);
                startActivity(intent);
            } else {
                estimatePopup.showAtLocation(llRoot, Gravity.CENTER, 0, 0);
                estimatePopup.setEstimate(estimateValue, estimateIllustrate);
                darkenBackground(0.6f);
            }
        } else if (v.getId() == R.id.tv_activity_courseware_detail_sign_up) {
            // Login is checked against stored preferences rather than the userId field. The
            // sign-up screen gets courseIdMid as "courseId" and the course's courseId as
            // "minCourseId".
            if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(CourseWareDetailActivity.this).getString("elecId"))) {
                Intent intent = new Intent();
                intent.putExtra("back", 1);
                intent.setClass(this, LoginToActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, SignUpActivity.class);
                intent.putExtra("courseId", courseware.getCourseIdMid());
                intent.putExtra("minCourseId", courseware.getCourseId());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.ll_activity_courseware_detail_site) {
            // orgCourseId is set only by a successful course load, so taps before that do nothing.
            if (StringUtils.isEmpty(orgCourseId)) {
                return;
            }

            Intent intent = new Intent();
            intent.setClass(this, OrgSiteActivity.class);
            intent.putExtra("courseId", orgCourseId);
            startActivity(intent);
        }
    }

    /**
     * The order is required: views first; then init, which reads the extras and needs the share
     * icon; initSections needs the section views; and loadSignSettings needs freeFlag from init.
     * The popups are built before any load can show them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_activity_courseware_detail);

        findViews();

        init();

        initSections();

        bindListeners();

        initPopupwindow();

        if (2 == freeFlag) {
            loadSignSettings();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading userId here picks up a login made on another screen before the page reloads.
        // Reviews load at once and the course after a 200 ms delay on a new Handler.
        userId = SharedPrefsHelper.getInstance(this).getString("elecId");
        loadEstimates();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                loadCourseware();
            }
        }, 200);
    }

    /**
     * Reads the intent extras under their keys as written, creates one client per API and seeds
     * requestParams.
     */
    private void init() {
        initTitleBar();
        setTitleBarBackground(R.color.white);
        setTitleStyle("课程详情", R.color.color_222222, true);
        showTitleLine(false);

        Intent intent = getIntent();
        courseId = intent.getStringExtra("courseid");
        // The extra key is used exactly as spelled; it defaults to 0 when absent.
        bigCourseId = intent.getIntExtra("bigCourstid", 0);
        noHeadCheck = intent.getIntExtra("noHeadCheck", 0);
        newTime = intent.getIntExtra("newTime", 0);
        freeFlag = intent.getIntExtra("free", 0);
        isPriceShown = intent.getBooleanExtra("isPrice", false);

        courseApi = LoginApiProvider.create();
        estimateApi = ApiProvider.create();
        shareApi = CustomerApiFactory.create();
        redpackApi = ShoppingApiFactory.create();
        requestParams = new HashMap();
        requestParams.put("coursewareId", courseId);
        requestParams.put("pageSize", 3);
        ivShareRight.setVisibility(View.VISIBLE);
        ivShareRight.setImageResource(R.drawable.new_icon_courseware_detail_share);
    }

    /**
     * Builds the three popups with the application context. Each restores full opacity on dismiss,
     * undoing the 0.6 dim applied when it is shown. A submitted review goes to submitEstimate.
     */
    private void initPopupwindow() {
        estimatePopup = new EstimatePopupWindow(getApplicationContext(), new EstimatePopupWindow.EstimateCallback() {
            @Override
            public void onEstimateSubmit(int estimateValue, String estimateText) {
                submitEstimate(estimateValue, estimateText);
            }
        });

        estimatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //setting the opacity of the background to 1, fully opaque
                darkenBackground(1f);
            }
        });

        // This activity is the submit listener, so the popup's button taps arrive in submit.
        verifyPopup = new StudyTipPopupwindow(getApplicationContext(), this);
        verifyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //setting the opacity of the background to 1, fully opaque
                darkenBackground(1f);
            }
        });

        tipPopup = new CommonTip2Popupwindow(getApplicationContext());
        tipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //setting the opacity of the background to 1, fully opaque
                darkenBackground(1f);
            }
        });
    }

    /**
     * Types 1 and 2 only close the popup. Type 3 shows the camera tip if the permission is
     * missing, requests the camera and, once it is granted, moves on to the storage step in
     * checkFilePermission. A denied camera request leads nowhere further.
     */
    @Override
    public void submit(int verifyType) {
        if (1 == verifyType || 2 == verifyType) {
            //已知晓
            verifyPopup.dismiss();
        } else if (3 == verifyType) {
            String[] permissionArray = new String[]{Manifest.permission.CAMERA};

            if (!PermissionUtils.hasPermissions(permissionArray, CourseWareDetailActivity.this, CourseWareDetailActivity.this, 1)) {
                PermissionUtils.showPermissionTip(CourseWareDetailActivity.this, CourseWareDetailActivity.this, llRoot, 1, "相机权限使用说明", "当您使用APP时，会在上传头像、一寸照、扫描二维码时访问相机（摄像头）权限");
            }

            PermissionUtils.requestPermissions(permissionArray, CourseWareDetailActivity.this, new PermissionUtils.PermissionCallback() {

                @Override
                public void onResult(boolean isAllGranted) {
                    if (isAllGranted) {
                        checkFilePermission();
                    }
                }
            });
        }
    }

    /**
     * On a result, every platform except the favorites one named in the check gets a success
     * toast, and every result records the gift income and the share record.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            ToastUtils.getInstance().show("");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (!platform.name().equals("WEIXIN_FAVORITE")) {
                ToastUtils.getInstance().show(platform + " 分享成功啦");
            }

            addRedpackIncome();

            saveShareRecord();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.getInstance().show("");
        }
    };
}
