package com.ixsarix.android.college.newykt.business.study;

import static com.ixsarix.android.college.newykt.business.study.Screens.follow;
import static com.ixsarix.android.college.newykt.business.study.Screens.near;
import static com.ixsarix.android.college.newykt.business.study.Screens.shown;
import static com.ixsarix.android.college.newykt.business.study.Screens.tap;
import static com.ixsarix.android.college.newykt.business.study.Screens.tapNear;
import static com.ixsarix.android.college.newykt.business.study.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.newykt.business.enterprise.activity.PlanReportActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.CourseStudyActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.SignUpInfo2Activity;
import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.study.activity.CourseWareDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.StubServer;

/** Jobs 27 and 33-36 from the main screen's Study tab: courses of a sign-up and of a plan, a finished plan's report, rankings, company courses, live classes. */
@RunWith(RobolectricTestRunner.class)
public class StudyTabsTest {
    private static final String PLAN = "2026年安全生产月培训";
    private static final String SIGN_UP = "低压电工作业（初训）";
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void studyingASignUpAsksForFaceCaptureConsentThenOpensItsCourse() throws Exception {
        String testUserId = StudyData.signUp(server, "13911160001", "o1", true);
        Activity main = Screens.studyTab(SIGN_UP);
        tapNear(SIGN_UP, R.id.iv_item_study4_list_special_toStudy);
        tap("授权");
        CourseWareDetailActivity detail = follow(main, CourseWareDetailActivity.class);
        String userId = TestLogin.prefs(context()).getString("elecId");
        assertEquals(1, server.store.study.get(userId).getAsJsonObject("regs").getAsJsonObject(testUserId).get("isAuthorize").getAsInt());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));     // the detail loads 200 ms after the screen shows
        waitFor(() -> shown("低压电工作业理论") != null);
    }

    /** Job 25 from the Study tab: a paid sign-up whose materials are not handed in asks for them, then opens the materials screen. */
    @Test
    public void aSignUpWithoutMaterialsAsksForThemThenOpensTheMaterialsScreen() throws Exception {
        String testUserId = StudyData.signUp(server, "13911160006", "o1", false);
        Activity main = Screens.studyTab(SIGN_UP);
        tapNear(SIGN_UP, R.id.iv_item_study4_list_special_toStudy);
        waitFor(() -> shown("报考资料尚未提交") != null);
        tap("去提交");
        assertEquals(testUserId, follow(main, SignUpInfo2Activity.class).getIntent().getStringExtra("testUserId"));
    }

    @Test
    public void aPlansCoursesAreListedAndOneOpens() {
        Activity main = Screens.studyTab(server, "13911160007", PLAN);
        tapNear(PLAN, R.id.iv_item_study4_list_plan_goStudy);
        CourseStudyActivity courses = follow(main, CourseStudyActivity.class);
        tap("电气识图");
        follow(courses, CourseWareDetailActivity.class);
    }

    @Test
    public void aFinishedPlanShowsItsReport() throws Exception {
        String testUserId = StudyData.signUp(server, "13911160002", "o1", true);
        Activity main = Screens.studyTab(PLAN);
        assertTrue(near(SIGN_UP, R.id.ll_item_study4_list_special_bottom).isShown());     // the exam bar of a sign-up in study
        String userId = TestLogin.prefs(context()).getString("elecId");
        server.store.study.get(userId).getAsJsonObject("regs").getAsJsonObject(testUserId).addProperty("isPass", 1);   // its exam passed
        tap(main, R.id.tv_fragment_study5_tab3);
        waitFor(() -> shown("2026年春季安规考试") != null && shown(SIGN_UP) != null);
        assertFalse(near(SIGN_UP, R.id.ll_item_study4_list_special_bottom).isShown());    // an ended sign-up has no bar
        tap("2026年春季安规考试");
        PlanReportActivity report = follow(main, PlanReportActivity.class);
        // 75 of the plan's 60 minutes studied, the best score 86 passing, the only member
        waitFor(() -> shown("86分") != null && shown("已完成1小时15分钟/共1小时0分钟") != null);
        assertEquals("完成", Screens.text(report, R.id.tv_item_plan_report_finish));
        assertEquals("通过", Screens.text(report, R.id.tv_item_plan_report_pass));
        assertEquals("1", Screens.text(report, R.id.tv_item_plan_report_ranking));
        assertTrue(Screens.text(report, R.id.tv_item_plan_report_endTime).endsWith("日"));     // its end, as 2026年11月17日
    }

    @Test
    public void teamAndPersonalRankingsOfMyCompany() {
        Activity main = Screens.studyTab(server, "13911160003", PLAN);
        tap(main, R.id.tv_fragment_study5_ranking);
        // this month's department figures; last year's come with 全部
        waitFor(() -> shown("城东供电公司") != null && shown("应学习人次：12") != null && shown("100%") != null);
        assertNull(shown("营销班"));
        // the company chooser lists the user's company, ticked
        tap(main, R.id.tv_fragment_study5_org_name);
        tap("企业培训");
        tap("确定");
        tap(main, R.id.ll_fragment_study5_ranking_timeType_1);
        waitFor(() -> shown("营销班") != null);
        tap(main, R.id.iv_fragment_study5_personal);
        // my own entry first: this month no pass of mine, behind the seed's people's 3, 2 and 1 passes this month
        android.view.View personal = main.findViewById(R.id.xrv_fragment_study5_xrecyclerView_personal);
        waitFor(() -> Screens.text(personal, "我") != null && Screens.text(personal, "周涛") != null);
        assertEquals("0", Screens.text(main, R.id.tv_item_study5_personal_passingTimes));
        // all time: one plan of the company passed (the ended P4), behind their 6, 5 and 4 passes
        tap(main, R.id.ll_fragment_study5_ranking_timeType_1);
        waitFor(() -> "1".equals(Screens.text(main, R.id.tv_item_study5_personal_passingTimes)));
        assertEquals("4", Screens.text(main, R.id.tv_item_study5_personal_rank));
    }

    @Test
    public void myCompanysCoursesByCategory() {
        Activity main = Screens.studyTab(server, "13911160004", PLAN);
        tap(main, R.id.tv_fragment_study5_course);
        waitFor(() -> shown("防爆电气作业") != null && shown("低压电工作业理论") != null);
        tap("防爆电气作业");
        waitFor(() -> shown("防爆电气设备（需身份验证）") != null && shown("低压电工作业理论") == null);
    }

    @Test
    public void aSchoolWithoutCoursesShowsNoneOfTheCompanysCourses() throws Exception {
        StudyData.signUp(server, "13911160008", "o2", true);     // 江滨职业学校 gives no courses of its own here
        Activity main = Screens.studyTab(SIGN_UP);
        tap(main, R.id.tv_fragment_study5_course);
        waitFor(() -> shown("低压电工作业理论") != null);          // the company's, listed first
        tap(main, R.id.ll_fragment_study5_course_company);
        tap("江滨职业学校");
        tap("确定");
        waitFor(() -> shown("低压电工作业理论") == null);
    }

    @Test
    public void aLiveClassOpensItsPage() {
        Activity main = Screens.studyTab(server, "13911160005", PLAN);
        tap(main, R.id.tv_fragment_study5_online);
        tap("配电房安全巡检直播课");
        BannerWebActivity page = follow(main, BannerWebActivity.class);
        String loaded = shadowOf((WebView) page.findViewById(R.id.wv_banner_web_webView)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(server.url() + "/media/live/1.html?token="));   // the page gets the login
    }
}
