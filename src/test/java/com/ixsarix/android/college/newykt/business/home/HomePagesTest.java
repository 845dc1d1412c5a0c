package com.ixsarix.android.college.newykt.business.home;

import static com.ixsarix.android.college.newykt.business.home.HomeUi.await;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.field;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.home;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.login;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.open;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.shows;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.activity.XYHtmlPDFandTextActivity;
import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.study.activity.AllTrainActivity;
import com.ixsarix.android.college.newykt.business.study.activity.CourseWareDetailActivity;
import com.ixsarix.android.college.newykt.business.study.activity.EstimateListActivity;
import com.ixsarix.android.college.newykt.business.study.activity.FreeCoursewareListActivity;
import com.ixsarix.android.college.newykt.business.study.activity.OrgSiteActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CCInviteActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.TeacherHireActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.Router;
import server.StubServer;

/** The Home tab's pages: banner page and its share, courses, customer service, training, tutors. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** The bodies of the calls the server gets on the path from now on. */
    private static List<String> calls(String path) {
        List<String> seen = new CopyOnWriteArrayList<>();
        Router.Handler real = server.router().handler(path);
        server.router().on(path, call -> {
            seen.add(String.valueOf(call.json));
            return real.handle(call);
        });
        return seen;
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void aBannerPageOpensAndItsShareAsksForLoginThenOffersTheShareBoard() {
        List<String> shares = calls("elec/shareRecord/saveShareRecord");
        TestLogin.prefs(RuntimeEnvironment.getApplication()).putString("privacy", "1");
        Activity main = home();
        ViewGroup banner = main.findViewById(R.id.bvp_fragment_home4_banner_viewpager);
        await(() -> banner.findViewById(R.id.iv_item_banner_viewpager_image) != null);
        ((View) banner.findViewById(R.id.iv_item_banner_viewpager_image).getParent()).performClick();
        BannerWebActivity page = open(BannerWebActivity.class, started(main, BannerWebActivity.class));
        WebView web = page.findViewById(R.id.wv_banner_web_webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/media/activity/safety-month.html?token="));
        TextView share = page.findViewById(R.id.tv_head_right);
        assertEquals("分享", share.getText().toString());

        share.performClick(); // logged out: login first, back here
        assertEquals(1, started(page, LoginToActivity.class).getIntExtra("back", 0));

        login(server, "u-page-b013", true);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.performClick();
        // the share board stand-in shows no board: nothing is shared, so nothing is recorded
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shares.isEmpty());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aCategoryListsItsCoursesAndACourseShowsDetailsCatalogReviewsAndItsSites() {
        login(server, "u-page-c015", true);
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = home();
        AdapterView<?> categories = main.findViewById(R.id.sgv_fragment_home4_gridView1);
        categories.getAdapter().getView(0, null, categories).findViewById(R.id.ll_item_home_classify2_tab).performClick();
        AllTrainActivity list = open(AllTrainActivity.class, started(main, AllTrainActivity.class));
        HomeUi.clickRow(list.findViewById(R.id.xrv_activity_all_train_recyclerView), 0, R.id.ll_item_all_train_item);

        CourseWareDetailActivity course = open(CourseWareDetailActivity.class, started(list, CourseWareDetailActivity.class));
        await(() -> shows(course, "低压电工作业理论") && shows(course, "第一章 基础") && shows(course, "讲解清楚，很实用。"));
        assertEquals("2", ((TextView) course.findViewById(R.id.tv_activity_courseware_detail_estimate_num)).getText().toString());

        course.findViewById(R.id.ll_activity_courseware_detail_allEstimate).performClick();
        Activity reviews = open(EstimateListActivity.class, started(course, EstimateListActivity.class));
        await(() -> shows(reviews, "不错，稍快。"));

        course.findViewById(R.id.ll_activity_courseware_detail_site).performClick();
        Activity sites = open(OrgSiteActivity.class, started(course, OrgSiteActivity.class));
        await(() -> shows(sites, "市电工培训中心") && shows(sites, "江滨职业学校"));
        assertFalse(shows(sites, "城北安全学院")); // it trains for other courses
    }

    @Test
    public void aFreeCourseIsReviewed() {
        login(server, "u-page-f016", true);
        Activity main = home();
        main.findViewById(R.id.ll_fragment_home4_more).performClick();
        Activity list = open(FreeCoursewareListActivity.class, started(main, FreeCoursewareListActivity.class));
        HomeUi.clickRow(list.findViewById(R.id.xrv_activity_free_courseware_list_xRecyclerView), 0, R.id.ll_item_free_courseware_list_item);

        CourseWareDetailActivity course = open(CourseWareDetailActivity.class, started(list, CourseWareDetailActivity.class));
        View write = course.findViewById(R.id.ll_activity_courseware_detail_estimate);
        await(() -> shows(course, "电气识图") && write.getVisibility() == View.VISIBLE);
        write.performClick();
        View popup = ((PopupWindow) field(course, "estimatePopup")).getContentView();
        popup.findViewById(R.id.iv_popupwindow_estimate_star4).performClick();
        ((EditText) popup.findViewById(R.id.et_popupwindow_estimate_ilustrate)).setText("图例讲得清楚");
        popup.findViewById(R.id.ll_popupwindow_estimate_estimate).performClick();
        await(() -> shows(course, "图例讲得清楚") && write.getVisibility() == View.GONE);
        assertEquals("1", ((TextView) course.findViewById(R.id.tv_activity_courseware_detail_estimate_num)).getText().toString());
    }

    @Test
    public void customerServiceIsCalledOrChattedWithFromTheFloatingButton() {
        login(server, "u-page-s019", true);
        grant(Manifest.permission.CALL_PHONE);
        Activity main = home();
        View button = main.findViewById(R.id.iv_fragment_home3_online_consultation);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_fragment_home3_online_consultation).getVisibility());

        main.findViewById(R.id.ll_fragment_home3_tel).performClick();
        Intent dial = started(main, i -> Intent.ACTION_DIAL.equals(i.getAction()));
        assertEquals("tel:400-000-0000", dial.getDataString());

        main.findViewById(R.id.ll_fragment_home3_online).performClick();
        Activity chat = open(BannerWebActivity.class, started(main, BannerWebActivity.class));
        assertTrue(shadowOf((WebView) chat.findViewById(R.id.wv_banner_web_webView)).getLastLoadedUrl().startsWith(server.url() + "/media/service.html?token="));
    }

    @Test
    public void thePreExamTrainingIsCountedAndWeChatNotInstalledLeavesTheHomeTab() {
        List<String> points = calls("general/buriedPoint/open/addBuriedPoint");
        login(server, "u-page-t020", true);
        Activity main = home();
        HomeUi.hasStarted(main, i -> true);
        main.findViewById(R.id.ll_fragment_home4_train).performClick();
        await(() -> points.stream().anyMatch(p -> p.contains("YKT_APP_4")));
        assertFalse(HomeUi.hasStarted(main, i -> i.getComponent() != null));
        assertFalse(main.isFinishing());
    }

    @Test
    public void tutorsJoinWithTheAgentIdAndTheInvitePageShowsItsCode() {
        login(server, "u-page-h021", true);
        Activity main = home();
        main.findViewById(R.id.ll_fragment_home4_teacher_hire).performClick();
        TeacherHireActivity hire = open(TeacherHireActivity.class, started(main, TeacherHireActivity.class));
        await(() -> "1".equals(field(hire, "agentId")));
        hire.findViewById(R.id.btn_join_us).performClick();
        assertTrue(started(hire, BannerWebActivity.class).getStringExtra("url").endsWith("#/recruit?agentId=1"));

        main.findViewById(R.id.ll_fragment_home4_old_new).performClick();
        Activity invite = open(CCInviteActivity.class, started(main, CCInviteActivity.class));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.teacherCode).getVisibility());

        // an agent goes straight to the tutoring page
        server.store.users.get("u-page-h021").addProperty("isAgent", 1);
        Activity again = home();
        await(() -> field(field(again, "currentFragment"), "headInfo") != null);
        again.findViewById(R.id.ll_fragment_home4_teacher_hire).performClick();
        assertTrue(started(again, BannerWebActivity.class).getStringExtra("url").endsWith("#/tutoring"));
    }

    @Test
    public void aPlanCourseIsJoinedWhenOneOfItsLessonsIsOpened() {
        login(server, "u-page-j017", true);
        // as a plan's course list opens it (course.adapter.CoursewareAdapter of PlanDetailActivity / EnterpriseTrainActivity)
        CourseWareDetailActivity course = open(CourseWareDetailActivity.class, new Intent()
                .putExtra("newTime", 1).putExtra("bigCourstid", 2).putExtra("courseid", "cw1"));
        await(() -> shows(course, "1.1 电路"));
        HomeUi.tapText(course, "1.1 电路"); // opens the section
        HomeUi.tapText(course, "安全规程（图文）");
        Intent lesson = started(course, XYHtmlPDFandTextActivity.class);
        assertEquals("ct2", lesson.getStringExtra("contentid"));
        assertTrue(server.store.joins("u-page-j017").contains("cw1"));
    }
}
