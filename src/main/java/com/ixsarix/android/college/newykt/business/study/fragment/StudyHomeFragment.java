/*
 * Runs a study home screen whose four main tabs (study plans, rankings, courses and live notices)
 * each show one body layout and fill it from ApiService calls made through NetRequestUtils with
 * HttpCallBack results. onActivityCreated must find the views first, because initData already
 * restyles tabs and starts the first class-hour and plan requests; the popups, recyclers and click
 * listeners are set up after it. Clicks change shared state (mainTab, studyType, rankingType,
 * timeType and the selected orgId/parentOrgId), and the update methods then restyle the tabs and
 * reload the matching list. Each paged list keeps its own page index: refreshes and filter changes
 * set it to 1, load-more raises it, and a failed later page lowers it again. Showing a popup dims
 * the host window to 0.6 through setWindowAlpha, and every popup's dismiss listener sets it back
 * to 1.
 */
package com.ixsarix.android.college.newykt.business.study.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adorkable.iosdialog.AlertDialog;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseFragment;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.popupwindow.LeftRightPopupwindow;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewarePageParam;
import com.ixsarix.android.college.newykt.business.enterprise.entity.Org;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.activity.SignUpInfo2Activity;
import com.ixsarix.android.college.newykt.business.exam.adapter.CoursewareAdapter;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.main.activity.ScanActivity;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.specialwork.activity.ExChangeCenterActivity;
import com.ixsarix.android.college.newykt.business.study.activity.ReservationExamActivity;
import com.ixsarix.android.college.newykt.business.study.adapter.CourseTabAdapter;
import com.ixsarix.android.college.newykt.business.study.adapter.DepartmentRankingAdapter;
import com.ixsarix.android.college.newykt.business.study.adapter.LiveNoticeAdapter;
import com.ixsarix.android.college.newykt.business.study.adapter.PersonalRankingAdapter;
import com.ixsarix.android.college.newykt.business.study.adapter.StudyPlanAdapter;
import com.ixsarix.android.college.newykt.business.study.entity.DepartmentRankingList;
import com.ixsarix.android.college.newykt.business.study.entity.LiveNotice;
import com.ixsarix.android.college.newykt.business.study.entity.PersonalRankingList;
import com.ixsarix.android.college.newykt.business.study.entity.StudyPlan;
import com.ixsarix.android.college.newykt.business.study.entity.TestUserCert;
import com.ixsarix.android.college.newykt.business.study.entity.TestUserPlan;
import com.ixsarix.android.college.newykt.business.study.entity.TodayClassHour;
import com.ixsarix.android.college.newykt.business.study.popupwindow.ChooseCompanyPopupwindow;
import com.ixsarix.android.college.newykt.business.study.popupwindow.ClassHourRulePopupwindow;
import com.ixsarix.android.college.newykt.business.study.popupwindow.ReservationRecordPopupWindow;
import com.ixsarix.android.college.newykt.business.study.popupwindow.StudyCertificatePopupwindow;
import com.ixsarix.android.college.newykt.business.study.popupwindow.TestResultPopupwindow;
import com.ixsarix.android.college.newykt.business.utils.AppMarketUtils;
import com.ixsarix.android.college.newykt.business.utils.CallUtils;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;
import com.ixsarix.android.college.utils.DensityUtils;
import com.ixsarix.android.college.utils.PermissionUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;

import api.ApiProvider;
import api.ApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener in three roles: onClick handles every view bound in bindClickListeners,
 * onCompanySelected receives picks from orgSelectPopup, and left/right receive the two choices of
 * materialsPopup.
 */
public class StudyHomeFragment extends BaseFragment implements View.OnClickListener, ChooseCompanyPopupwindow.OnCompanySelectedListener, LeftRightPopupwindow.ChoiceCallback {
    /**
     * Created in initData from ApiProvider, and every request in this fragment goes through it.
     */
    private ApiService apiService;

    private RelativeLayout rootLayout;

    private ImageView exchangeIcon;
    private ImageView scanIcon;

    private LinearLayout noDataLayout;

    //考试计划
    private Map planParams;
    private List<StudyPlan> studyPlans = new ArrayList<>();
    private XRecyclerView planRecycler;
    private LinearLayoutManager planLayoutManager;
    private StudyPlanAdapter studyPlanAdapter;
    /**
     * Sent as "searchType" to pagePlan and passed to the plan adapter as its mode. searchTab1,
     * searchTab2 and searchTab3 set it to 2, 1 and 3. initData and the plan tab start it at 2, the
     * only value that also loads today's class hours. With 3, onEnterClass opens the score popup
     * whatever the plan status.
     */
    private int studyType;
    private LinearLayout planBody;
    private TextView rankingStudyTab;

    private TextView searchTab1;
    private TextView searchTab2;
    private TextView searchTab3;
    private TextView planTab;
    private TextView rankingTab;
    private TextView ruleText;
    private ImageView backgroundImage;

    //学时排名
    private Map rankingParams;
    private Map personalRankingParams;
    /**
     * Ranking period sent as "timeType" with both ranking requests. The three period tabs set it
     * to 1, 2 or 3, and updateRankingTabs puts it back to 2 whenever the ranking view changes.
     */
    private int timeType = 2;

    //部门排名
    private LinearLayout rankingBody;
    private LinearLayout rankingTimeType2Layout;
    private LinearLayout rankingTimeType3Layout;
    private TextView timeType2Text;
    private TextView timeType3Text;
    private View timeType2Indicator;
    private View timeType3Indicator;
    /**
     * Rows of the team ranking. loadTeamRanking changes it in place with clear and addAll and then
     * notifies teamAdapter, which was built from this list.
     */
    private List<DepartmentRankingList> teamRankings = new ArrayList<>();
    private XRecyclerView teamRecycler;
    private LinearLayoutManager teamLayoutManager;
    private DepartmentRankingAdapter teamAdapter;
    private ImageView teamIcon;

    //个人排名
    private List<PersonalRankingList> personalRankings = new ArrayList<>();
    private XRecyclerView personalRecycler;
    private LinearLayoutManager personalLayoutManager;
    private PersonalRankingAdapter personalAdapter;
    private ImageView personalIcon;
    private TextView orgNameView;

    //页码
    private int planPageIndex = 1;
    /**
     * Page of the personal ranking to request next. onLoadMore raises it by one, a failed later
     * page lowers it again, and every other path that reloads the ranking sets it to 1.
     */
    private int personalPageIndex = 1;

    /**
     * Selected main tab: 0 shows planBody, 1 rankingBody, 2 courseBody and 3 onlineBody, as chosen
     * in updateMainTabs.
     */
    private int mainTab = 0;
    private LinearLayout rankingListLayout;
    private LinearLayout rankingNoDataLayout;
    /**
     * 0 selects the team ranking and 1 the personal ranking; refreshRanking loads nothing for any
     * other value.
     */
    private int rankingType = 0;
    private ChooseCompanyPopupwindow orgSelectPopup;
    /**
     * List shown by the company popup. The ranking tab rebuilds it from teamOrgs alone and the
     * course tab from teamOrgs followed by courseOrgs, so the popup offers different companies on
     * the two tabs.
     */
    private List<Org> orgs = new ArrayList<>();
    /**
     * Replaced by a non-empty listMyEnterprises result; each entry then gets parentId "3", which
     * later travels as parentOrgId.
     */
    private List<Org> teamOrgs = new ArrayList<>();
    /**
     * Replaced by a non-empty listMyOrgs result; each entry gets parentId "5", which loadCourses
     * sends to listCourseByOrgId.
     */
    private List<Org> courseOrgs = new ArrayList<>();
    private StudyCertificatePopupwindow certificatePopup;

    private LinearLayout rankingTimeType1Layout;
    private TextView timeType1Text;
    private View timeType1Indicator;

    //课程
    private LinearLayout courseBody;
    private RecyclerView courseHorRecycler;
    private XRecyclerView courseVerRecycler;
    private CourseTabAdapter courseAdapter;
    private LinearLayoutManager courseLayoutManager;
    private TextView courseCompanyText;
    private LinearLayout courseCompanyLayout;
    /**
     * Course whose coursewares are listed; sent as midId in coursewareParam. loadCourses sets it
     * to the first course and a course tab click sets it to the chosen one.
     */
    private String currentCourseId;
    private LinearLayoutManager coursewareLayoutManager;
    private CoursewareAdapter coursewareAdapter;
    private LeftRightPopupwindow materialsPopup;
    private ReservationRecordPopupWindow studyStatusPopup;
    private TestResultPopupwindow testResultPopup;
    private TextView courseTab;
    private TextView onlineTab;
    private List<Course> courses = new ArrayList<>();
    private CoursewarePageParam coursewareParam;
    /**
     * Courseware page to request next; 1 replaces the list and higher values append to it.
     */
    private int coursewarePageIndex = 1;
    private List<Courseware> coursewares = new ArrayList<>();

    //在线直播
    private LinearLayout onlineBody;
    private RecyclerView onlineRecycler;
    private LiveNoticeAdapter onlineAdapter;
    private LinearLayoutManager onlineLayoutManager;
    private List<LiveNotice> liveNotices = new ArrayList<>();
    private LinearLayout noLiveNoticeLayout;

    //今日学时
    private LinearLayout classHourLayout;
    private TextView classHourText;
    private LinearLayout classHourProgress;
    private TextView classHourTitle;
    private TextView classHourRuleText;
    private ClassHourRulePopupwindow classHourRulePopup;
    /**
     * Today's class-hour data from the last request. It is null after a failure or after a switch
     * to studyType 1 or 3, and while null the rule text click opens nothing.
     */
    private TodayClassHour todayClassHour;
    /**
     * Stored by onFollowWechat together with classTeacherWechatUrl so that right() can pass both
     * to SignUpInfo2Activity once the user confirms.
     */
    private String testUserId;
    /**
     * Selected company id. Ranking and courseware loads stop with a toast while it is empty; it is
     * set from the first org when the ranking or course tab opens and from onCompanySelected.
     */
    private String orgId;
    /**
     * Parent id of the selected company, which is the "3" or "5" tag set by the org loaders; it is
     * handed back to the company popup so it can show the current selection.
     */
    private String parentOrgId;
    private String classTeacherWechatUrl;

    @Override
    protected int getLayoutId2() {
        return R.layout.new_fragment_study5;
    }

    /**
     * The order matters: findViews fills the fields that initData's updateMainTabs call styles,
     * and initData then starts the class-hour and plan requests, whose callbacks use the adapters
     * and popups created further down in this method.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        initData();
        // Runs before the org loads, so the scan icon is visible at first and may be hidden once
        // the dictionary reply arrives.
        loadHomeworkSwitch();
        loadTeamOrgs();
        loadCourseOrgs();
        initPopupwindows();
        initRecyclerViews();
        bindClickListeners();
    }

    /**
     * Makes the scan icon visible, then asks for the "YKT_APP_HW" dictionary entry and hides the
     * icon again only when its first value is "0" and AppMarketUtils' device check is true.
     */
    private void loadHomeworkSwitch() {
        scanIcon.setVisibility(View.VISIBLE);
        NetRequestUtils.subscribeContextSilentlyWithFlag(apiService.getDictionaryByCode("YKT_APP_HW"), hostActivity, new HttpCallBack<ResponseResult<Map<String, Map<String, String>>>>() {
            @Override
            public void onSuccess(ResponseResult<Map<String, Map<String, String>>> result) {
                // A missing data or entry leaves the map null; the size call below then throws
                // inside the try, and the catch leaves the icon visible.
                Map<String, String> ykt_app_hw = result.data != null ? result.data.get("YKT_APP_HW") : null;
                try {
                    String[] values = new String[ykt_app_hw.size()];
                    int i = 0;
                    // Values are copied in the map's own iteration order, so "first value" means
                    // whichever entry that map yields first.
                    for (Map.Entry<String, String> e : ykt_app_hw.entrySet()) {
                        values[i++] = e.getValue();
                    }
                    if (values.length > 0 && "0".equals(values[0]) && AppMarketUtils.getInstance().isHuaweiOrHonorDevice()) {
                        scanIcon.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        }, false);
    }

    /**
     * Called on each switch to the live tab. A non-empty reply replaces the notices and shows the
     * list; an empty reply or a failure shows noLiveNoticeLayout instead.
     */
    private void loadLiveNotices() {
        NetRequestUtils.subscribeContextWithProgress(apiService.getLiveNoticeList(), hostActivity, new HttpCallBack<ResponseResult<List<LiveNotice>>>() {
            @Override
            public void onSuccess(ResponseResult<List<LiveNotice>> result) {
                liveNotices.clear();
                if (result.data != null && result.data.size() > 0) {
                    noLiveNoticeLayout.setVisibility(View.GONE);
                    onlineRecycler.setVisibility(View.VISIBLE);
                    liveNotices.addAll(result.data);
                    onlineAdapter.notifyDataSetChanged();
                } else {
                    noLiveNoticeLayout.setVisibility(View.VISIBLE);
                    onlineRecycler.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                noLiveNoticeLayout.setVisibility(View.VISIBLE);
                onlineRecycler.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the class-hour bar and then calls loadStudyPlans on success and on failure alike. The
     * plans load after the bar so that an empty plan list, which hides the bar, gets the last
     * word.
     */
    private void loadTodayClassHour() {
        NetRequestUtils.subscribeContextSilently(apiService.getTodayClassHour(), hostActivity, new HttpCallBack<ResponseResult<TodayClassHour>>() {
            @Override
            public void onSuccess(ResponseResult<TodayClassHour> result) {
                todayClassHour = result.data;
                if (todayClassHour != null) {
                    classHourLayout.setVisibility(View.VISIBLE);
                    // Shows completed over maximum hours, for example "3/12", each formatted
                    // through StringUtils.formatNumber.
                    classHourText.setText(StringUtils.formatNumber(todayClassHour.getCompleteClassHour()) + "/" + StringUtils.formatNumber(todayClassHour.getMaxClassHour()));
                    ViewGroup.LayoutParams params = classHourProgress.getLayoutParams();
                    // The bar is 230dp at full. The completed-at-or-above-maximum test runs before
                    // the division, so a maximum of 0 with 0 completed takes the full-width branch
                    // instead of dividing by zero.
                    if (todayClassHour.getCompleteClassHour() >= todayClassHour.getMaxClassHour()) {
                        params.width = DensityUtils.dp2px(hostActivity, 230.0F);
                        classHourTitle.setText("今日学时已满，请明日再学");
                    } else {
                        classHourTitle.setText("今日学习进度");
                        // Proportional width in dp: with 3 of 12 hours done, 230 × 3 / 12 =
                        // 57.5dp, which dp2px then converts to pixels.
                        params.width = DensityUtils.dp2px(hostActivity, new Double(230.0 * todayClassHour.getCompleteClassHour() / todayClassHour.getMaxClassHour()).floatValue());
                    }
                    classHourProgress.setLayoutParams(params);
                } else {
                    classHourLayout.setVisibility(View.GONE);
                }
                loadStudyPlans();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                todayClassHour = null;
                classHourLayout.setVisibility(View.GONE);
                loadStudyPlans();
            }
        });
    }

    /**
     * Page sizes are fixed here: 5 plans, 20 personal-ranking rows and 10 coursewares per page.
     * studyType is set to 2 before updateMainTabs, so the default plan tab starts with the
     * class-hour request.
     */
    private void initData() {
        apiService = ApiProvider.getApiService();
        planParams = new HashMap();
        planParams.put("pageSize", 5);
        rankingParams = new HashMap();
        personalRankingParams = new HashMap();
        personalRankingParams.put("pageSize", 20);
        coursewareParam = new CoursewarePageParam();
        coursewareParam.setPageSize(10);
        // The plan tab has a light background, so the status bar starts with dark text;
        // updateMainTabs switches it to light text only for the ranking tab.
        StatusBarUtils.setStatusBarDarkFont(hostActivity, true);
        StatusBarUtils.setTranslucentStatus(hostActivity, false);
        studyType = 2;
        updateMainTabs();
    }

    /**
     * The parameter shadows the parentOrgId field; the request sends the orgId field, this
     * parameter and an empty string. A non-empty reply selects the first course and loads its
     * coursewares, while an empty reply clears the coursewares so no list from the previous
     * company stays on screen.
     */
    private void loadCourses(String parentOrgId) {
        NetRequestUtils.subscribeContextWithProgress(apiService.listCourseByOrgId(orgId, parentOrgId, ""), hostActivity, new HttpCallBack<ResponseResult<List<Course>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Course>> result) {
                courses.clear();
                if (result.data != null && result.data.size() > 0) {
                    courses.addAll(result.data);
                    // Starts the first course from page 1 with load-more on again, since the last
                    // course's final page may have turned it off.
                    coursewarePageIndex = 1;
                    courseVerRecycler.setLoadingMoreEnabled(true);
                    courseAdapter.selectedPosition = 0;
                    currentCourseId = courses.get(0).getCourseId();
                    loadCoursewares();
                } else {
                    coursewares.clear();
                    coursewareAdapter.notifyDataSetChanged();
                }
                courseAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads one page of coursewares for currentCourseId in the selected company. The page index,
     * course and company are written into the shared coursewareParam on every call, so it always
     * carries the current selection.
     */
    private void loadCoursewares() {
        if (StringUtils.isEmpty(orgId)) {
            ToastUtils.getInstance().showTextToast("请先选择企业");
            return;
        }
        coursewareParam.setPageIndex(coursewarePageIndex);
        coursewareParam.setMidId(currentCourseId);
        coursewareParam.setOrgId(orgId);
        NetRequestUtils.subscribeContextWithProgress(apiService.pageCourseware(coursewareParam), hostActivity, new HttpCallBack<ResponseResult<Page<Courseware>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<Courseware>> result) {
                if (result.data != null) {
                    // This only turns load-more off. Pull-to-refresh, selecting a course tab and a
                    // new company's course list turn it back on.
                    if (result.data.isLastPage) {
                        courseVerRecycler.setLoadingMoreEnabled(false);
                    }
                    if (result.data.list != null) {
                        // Page 1 replaces the list and any later page appends to it; a reply
                        // without a list leaves the current rows as they are.
                        if (coursewarePageIndex == 1) {
                            coursewares.clear();
                        }
                        coursewares.addAll(result.data.list);
                    }
                }
                // Both completion calls run on every reply, which ends whichever of load-more or
                // refresh started the request.
                courseVerRecycler.loadMoreComplete();
                courseVerRecycler.refreshComplete();
                coursewareAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // A failed first page clears the list; a failed later page steps back.
                if (coursewarePageIndex > 1) {
                    coursewarePageIndex--;
                } else {
                    coursewares.clear();
                }
                courseVerRecycler.loadMoreComplete();
                courseVerRecycler.refreshComplete();
                coursewareAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds every list's layout manager, adapter and loading listener. The adapters are handed
     * the fields' own lists, which the load methods then change in place before calling
     * notifyDataSetChanged.
     */
    private void initRecyclerViews() {
        //直播
        onlineLayoutManager = new LinearLayoutManager(hostActivity, RecyclerView.VERTICAL, false);
        onlineAdapter = new LiveNoticeAdapter(hostActivity, liveNotices);
        onlineRecycler.setLayoutManager(onlineLayoutManager);
        onlineRecycler.setAdapter(onlineAdapter);
        //计划
        planLayoutManager = new LinearLayoutManager(hostActivity, RecyclerView.VERTICAL, false);
        studyPlanAdapter = new StudyPlanAdapter(hostActivity, studyPlans, studyType);
        // Actions raised by rows of the plan list; each one opens a popup, places a call, or
        // reaches reserveExam through openReservation.
        studyPlanAdapter.setPlanActionListener(new StudyPlanAdapter.PlanActionListener() {
            @Override
            public void onReserveExam(String certificateId) {
                loadCertificate(certificateId);
            }

            // The explanation popup is shown when shouldGoToSettings returns false. The permission
            // request follows either way, and the call is placed only when the callback reports
            // true.
            @Override
            public void onCallAgent(String phone) {
                String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
                if (!PermissionUtils.shouldGoToSettings(permissions, hostActivity, hostActivity, 4)) {
                    PermissionUtils.showPopup(hostActivity, hostActivity, courseBody, 1, "电话权限使用说明", "当你联系客服时，我们需要获取电话权限以实现拨打电话的功能");
                }
                PermissionUtils.requestPermissions(permissions, hostActivity, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onResult(boolean flag) {
                        if (flag) {
                            CallUtils.callPhone(hostActivity, phone);
                        }
                    }
                });
            }

            // The status decides the action. For example status 9 opens a reservation of type 8,
            // which makes reserveExam send isNew "1"; status 13 without a start time opens type 2;
            // status 13 with a start time, 10 or 11 open the record popup in mode 2; 12 shows
            // scores; any other status opens type 2.
            @Override
            public void onEnterClass(TestUserPlan plan) {
                if (3 == studyType) {
                    testResultPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                    testResultPopup.showScores(plan);
                    setWindowAlpha(0.6f);
                    return;
                }
                // The first branch covers status 9 and status 13 with an empty test start time;
                // the else-if below takes status 13 only when a start time is present, so the two
                // status-13 cases never overlap.
                if (9 == plan.getTestPlanStatus() || (13 == plan.getTestPlanStatus() && StringUtils.isEmpty(plan.getTestTimeStart()))) {
                    if (9 == plan.getTestPlanStatus()) {
                        openReservation(plan, 8);
                    } else {
                        openReservation(plan, 2);
                    }
                } else if (10 == plan.getTestPlanStatus() || 11 == plan.getTestPlanStatus() || (13 == plan.getTestPlanStatus() && !StringUtils.isEmpty(plan.getTestTimeStart()))) {
                    studyStatusPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                    studyStatusPopup.setPlan(2, plan);
                    setWindowAlpha(0.6f);
                } else if (12 == plan.getTestPlanStatus()) {
                    testResultPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                    testResultPopup.showScores(plan);
                    setWindowAlpha(0.6f);
                } else {
                    openReservation(plan, 2);
                }
            }

            // Study status 1 opens a reservation of type 1; status 2 or 3 opens the record popup
            // in mode 1; any other status does nothing.
            @Override
            public void onViewRecord(TestUserPlan plan) {
                if (1 == plan.getStudyStatus()) {
                    openReservation(plan, 1);
                } else if (2 == plan.getStudyStatus() || 3 == plan.getStudyStatus()) {
                    studyStatusPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                    studyStatusPopup.setPlan(1, plan);
                    setWindowAlpha(0.6f);
                }
            }

            // The ids are kept on the fragment because the popup's choice returns later through
            // right(), which has no other way to reach them.
            @Override
            public void onFollowWechat(String testUserId, String classTeacherWechatUrl) {
                StudyHomeFragment.this.testUserId = testUserId;
                StudyHomeFragment.this.classTeacherWechatUrl = classTeacherWechatUrl;
                materialsPopup.setContent("报考资料尚未提交", "取消", "去提交", false, true, "请提交资料，否则将影响学习进度");
                materialsPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                setWindowAlpha(0.6f);
            }
        });
        planRecycler.setLayoutManager(planLayoutManager);
        planRecycler.setAdapter(studyPlanAdapter);
        planRecycler.setLoadingMoreEnabled(true);
        // Pull-to-refresh returns to page 1 and turns load-more back on; load-more asks for the
        // next page, and loadStudyPlans decides from isLastPage whether more may follow.
        planRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                planPageIndex = 1;
                planRecycler.setLoadingMoreEnabled(true);
                loadStudyPlans();
            }

            @Override
            public void onLoadMore() {
                ++planPageIndex;
                loadStudyPlans();
            }
        });
        //团队排名
        teamLayoutManager = new LinearLayoutManager(hostActivity, RecyclerView.VERTICAL, false);
        teamAdapter = new DepartmentRankingAdapter(hostActivity, teamRankings);
        teamRecycler.setLayoutManager(teamLayoutManager);
        teamRecycler.setAdapter(teamAdapter);
        // The team ranking has no paging: load-more stays off, its handler is empty, and a pull
        // reloads the whole list for the current company and period.
        teamRecycler.setLoadingMoreEnabled(false);
        // Header inflated without a parent and added above the rows; it takes part in the list's
        // scrolling.
        View teamHead = getLayoutInflater().inflate(R.layout.new_head_study5_team, null);
        teamRecycler.addHeaderView(teamHead);
        teamRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadTeamRanking();
            }

            @Override
            public void onLoadMore() {
            }
        });
        //个人排名
        personalLayoutManager = new LinearLayoutManager(hostActivity, RecyclerView.VERTICAL, false);
        personalAdapter = new PersonalRankingAdapter(hostActivity, personalRankings);
        personalRecycler.setLayoutManager(personalLayoutManager);
        personalRecycler.setAdapter(personalAdapter);
        // Load-more starts on; loadPersonalRanking turns it off when a reply marks the last page,
        // and a pull-to-refresh turns it back on.
        personalRecycler.setLoadingMoreEnabled(true);
        View peraonalHead = getLayoutInflater().inflate(R.layout.new_head_study5_peraonal, null);
        personalRecycler.addHeaderView(peraonalHead);
        personalRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                personalRecycler.setLoadingMoreEnabled(true);
                personalPageIndex = 1;
                loadPersonalRanking();
            }

            @Override
            public void onLoadMore() {
                ++personalPageIndex;
                loadPersonalRanking();
            }
        });
        //课程
        courseLayoutManager = new LinearLayoutManager(hostActivity, RecyclerView.HORIZONTAL, false);
        courseHorRecycler.setLayoutManager(courseLayoutManager);
        courseAdapter = new CourseTabAdapter(hostActivity, courses);
        courseHorRecycler.setAdapter(courseAdapter);
        // Choosing a course tab starts that course's coursewares from page 1 with load-more on
        // again.
        courseAdapter.setOnCourseTabSelectedListener(new CourseTabAdapter.OnCourseTabSelectedListener() {
            @Override
            public void onTabSelected(Course course) {
                coursewarePageIndex = 1;
                courseVerRecycler.setLoadingMoreEnabled(true);
                currentCourseId = course.getCourseId();
                loadCoursewares();
            }
        });
        coursewareLayoutManager = new LinearLayoutManager(hostActivity, RecyclerView.VERTICAL, false);
        courseVerRecycler.setLayoutManager(coursewareLayoutManager);
        coursewareAdapter = new CoursewareAdapter(hostActivity, coursewares, 0, 0);
        courseVerRecycler.setAdapter(coursewareAdapter);
        courseVerRecycler.setLoadingMoreEnabled(true);
        // Same paging as the plan list, except that only refresh and a new course selection turn
        // load-more back on.
        courseVerRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                coursewarePageIndex = 1;
                courseVerRecycler.setLoadingMoreEnabled(true);
                loadCoursewares();
            }

            @Override
            public void onLoadMore() {
                ++coursewarePageIndex;
                loadCoursewares();
            }
        });
    }

    /**
     * Shows the certificate popup only when the reply carries data; the popup is shown before
     * setCertificate fills it.
     */
    private void loadCertificate(String certificateId) {
        NetRequestUtils.subscribeContextWithProgress(apiService.getTestUserCert(certificateId), hostActivity, new HttpCallBack<ResponseResult<TestUserCert>>() {
            @Override
            public void onSuccess(ResponseResult<TestUserCert> result) {
                if (result.data != null) {
                    certificatePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                    setWindowAlpha(0.6f);
                    certificatePopup.setCertificate(result.data);
                }
            }
        });
    }

    /**
     * All these views share onClick, which tells them apart by view id, so each id here must match
     * a branch there and a lookup in findViews.
     */
    private void bindClickListeners() {
        exchangeIcon.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        searchTab1.setOnClickListener(this);
        searchTab2.setOnClickListener(this);
        searchTab3.setOnClickListener(this);
        planTab.setOnClickListener(this);
        rankingTab.setOnClickListener(this);
        teamIcon.setOnClickListener(this);
        personalIcon.setOnClickListener(this);
        orgNameView.setOnClickListener(this);
        rankingTimeType2Layout.setOnClickListener(this);
        rankingTimeType3Layout.setOnClickListener(this);
        rankingTimeType1Layout.setOnClickListener(this);
        rankingStudyTab.setOnClickListener(this);
        courseTab.setOnClickListener(this);
        onlineTab.setOnClickListener(this);
        courseCompanyLayout.setOnClickListener(this);
        classHourRuleText.setOnClickListener(this);
    }

    /**
     * Six popups are built once here and reused. Every show path dims the window to 0.6, and each
     * dismiss listener restores 1. orgSelectPopup reports picks to onCompanySelected, and
     * materialsPopup reports its two choices to left and right.
     */
    private void initPopupwindows() {
        orgSelectPopup = new ChooseCompanyPopupwindow(hostActivity, this);
        orgSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        certificatePopup = new StudyCertificatePopupwindow(hostActivity.getApplicationContext());
        certificatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        materialsPopup = new LeftRightPopupwindow(hostActivity.getApplicationContext(), this);
        materialsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        classHourRulePopup = new ClassHourRulePopupwindow(hostActivity.getApplicationContext());
        classHourRulePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        studyStatusPopup = new ReservationRecordPopupWindow(hostActivity.getApplicationContext(), hostActivity);
        studyStatusPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        testResultPopup = new TestResultPopupwindow(hostActivity.getApplicationContext());
        testResultPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Looks every view up through hostActivity rather than the fragment's own view, so each id has
     * to be unique in the activity's whole layout.
     */
    private void findViews() {
        rootLayout = hostActivity.findViewById(R.id.rl_parent);
        planRecycler = hostActivity.findViewById(R.id.xrv_fragment_study5_list_xRecyclerView);
        noDataLayout = hostActivity.findViewById(R.id.ll_fragment_study5_list_no_data);

        scanIcon = hostActivity.findViewById(R.id.iv_fragment_study5_scan);
        exchangeIcon = hostActivity.findViewById(R.id.iv_fragment_study5_exchange);

        searchTab1 = hostActivity.findViewById(R.id.tv_fragment_study5_tab1);
        searchTab2 = hostActivity.findViewById(R.id.tv_fragment_study5_tab2);
        searchTab3 = hostActivity.findViewById(R.id.tv_fragment_study5_tab3);
        planTab = hostActivity.findViewById(R.id.tv_fragment_study5_plan);
        rankingTab = hostActivity.findViewById(R.id.tv_fragment_study5_ranking);
        backgroundImage = hostActivity.findViewById(R.id.iv_fragment_study5_background);

        planBody = hostActivity.findViewById(R.id.ll_fragment_study5_body_plan);

        rankingBody = hostActivity.findViewById(R.id.ll_fragment_study5_body_ranking);
        teamRecycler = hostActivity.findViewById(R.id.xrv_fragment_study5_xrecyclerView_team);
        rankingListLayout = hostActivity.findViewById(R.id.ll_fragment_study5_ranking_list);
        rankingNoDataLayout = hostActivity.findViewById(R.id.ll_fragment_study5_ranking_no_data);
        teamIcon = hostActivity.findViewById(R.id.iv_fragment_study5_team);
        personalIcon = hostActivity.findViewById(R.id.iv_fragment_study5_personal);
        personalRecycler = hostActivity.findViewById(R.id.xrv_fragment_study5_xrecyclerView_personal);
        orgNameView = hostActivity.findViewById(R.id.tv_fragment_study5_org_name);
        rankingTimeType2Layout = hostActivity.findViewById(R.id.ll_fragment_study5_ranking_timeType_2);
        rankingTimeType3Layout = hostActivity.findViewById(R.id.ll_fragment_study5_ranking_timeType_3);
        rankingTimeType1Layout = hostActivity.findViewById(R.id.ll_fragment_study5_ranking_timeType_1);
        timeType2Text = hostActivity.findViewById(R.id.tv_fragment_study5_ranking_timeType_2);
        timeType3Text = hostActivity.findViewById(R.id.tv_fragment_study5_ranking_timeType_3);
        timeType1Text = hostActivity.findViewById(R.id.tv_fragment_study5_ranking_timeType_1);
        timeType2Indicator = hostActivity.findViewById(R.id.view_fragment_study5_ranking_timeType_2);
        timeType3Indicator = hostActivity.findViewById(R.id.view_fragment_study5_ranking_timeType_3);
        timeType1Indicator = hostActivity.findViewById(R.id.view_fragment_study5_ranking_timeType_1);
        ruleText = hostActivity.findViewById(R.id.tv_fragment_study5_rule);
        rankingStudyTab = hostActivity.findViewById(R.id.tv_fragment_study5_ranking_study);
        courseTab = hostActivity.findViewById(R.id.tv_fragment_study5_course);
        onlineTab = hostActivity.findViewById(R.id.tv_fragment_study5_online);

        courseBody = hostActivity.findViewById(R.id.ll_fragment_study5_body_course);
        courseHorRecycler = hostActivity.findViewById(R.id.rv_fragment_study5_course_hor_recyclerView);
        courseVerRecycler = hostActivity.findViewById(R.id.xrv_fragment_study5_course_ver_xRecyclerView);
        courseCompanyText = hostActivity.findViewById(R.id.tv_fragment_study5_course_company);
        courseCompanyLayout = hostActivity.findViewById(R.id.ll_fragment_study5_course_company);

        onlineBody = hostActivity.findViewById(R.id.ll_fragment_study5_body_online);
        onlineRecycler = hostActivity.findViewById(R.id.rv_fragment_study5_online_recyclerView);
        noLiveNoticeLayout = hostActivity.findViewById(R.id.ll_fragment_study5_no_live_notice);

        classHourLayout = hostActivity.findViewById(R.id.ll_fragment_study5_classHour);
        classHourText = hostActivity.findViewById(R.id.tv_fragment_study5_classHour);
        classHourProgress = hostActivity.findViewById(R.id.ll_fragment_study5_classHour_progress);
        classHourRuleText = hostActivity.findViewById(R.id.tv_fragment_study5_classHour_rule);
        classHourTitle = hostActivity.findViewById(R.id.tv_fragment_study5_classHour_title);
    }

    /**
     * Requests one page of plans for the current studyType. planParams is null until initData
     * runs, and any call before that returns at once. pageIndex and searchType are written on
     * every call, so the map always carries the current tab and page.
     */
    private void loadStudyPlans() {
        if (null == planParams) {
            return;
        }
        planParams.put("pageIndex", planPageIndex);
        planParams.put("searchType", studyType);
        NetRequestUtils.subscribeContextWithProgress(apiService.pagePlan(planParams), hostActivity, new HttpCallBack<ResponseResult<Page<StudyPlan>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<StudyPlan>> result) {
                if (result.data != null) {
                    // Unlike the courseware list, this reply turns load-more both on and off, so a
                    // later non-final page enables it again.
                    if (result.data.isLastPage) {
                        planRecycler.setLoadingMoreEnabled(false);
                    } else {
                        planRecycler.setLoadingMoreEnabled(true);
                    }
                    if (result.data.list != null) {
                        if (planPageIndex == 1) {
                            studyPlans.clear();
                        }
                        studyPlans.addAll(result.data.list);
                    }
                }
                // With no plans at all the class-hour bar is hidden too, even after
                // loadTodayClassHour has just shown it.
                if (studyPlans.size() == 0) {
                    planRecycler.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    classHourLayout.setVisibility(View.GONE);
                } else {
                    planRecycler.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                }
                planRecycler.loadMoreComplete();
                planRecycler.refreshComplete();
                // The mode is set from studyType at the moment the reply arrives, before the
                // adapter redraws.
                studyPlanAdapter.setMode(studyType);
                studyPlanAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // A failed load-more steps back; a failed first page clears the plans and shows
                // the empty view.
                if (planPageIndex > 1) {
                    planPageIndex--;
                    planRecycler.loadMoreComplete();
                    return;
                }
                studyPlans.clear();
                studyPlanAdapter.setMode(studyType);
                studyPlanAdapter.notifyDataSetChanged();
                planRecycler.loadMoreComplete();
                planRecycler.refreshComplete();
                planRecycler.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                classHourLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reloads the ranking that rankingType selects; the period and company come from the fields at
     * call time.
     */
    private void refreshRanking() {
        if (rankingType == 0) {
            loadTeamRanking();
        } else if (1 == rankingType) {
            loadPersonalRanking();
        }
    }

    /**
     * Shows the ranking tab only when listMyEnterprises returns companies, and then shows the
     * course tab as well. An empty reply keeps the earlier teamOrgs, so the tagging loop just runs
     * over that list again.
     */
    private void loadTeamOrgs() {
        NetRequestUtils.subscribeContextSilently(apiService.listMyEnterprises(), hostActivity, new HttpCallBack<ResponseResult<List<Org>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Org>> result) {
                if (result.data != null && result.data.size() > 0) {
                    rankingTab.setVisibility(View.VISIBLE);
                    courseTab.setVisibility(View.VISIBLE);
                    teamOrgs = result.data;
                } else {
                    rankingTab.setVisibility(View.GONE);
                }
                for (Org org : teamOrgs) {
                    org.setParentId("3");
                }
            }
        });
    }

    /**
     * Shows the course tab when listMyOrgs returns companies; this method never hides it. An empty
     * reply keeps the earlier courseOrgs.
     */
    private void loadCourseOrgs() {
        NetRequestUtils.subscribeContextSilently(apiService.listMyOrgs(), hostActivity, new HttpCallBack<ResponseResult<List<Org>>>() {
            @Override
            public void onSuccess(ResponseResult<List<Org>> result) {
                if (result.data != null && result.data.size() > 0) {
                    courseTab.setVisibility(View.VISIBLE);
                    courseOrgs = result.data;
                }
                for (Org org : courseOrgs) {
                    org.setParentId("5");
                }
            }
        });
    }

    /**
     * Switches the ranking icons, rule text and visible list to rankingType, then puts the period
     * back to 2. updateTimeTypeTabs does the reload, so each call here sends exactly one ranking
     * request.
     */
    private void updateRankingTabs() {
        //排名选择
        if (rankingType == 0) {
            teamIcon.setSelected(true);
            personalIcon.setSelected(false);
            ruleText.setText("根据参与率和通过率综合排名");
            teamRecycler.setVisibility(View.VISIBLE);
            personalRecycler.setVisibility(View.GONE);
        } else if (1 == rankingType) {
            teamIcon.setSelected(false);
            personalIcon.setSelected(true);
            ruleText.setText("根据考试通过次数排名");
            teamRecycler.setVisibility(View.GONE);
            personalRecycler.setVisibility(View.VISIBLE);
            personalPageIndex = 1;
        }
        //排名时间类型
        timeType = 2;
        updateTimeTypeTabs();
    }

    /**
     * Needs a selected company; without one it shows the empty view and a toast and sends nothing.
     * A success replaces the whole list, and a failure clears it and shows the empty view.
     */
    private void loadTeamRanking() {
        if (StringUtils.isEmpty(orgId)) {
            rankingListLayout.setVisibility(View.GONE);
            rankingNoDataLayout.setVisibility(View.VISIBLE);
            ToastUtils.getInstance().showTextToast("请选择企业");
            return;
        }
        rankingParams.put("orgId", orgId);
        rankingParams.put("timeType", timeType);
        NetRequestUtils.subscribeContextWithProgress(apiService.rankingListDepartment(rankingParams), hostActivity, new HttpCallBack<ResponseResult<List<DepartmentRankingList>>>() {
            @Override
            public void onSuccess(ResponseResult<List<DepartmentRankingList>> result) {
                teamRankings.clear();
                if (result.data != null && result.data.size() > 0) {
                    teamRankings.addAll(result.data);
                }
                if (teamRankings.size() == 0) {
                    rankingListLayout.setVisibility(View.GONE);
                    rankingNoDataLayout.setVisibility(View.VISIBLE);
                } else {
                    rankingListLayout.setVisibility(View.VISIBLE);
                    rankingNoDataLayout.setVisibility(View.GONE);
                }
                teamRecycler.refreshComplete();
                teamAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                teamRankings.clear();
                teamAdapter.notifyDataSetChanged();
                teamRecycler.refreshComplete();
                rankingListLayout.setVisibility(View.GONE);
                rankingNoDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Needs a selected company, like loadTeamRanking. On success page 1 replaces the rows and
     * later pages append; an empty result shows the empty view.
     */
    private void loadPersonalRanking() {
        if (StringUtils.isEmpty(orgId)) {
            rankingListLayout.setVisibility(View.GONE);
            rankingNoDataLayout.setVisibility(View.VISIBLE);
            ToastUtils.getInstance().showTextToast("请选择企业");
            return;
        }
        personalRankingParams.put("orgId", orgId);
        personalRankingParams.put("timeType", timeType);
        // pageIndex starts at 1. Refresh, switching to the personal view, picking a company and
        // changing the period all set it back to 1.
        personalRankingParams.put("pageIndex", personalPageIndex);
        NetRequestUtils.subscribeContextWithProgress(apiService.rankingListPersonal(personalRankingParams), hostActivity, new HttpCallBack<ResponseResult<Page<PersonalRankingList>>>() {
            @Override
            public void onSuccess(ResponseResult<Page<PersonalRankingList>> result) {
                if (result.data != null) {
                    if (result.data.isLastPage) {
                        personalRecycler.setLoadingMoreEnabled(false);
                    } else {
                        personalRecycler.setLoadingMoreEnabled(true);
                    }
                    if (result.data.list != null) {
                        if (personalPageIndex == 1) {
                            personalRankings.clear();
                        }
                        personalRankings.addAll(result.data.list);
                    }
                }
                if (personalRankings.size() == 0) {
                    rankingListLayout.setVisibility(View.GONE);
                    rankingNoDataLayout.setVisibility(View.VISIBLE);
                } else {
                    rankingListLayout.setVisibility(View.VISIBLE);
                    rankingNoDataLayout.setVisibility(View.GONE);
                }
                personalRecycler.loadMoreComplete();
                personalRecycler.refreshComplete();
                personalAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // A failed later page only steps the index back and ends load-more, keeping the
                // rows already shown; a failed first page clears them.
                if (personalPageIndex > 1) {
                    personalPageIndex--;
                    personalRecycler.loadMoreComplete();
                    return;
                }
                personalRankings.clear();
                personalAdapter.notifyDataSetChanged();
                personalRecycler.loadMoreComplete();
                personalRecycler.refreshComplete();
                rankingListLayout.setVisibility(View.GONE);
                rankingNoDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Every reservation opened from the plan list goes through here, with 7 fixed as minWatchTime
     * and only type varying.
     */
    private void openReservation(TestUserPlan plan, int type) {
        reserveExam(plan, 7, type);
    }

    /**
     * Bolds the selected period and shows its indicator. For example, clicking period 3 sets
     * timeType 3, bolds that tab, sets personalPageIndex to 1 and reloads the current ranking
     * type. A timeType outside 1 to 3 leaves the styling as it was but still reloads.
     */
    private void updateTimeTypeTabs() {
        if (2 == timeType) {
            timeType2Text.setTypeface(Typeface.DEFAULT_BOLD);
            timeType3Text.setTypeface(Typeface.DEFAULT);
            timeType1Text.setTypeface(Typeface.DEFAULT);
            timeType2Indicator.setVisibility(View.VISIBLE);
            timeType3Indicator.setVisibility(View.INVISIBLE);
            timeType1Indicator.setVisibility(View.INVISIBLE);
        } else if (3 == timeType) {
            timeType2Text.setTypeface(Typeface.DEFAULT);
            timeType3Text.setTypeface(Typeface.DEFAULT_BOLD);
            timeType1Text.setTypeface(Typeface.DEFAULT);
            timeType2Indicator.setVisibility(View.INVISIBLE);
            timeType3Indicator.setVisibility(View.VISIBLE);
            timeType1Indicator.setVisibility(View.INVISIBLE);
        } else if (1 == timeType) {
            timeType2Text.setTypeface(Typeface.DEFAULT);
            timeType3Text.setTypeface(Typeface.DEFAULT);
            timeType1Text.setTypeface(Typeface.DEFAULT_BOLD);
            timeType2Indicator.setVisibility(View.INVISIBLE);
            timeType3Indicator.setVisibility(View.INVISIBLE);
            timeType1Indicator.setVisibility(View.VISIBLE);
        }
        personalPageIndex = 1;
        refreshRanking();
    }

    /**
     * Restyles the tabs and shows one body. Tab 0 reloads plans through refreshStudyTypeTabs and
     * tab 1 reloads the team ranking through updateRankingTabs; tabs 2 and 3 only restyle, and
     * onClick starts their loads.
     */
    private void updateMainTabs() {
        if (mainTab == 0) {
            backgroundImage.setImageResource(R.drawable.new_background_study3);
            planTab.setTextColor(getResources().getColor(R.color.color_252C33));
            planTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            rankingTab.setTextColor(getResources().getColor(R.color.color_9FA4B3));
            rankingTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            courseTab.setTextColor(getResources().getColor(R.color.color_9FA4B3));
            courseTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            onlineTab.setTextColor(getResources().getColor(R.color.color_9FA4B3));
            onlineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            scanIcon.setImageResource(R.drawable.new_icon_study4_scanning);
            exchangeIcon.setImageResource(R.drawable.new_icon_study4_exchange);
            StatusBarUtils.setStatusBarDarkFont(hostActivity, true);
            planBody.setVisibility(View.VISIBLE);
            rankingBody.setVisibility(View.GONE);
            courseBody.setVisibility(View.GONE);
            onlineBody.setVisibility(View.GONE);
            refreshStudyTypeTabs();
        } else if (1 == mainTab) {
            backgroundImage.setImageResource(R.drawable.new_background_study5);
            planTab.setTextColor(getResources().getColor(R.color.color_99FFFFFF));
            planTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rankingTab.setTextColor(getResources().getColor(R.color.white));
            rankingTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            courseTab.setTextColor(getResources().getColor(R.color.color_99FFFFFF));
            courseTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            onlineTab.setTextColor(getResources().getColor(R.color.color_99FFFFFF));
            onlineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            scanIcon.setImageResource(R.drawable.new_icon_study5_scanning);
            exchangeIcon.setImageResource(R.drawable.new_icon_study5_exchange);
            StatusBarUtils.setStatusBarDarkFont(hostActivity, false);
            planBody.setVisibility(View.GONE);
            rankingBody.setVisibility(View.VISIBLE);
            courseBody.setVisibility(View.GONE);
            onlineBody.setVisibility(View.GONE);
            // Opening the ranking tab always starts on the team ranking, whatever was chosen on an
            // earlier visit.
            rankingType = 0;
            updateRankingTabs();
        } else if (2 == mainTab) {
            backgroundImage.setImageResource(R.drawable.new_background_study3);
            planTab.setTextColor(getResources().getColor(R.color.color_9FA4B3));
            planTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rankingTab.setTextColor(getResources().getColor(R.color.color_9FA4B3));
            rankingTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            courseTab.setTextColor(getResources().getColor(R.color.color_252C33));
            courseTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            onlineTab.setTextColor(getResources().getColor(R.color.color_9FA4B3));
            onlineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            scanIcon.setImageResource(R.drawable.new_icon_study4_scanning);
            exchangeIcon.setImageResource(R.drawable.new_icon_study4_exchange);
            StatusBarUtils.setStatusBarDarkFont(hostActivity, true);
            planBody.setVisibility(View.GONE);
            rankingBody.setVisibility(View.GONE);
            courseBody.setVisibility(View.VISIBLE);
            onlineBody.setVisibility(View.GONE);
        } else if (3 == mainTab) {
            backgroundImage.setImageResource(R.drawable.new_background_study6);
            planTab.setTextColor(getResources().getColor(R.color.color_9FA4B3));
            planTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rankingTab.setTextColor(getResources().getColor(R.color.color_9FA4B3));
            rankingTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            courseTab.setTextColor(getResources().getColor(R.color.color_9FA4B3));
            courseTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            onlineTab.setTextColor(getResources().getColor(R.color.color_252C33));
            onlineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            scanIcon.setImageResource(R.drawable.new_icon_study4_scanning);
            exchangeIcon.setImageResource(R.drawable.new_icon_study4_exchange);
            StatusBarUtils.setStatusBarDarkFont(hostActivity, true);
            planBody.setVisibility(View.GONE);
            rankingBody.setVisibility(View.GONE);
            courseBody.setVisibility(View.GONE);
            onlineBody.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on every resume. When the "elecId" preference is empty the user is sent to
     * LoginToActivity and the host activity is finished.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (StringUtils.isEmpty(SharedPrefsHelper.getInstance(hostActivity).getString("elecId"))) {
            startActivity(new Intent(getActivity(), LoginToActivity.class));
            hostActivity.finish();
        }
    }

    /**
     * Reached only after camera permission is granted. It then asks for storage permissions and
     * opens ScanActivity with request code 1 when they are granted.
     */
    private void startScan() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionUtils.shouldGoToSettings(permissions, hostActivity, hostActivity, 2)) {
            PermissionUtils.showPopup(hostActivity, hostActivity, rootLayout, 2, "存储权限使用说明", "我们需要获取存储权限为你存储个人信息，否则无法为你下载课程、视频、图片等内容");
        }
        PermissionUtils.requestPermissions(permissions, hostActivity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean flag) {
                if (flag) {
                    startActivityForResult(new Intent(hostActivity, ScanActivity.class), 1);
                }
            }
        });
    }

    /**
     * Dispatches on view id. Most tab branches return when their tab is already selected, so a
     * repeated tap sends no request.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_fragment_study5_exchange) {
            Intent intent = new Intent(hostActivity, ExChangeCenterActivity.class);
            startActivity(intent);
        } else if (id == R.id.iv_fragment_study5_scan) {
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            if (!PermissionUtils.shouldGoToSettings(permissions, hostActivity, hostActivity, 1)) {
                PermissionUtils.showPopup(hostActivity, hostActivity, rootLayout, 1, "相机权限使用说明", "当您使用APP时，会在上传头像、一寸照、扫描二维码时访问相机（摄像头）权限");
            }
            PermissionUtils.requestPermissions(permissions, hostActivity, new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(boolean flag) {
                    if (flag) {
                        startScan();
                    }
                }
            });
        } else if (id == R.id.tv_fragment_study5_tab1) {
            if (studyType == 2) {
                return;
            }
            studyType = 2;
            refreshStudyTypeTabs();
        } else if (id == R.id.tv_fragment_study5_tab2) {
            if (studyType == 1) {
                return;
            }
            studyType = 1;
            refreshStudyTypeTabs();
        } else if (id == R.id.tv_fragment_study5_tab3) {
            if (studyType == 3) {
                return;
            }
            studyType = 3;
            refreshStudyTypeTabs();
        } else if (id == R.id.tv_fragment_study5_plan) {
            if (mainTab == 0) {
                return;
            }
            mainTab = 0;
            // Coming back to the plans always resets to studyType 2, which reloads the class hours
            // before the plans.
            studyType = 2;
            updateMainTabs();
        } else if (id == R.id.tv_fragment_study5_ranking) {
            if (1 == mainTab) {
                return;
            }
            // Rebuilds the popup list from teamOrgs and selects its first company. With no
            // companies, orgId keeps its earlier value, possibly one chosen on the course tab.
            orgs.clear();
            orgs.addAll(teamOrgs);
            if (orgs.size() > 0) {
                orgNameView.setText(orgs.get(0).getOrgName());
                orgId = orgs.get(0).getOrgId();
                parentOrgId = orgs.get(0).getParentId();
            }
            mainTab = 1;
            updateMainTabs();
        } else if (id == R.id.iv_fragment_study5_team) {
            if (rankingType == 0) {
                return;
            }
            rankingType = 0;
            updateRankingTabs();
        } else if (id == R.id.iv_fragment_study5_personal) {
            if (1 == rankingType) {
                return;
            }
            rankingType = 1;
            updateRankingTabs();
        } else if (id == R.id.tv_fragment_study5_org_name || id == R.id.ll_fragment_study5_course_company) {
            orgSelectPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
            setWindowAlpha(0.6f);
            orgSelectPopup.setCompanies(orgs, orgId, parentOrgId);
        } else if (id == R.id.ll_fragment_study5_ranking_timeType_2) {
            if (2 == timeType) {
                return;
            }
            timeType = 2;
            updateTimeTypeTabs();
        } else if (id == R.id.ll_fragment_study5_ranking_timeType_3) {
            if (3 == timeType) {
                return;
            }
            timeType = 3;
            updateTimeTypeTabs();
        } else if (id == R.id.ll_fragment_study5_ranking_timeType_1) {
            if (1 == timeType) {
                return;
            }
            timeType = 1;
            updateTimeTypeTabs();
        } else if (id == R.id.tv_fragment_study5_ranking_study) {
            mainTab = 0;
            studyType = 2;
            updateMainTabs();
        } else if (id == R.id.tv_fragment_study5_course) {
            if (2 == mainTab) {
                return;
            }
            // Team companies come first, then course companies. For example teamOrgs [A] and
            // courseOrgs [B, C] give [A, B, C], A is selected with parentId "3", and loadCourses
            // receives "3".
            orgs.clear();
            orgs.addAll(teamOrgs);
            orgs.addAll(courseOrgs);
            if (orgs.size() > 0) {
                courseCompanyText.setText(orgs.get(0).getOrgName());
                orgId = orgs.get(0).getOrgId();
                parentOrgId = orgs.get(0).getParentId();
            }
            mainTab = 2;
            updateMainTabs();
            // Courses are requested only when a company exists; otherwise the course body shows
            // its earlier content.
            if (orgs.size() > 0) {
                loadCourses(orgs.get(0).getParentId());
            }
        } else if (id == R.id.tv_fragment_study5_online) {
            if (3 == mainTab) {
                return;
            }
            mainTab = 3;
            updateMainTabs();
            loadLiveNotices();
        } else if (id == R.id.tv_fragment_study5_classHour_rule) {
            // Rule popup needs today's class-hour data, which exists only after a successful load
            // on studyType 2.
            if (todayClassHour != null) {
                classHourRulePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                classHourRulePopup.setRuleText(todayClassHour.getMaxClassHour(), todayClassHour.getHour());
                setWindowAlpha(0.6f);
            }
        }
    }

    /**
     * Asks getIsPopup whether to prompt before a reservation; type 8 sends isNew "1" and any other
     * type sends an empty string. With isPop "1" a dialog offers to open a WeChat mini program;
     * any other isPop value opens ReservationExamActivity. A reply without "isPop" does nothing.
     */
    public void reserveExam(TestUserPlan plan, int minWatchTime, int type) {
        String isNew = "";
        if (type == 8) {
            isNew = "1";
        }
        NetRequestUtils.subscribeContextWithProgressAndFlag(apiService.getIsPopup(plan.getTestUserId(), isNew), hostActivity, new HttpCallBack<ResponseResult>() {
            @Override
            public void onSuccess(ResponseResult result) {
                if (result.data != null) {
                    Map data = (Map) result.data;
                    if (data.containsKey("isPop")) {
                        String isPop = (String) data.get("isPop");
                        // dictMap and its FOLLOW_INFO_YKT entry are read before isPop is checked,
                        // so the reply must carry them for either branch to run.
                        Map map = (Map) data.get("dictMap");
                        Map fpf = (Map) map.get("FOLLOW_INFO_YKT");
                        String userName = (String) fpf.get("APP_ID");
                        String path = (String) fpf.get("URL");
                        Log.d("onSuccess", path);
                        if (isPop.equals("1")) {
                            AlertDialog dialog = new AlertDialog(hostActivity).init();
                            dialog.setTitle("开启微信通知").setMsg("学习、排班、考试实时提醒，点击关注。\r\n").setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setPositiveButton("开启", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The mini program's id and page come from the reply's APP_ID
                                    // and URL values, read above.
                                    IWXAPI api = WXAPIFactory.createWXAPI(hostActivity, "YOUR_WECHAT_APP_ID");// 填应用AppId
                                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                    req.userName = userName; // 填小程序原始id
                                    req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                    req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                                    api.sendReq(req);
                                }
                            }).show();
                        } else {
                            // The reservation screen gets the type from the caller plus the plan's
                            // company, course, user, test and study fields as extras.
                            Intent intent = new Intent();
                            intent.setClass(hostActivity, ReservationExamActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("orgId", plan.getOrgId());
                            intent.putExtra("courseId", plan.getCourseIdMid());
                            intent.putExtra("orgName", plan.getOrgName());
                            intent.putExtra("offlineUserId", plan.getOfflineUserId());
                            intent.putExtra("courseMinId", plan.getCourseIdMin());
                            intent.putExtra("testState", plan.getTestState());
                            intent.putExtra("testType", plan.getTestType());
                            intent.putExtra("studyStatus", plan.getStudyStatus());
                            intent.putExtra("testOrgId", plan.getTestOrgId());
                            intent.putExtra("classHour", plan.getClassHour());
                            intent.putExtra("enrollCount", plan.getEnrollCount());
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        }, false);
    }

    /**
     * Stores the pick and shows its name on both the ranking and course headers. On the ranking
     * tab the ranking reloads from page 1; on the course tab the courses reload for the new
     * company's parentId. On other tabs the pick is only kept.
     */
    @Override
    public void onCompanySelected(Org org) {
        orgId = org.getOrgId();
        parentOrgId = org.getParentId();
        orgNameView.setText(org.getOrgName());
        courseCompanyText.setText(org.getOrgName());
        if (1 == mainTab) {
            personalPageIndex = 1;
            refreshRanking();
        } else if (2 == mainTab) {
            coursewarePageIndex = 1;
            loadCourses(org.getParentId());
        }
    }

    /**
     * Restyles the three search tabs and reloads from plan page 1. For studyType 2 it goes through
     * loadTodayClassHour, which loads the plans afterwards; for 1 and 3 it loads the plans
     * directly and clears and hides the class-hour data.
     */
    public void refreshStudyTypeTabs() {
        planPageIndex = 1;
        if (2 == studyType) {
            searchTab1.setSelected(true);
            searchTab2.setSelected(false);
            searchTab3.setSelected(false);
            searchTab1.setTextColor(getResources().getColor(R.color.white));
            searchTab2.setTextColor(getResources().getColor(R.color.color_888888));
            searchTab3.setTextColor(getResources().getColor(R.color.color_888888));
            searchTab1.setTypeface(Typeface.DEFAULT_BOLD);
            searchTab2.setTypeface(Typeface.DEFAULT);
            searchTab3.setTypeface(Typeface.DEFAULT);
            loadTodayClassHour();
        } else if (1 == studyType) {
            loadStudyPlans();
            searchTab1.setSelected(false);
            searchTab2.setSelected(true);
            searchTab3.setSelected(false);
            searchTab1.setTextColor(getResources().getColor(R.color.color_888888));
            searchTab2.setTextColor(getResources().getColor(R.color.white));
            searchTab3.setTextColor(getResources().getColor(R.color.color_888888));
            searchTab1.setTypeface(Typeface.DEFAULT);
            searchTab2.setTypeface(Typeface.DEFAULT_BOLD);
            searchTab3.setTypeface(Typeface.DEFAULT);
            todayClassHour = null;
            classHourLayout.setVisibility(View.GONE);
        } else if (3 == studyType) {
            loadStudyPlans();
            searchTab1.setSelected(false);
            searchTab2.setSelected(false);
            searchTab3.setSelected(true);
            searchTab1.setTextColor(getResources().getColor(R.color.color_888888));
            searchTab2.setTextColor(getResources().getColor(R.color.color_888888));
            searchTab3.setTextColor(getResources().getColor(R.color.white));
            searchTab1.setTypeface(Typeface.DEFAULT);
            searchTab2.setTypeface(Typeface.DEFAULT);
            searchTab3.setTypeface(Typeface.DEFAULT_BOLD);
            todayClassHour = null;
            classHourLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void left() {

    }

    /**
     * Opens SignUpInfo2Activity with the ids saved by onFollowWechat; if that has not run yet,
     * both extras are null.
     */
    @Override
    public void right() {
        Intent intent = new Intent();
        intent.setClass(hostActivity, SignUpInfo2Activity.class);
        intent.putExtra("testUserId", testUserId);
        intent.putExtra("classTeacherWechatUrl", classTeacherWechatUrl);
        hostActivity.startActivity(intent);
    }

    /**
     * Changes the alpha of the whole host window, not only the popup, and adds the dim-behind flag
     * each time; callers pass 0.6 when a popup opens and 1 on dismiss.
     */
    protected void setWindowAlpha(Float f) {
        WindowManager.LayoutParams lp = hostActivity.getWindow().getAttributes();
        lp.alpha = f;
        hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        hostActivity.getWindow().setAttributes(lp);
    }
}
