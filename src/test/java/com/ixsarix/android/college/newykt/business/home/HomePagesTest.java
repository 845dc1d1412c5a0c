/*
 * Robolectric tests that drive the Home tab's screens against an in-process stub server. Each test
 * logs a user in through HomeUi.login, builds screens, taps, then waits with HomeUi.await for the
 * started intents, the texts on screen or the server's store to reach the expected state. One
 * server and its store serve the whole class, so each test uses its own user id. Where a test
 * needs to see or change requests, it wraps a route's handler with one that records or edits the
 * body and then delegates to the real one.
 */
package com.ixsarix.android.college.newykt.business.home;

import static com.ixsarix.android.college.Touch.tap;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.await;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.field;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.home;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.login;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.open;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.shows;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.started;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.tapRow;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AliYunPlayerActivity;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.activity.XYHtmlPDFandTextActivity;
import com.ixsarix.android.college.newykt.business.common.activity.BaiDuMapActivity;
import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.study.activity.AllTrainActivity;
import com.ixsarix.android.college.newykt.business.study.activity.CourseWareDetailActivity;
import com.ixsarix.android.college.newykt.business.study.activity.EstimateListActivity;
import com.ixsarix.android.college.newykt.business.study.activity.FreeCoursewareListActivity;
import com.ixsarix.android.college.newykt.business.study.activity.OrgSiteActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CCInviteActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.FaceRealActivity;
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
import server.Store;
import server.StubServer;

/** The Home tab's pages: banner page and its share, courses, lessons, customer service, training, tutors. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
    /**
     * Shared by every test; its store keeps the users, joins and records that earlier tests added.
     */
    private static StubServer server;

    /**
     * One server for the whole class, started before any test runs.
     */
    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    /**
     * Shuts the shared server once the last test has run.
     */
    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** The bodies of the calls the server gets on the path from now on. */
    private static List<String> calls(String path) {
        // Copy-on-write so that the handler can add bodies while the test reads the list.
        List<String> seen = new CopyOnWriteArrayList<>();
        // The current handler is taken before it is replaced, so the wrapper can hand every call
        // on and the replies stay as they were.
        Router.Handler real = server.router().handler(path);
        server.router().on(path, call -> {
            // String.valueOf records a call with no body as "null" instead of throwing.
            seen.add(String.valueOf(call.json));
            return real.handle(call);
        });
        return seen;
    }

    /**
     * Permissions go to the application's shadow, so the screen's runtime checks pass; tests grant
     * them before the tap that needs them.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void aBannerPageOpensAndItsShareAsksForLoginThenOffersTheShareBoard() {
        // Recording starts before anything is tapped, so a share record from any later step would
        // land in the list.
        List<String> shares = calls("elec/shareRecord/saveShareRecord");
        // Only the privacy flag is set here; no token is stored, so the share tap below meets a
        // logged-out user.
        TestLogin.prefs(RuntimeEnvironment.getApplication()).putString("privacy", "1");
        BannerWebActivity page = HomeUi.bannerPage(home());
        WebView web = page.findViewById(R.id.wv_banner_web_webView);
        // Only the prefix is checked, because the token appended to the URL depends on the login
        // state.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/media/activity/safety-month.html?token="));
        TextView share = page.findViewById(R.id.tv_head_right);
        assertEquals("分享", share.getText().toString());

        tap(share); // logged out: login first, back here
        // The default of 0 means a result of 1 proves the login intent carried the "back" extra.
        assertEquals(1, started(page, LoginToActivity.class).getIntExtra("back", 0));

        // Logging in after the page is open: the second tap on the same share view must now pass
        // the login check.
        login(server, "u-page-b013", true);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(share);
        // the share board stand-in shows no board: nothing is shared, so nothing is recorded
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shares.isEmpty());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aCategoryListsItsCoursesAndACourseShowsDetailsCatalogReviewsAndItsSites() {
        login(server, "u-page-c015", true);
        // Another user's join of cw1 is in the store before the list loads, so the learner count
        // includes it.
        server.store.joins("u-page-c014").add("cw1"); // another user studies the course
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = home();
        AdapterView<?> categories = main.findViewById(R.id.sgv_fragment_home4_gridView1);
        // tapText asserts at once, so the category grid must have rows before the tap.
        await(() -> categories.getChildCount() > 0);
        tapText(main, "低压电工作业");
        AllTrainActivity list = open(AllTrainActivity.class, started(main, AllTrainActivity.class));
        // Counted across all users in the store rather than fixed, since other tests may also join
        // cw1; with only u-page-c014 holding it, joined is 1 and the list must show "121人学习".
        long joined = server.store.courseJoins.values().stream().filter(j -> j.contains("cw1")).count();
        await(() -> shows(list, (120 + joined) + "人学习")); // the 120 of the seed and those who joined here
        // Row 0 counts only rows that hold the item view, so list headers are passed over.
        tapRow(list.findViewById(R.id.xrv_activity_all_train_recyclerView), 0, R.id.ll_item_all_train_item);

        CourseWareDetailActivity course = open(CourseWareDetailActivity.class, started(list, CourseWareDetailActivity.class));
        await(() -> shows(course, "低压电工作业理论") && shows(course, "第一章 基础") && shows(course, "讲解清楚，很实用。"));
        // The review count as the detail page shows it.
        assertEquals("2", ((TextView) course.findViewById(R.id.tv_activity_courseware_detail_estimate_num)).getText().toString());
        tap(course.findViewById(R.id.ll_activity_courseware_detail_site));
        Activity sites = open(OrgSiteActivity.class, started(course, OrgSiteActivity.class));
        // sitesShown looks only at the list on screen, since the pager keeps the other tab's list
        // off it.
        await(() -> sitesShown(sites, "市电工培训中心") && sitesShown(sites, "江滨职业学校"));
        assertFalse(sitesShown(sites, "城北安全学院")); // it trains for other courses
        assertFalse(sitesShown(sites, "市安全生产考试中心")); // an exam site, not a training one
        // Switching to the exam tab: the exam centre appears and the training-only school drops
        // out.
        tapText(sites, "考点");
        await(() -> sitesShown(sites, "市安全生产考试中心") && sitesShown(sites, "市电工培训中心") && !sitesShown(sites, "江滨职业学校"));

        // the map of a site 60 m away from the user
        System.setProperty("college.location", "30.2605,120.1700,杭州市");
        // The property is cleared in finally so that it does not outlast this step, even if an
        // assertion fails.
        try {
            // After the tab switch, the list on screen is the exam tab's one.
            ViewGroup examSites = (ViewGroup) HomeUi.onScreen(sites.getWindow().getDecorView(), R.id.xrv_fragment_org_site_xRecyclerView);
            // Only the row showing the exam centre has its location view tapped; if no row
            // matches, nothing is tapped and the wait in started fails.
            for (int i = 0; i < examSites.getChildCount(); i++) {
                if (HomeUi.shows(examSites.getChildAt(i), "市安全生产考试中心")) {
                    tap(examSites.getChildAt(i).findViewById(R.id.ll_item_org_site_location));
                }
            }
            Activity map = open(BaiDuMapActivity.class, started(sites, BaiDuMapActivity.class));
            assertEquals("市安全生产考试中心", map.getIntent().getStringExtra("taskPlaceName"));
            // 60 m shown in kilometres: 60 / 1000 = 0.06, so the text is "0.06KM".
            await(() -> shows(map, "0.06KM"));
        } finally {
            System.clearProperty("college.location");
        }

        // back on the course, its reviews below the catalog
        tap(course.findViewById(R.id.ll_activity_courseware_detail_allEstimate));
        // The course screen stays alive after the sites screen was opened, so its views can still
        // be tapped.
        Activity reviews = open(EstimateListActivity.class, started(course, EstimateListActivity.class));
        await(() -> shows(reviews, "不错，稍快。"));
        tap(reviews.findViewById(R.id.ll_back_to_black));
        // The back view finishes the reviews screen.
        assertTrue(reviews.isFinishing());
    }

    /** Whether the site list of the tab on the screen shows the site. */
    private static boolean sitesShown(Activity sites, String name) {
        // Null while no site list is on screen, which counts as not shown.
        View list = HomeUi.onScreen(sites.getWindow().getDecorView(), R.id.xrv_fragment_org_site_xRecyclerView);
        return list != null && HomeUi.shows(list, name);
    }

    @Test
    public void aFreeCourseIsReviewed() {
        login(server, "u-page-f016", true);
        Activity main = home();
        // The "more" view leads to the free course list.
        tap(main.findViewById(R.id.ll_fragment_home4_more));
        Activity list = open(FreeCoursewareListActivity.class, started(main, FreeCoursewareListActivity.class));
        tapRow(list.findViewById(R.id.xrv_activity_free_courseware_list_xRecyclerView), 0, R.id.ll_item_free_courseware_list_item);

        CourseWareDetailActivity course = open(CourseWareDetailActivity.class, started(list, CourseWareDetailActivity.class));
        View write = course.findViewById(R.id.ll_activity_courseware_detail_estimate);
        // Waits until the write-a-review view is visible, since tapping it before then would do
        // nothing useful.
        await(() -> shows(course, "电气识图") && write.getVisibility() == View.VISIBLE);
        tap(write);
        // The popup is reached by reflection, because the screen exposes it no other way.
        View popup = ((PopupWindow) field(course, "estimatePopup")).getContentView();
        tap(popup.findViewById(R.id.iv_popupwindow_estimate_star4));
        ((EditText) popup.findViewById(R.id.et_popupwindow_estimate_ilustrate)).setText("图例讲得清楚");
        tap(popup.findViewById(R.id.ll_popupwindow_estimate_estimate));
        // After submitting, the new review shows, the write view is hidden and the count goes to
        // one.
        await(() -> shows(course, "图例讲得清楚") && write.getVisibility() == View.GONE);
        assertEquals("1", ((TextView) course.findViewById(R.id.tv_activity_courseware_detail_estimate_num)).getText().toString());
    }

    /** A course as a plan's course list opens it (course.adapter.CoursewareAdapter of PlanDetailActivity / EnterpriseTrainActivity), once its catalog shows. */
    private static CourseWareDetailActivity planCourse(String coursewareId, String section) {
        // The screen is built directly with the extras given in the comment above, skipping the
        // plan screens.
        CourseWareDetailActivity course = open(CourseWareDetailActivity.class, new Intent()
                .putExtra("newTime", 1).putExtra("bigCourstid", 2).putExtra("courseid", coursewareId));
        // Waits for the catalog so that tapText finds the section right away.
        await(() -> shows(course, section));
        return course;
    }

    /** Taps the lesson and waits for the study tip the course shows; gives its title. */
    private static String stopsWith(CourseWareDetailActivity course, String lesson) {
        // The popup is fetched before the tap, so the wait can poll isShowing on it.
        PopupWindow tip = (PopupWindow) field(course, "verifyPopup");
        tapText(course, lesson);
        await(tip::isShowing);
        return ((TextView) tip.getContentView().findViewById(R.id.tv_popupwindow_study_tip_title)).getText().toString();
    }

    @Test
    public void aPlanLessonWaitsForTheFaceCheckAndStopsOnASecondDeviceAndAfterTheDaysEightClassHours() {
        // The phone's token is kept, so the test can switch back to it later.
        String phone = login(server, "u-page-v018", true);
        server.store.joins("u-page-v018").add("cw3");
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CourseWareDetailActivity course = planCourse("cw3", "1.1 区域划分"); // a section of one lesson is the lesson
        PopupWindow tip = (PopupWindow) field(course, "verifyPopup");
        View tipButton = tip.getContentView().findViewById(R.id.tv_popupwindow_study_tip_submit);
        // With no face check stored for today, the first tap shows the identity-check tip.
        assertEquals("身份验证", stopsWith(course, "1.1 区域划分"));
        tap(tipButton); // 立即认证
        Intent face = started(course, FaceRealActivity.class);
        // Today's face check is written straight to the store, as the face screen's comparison
        // would leave it.
        server.store.faceChecks.put("u-page-v018", Store.today()); // the face compared there (job 9)
        // Returning a result to the course screen runs its onActivityResult, which closes the tip.
        shadowOf(course).receiveResult(face, 2005, null);
        assertFalse(tip.isShowing());
        tapText(course, "1.1 区域划分");
        // A dialog asks before playing on mobile data; its continue button is tapped.
        HomeUi.tapInDialog("继续播放"); // on mobile data
        assertEquals("ct31", started(course, AliYunPlayerActivity.class).getStringExtra("contentid"));

        // the same user logged in on a tablet while the phone studies
        TestLogin.prefs(RuntimeEnvironment.getApplication()).putString("token", server.store.newToken("u-page-v018"));
        assertEquals("您的账号已在别处学习", stopsWith(course, "1.1 区域划分"));
        tap(tipButton); // 知道了
        // back on the phone, with the day's eight class hours studied
        TestLogin.prefs(RuntimeEnvironment.getApplication()).putString("token", phone);
        // merge adds a full day's allowance of minutes to whatever the user|date key already
        // holds, so the day counts as full.
        server.store.studyMinutes.merge("u-page-v018|" + Store.today(), Store.CLASS_HOUR_MINUTES * Store.MAX_CLASS_HOURS_A_DAY, Integer::sum);
        assertEquals("今日已学满（8学时）", stopsWith(course, "1.1 区域划分"));
    }

    @Test
    public void customerServiceIsCalledOrChattedWithFromTheFloatingButton() {
        login(server, "u-page-s019", true);
        grant(Manifest.permission.CALL_PHONE);
        Activity main = home();
        // The floating button opens the panel that holds the call and chat entries.
        tap(main.findViewById(R.id.iv_fragment_home3_online_consultation));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_fragment_home3_online_consultation).getVisibility());

        tap(main.findViewById(R.id.ll_fragment_home3_tel));
        // The dial intent has no component, so it is matched by action instead of by class.
        Intent dial = started(main, i -> Intent.ACTION_DIAL.equals(i.getAction()));
        assertEquals("tel:400-000-0000", dial.getDataString());

        tap(main.findViewById(R.id.ll_fragment_home3_online));
        Activity chat = open(BannerWebActivity.class, started(main, BannerWebActivity.class));
        // The chat opens in the same web screen as the banner, on the service page with a token.
        assertTrue(shadowOf((WebView) chat.findViewById(R.id.wv_banner_web_webView)).getLastLoadedUrl().startsWith(server.url() + "/media/service.html?token="));
    }

    @Test
    public void thePreExamTrainingIsCountedAndWeChatNotInstalledLeavesTheHomeTab() {
        // Recording starts before login, so the click's buried-point call cannot be missed.
        List<String> points = calls("general/buriedPoint/open/addBuriedPoint");
        login(server, "u-page-t020", true);
        Activity main = home();
        // Drains every intent started so far, so the later check sees only what the tap started.
        HomeUi.hasStarted(main, i -> true);
        tap(main.findViewById(R.id.ll_fragment_home4_train));
        // Waits for a point whose body names YKT_APP_4, the count for the training tap.
        await(() -> points.stream().anyMatch(p -> p.contains("YKT_APP_4")));
        // Only intents with a component count, so an intent aimed at another app would not fail
        // this check.
        assertFalse(HomeUi.hasStarted(main, i -> i.getComponent() != null));
        assertFalse(main.isFinishing());
    }

    @Test
    public void tutorsJoinWithTheAgentIdAndTheInvitePageShowsItsCode() {
        login(server, "u-page-h021", true);
        Activity main = home();
        tap(main.findViewById(R.id.ll_fragment_home4_teacher_hire));
        TeacherHireActivity hire = open(TeacherHireActivity.class, started(main, TeacherHireActivity.class));
        // The join URL carries the agent id, so the tap waits until the screen has loaded it.
        await(() -> "1".equals(field(hire, "agentId")));
        tap(hire.findViewById(R.id.btn_join_us));
        assertTrue(started(hire, BannerWebActivity.class).getStringExtra("url").endsWith("#/recruit?agentId=1"));

        // The main screen built at the start is still alive and is tapped again.
        tap(main.findViewById(R.id.ll_fragment_home4_old_new));
        Activity invite = open(CCInviteActivity.class, started(main, CCInviteActivity.class));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.teacherCode).getVisibility());

        // an agent goes straight to the tutoring page
        server.store.users.get("u-page-h021").addProperty("isAgent", 1);
        Activity again = home();
        // Waits until the current fragment holds its head info, which the tap below reads.
        await(() -> field(field(again, "currentFragment"), "headInfo") != null);
        tap(again.findViewById(R.id.ll_fragment_home4_teacher_hire));
        assertTrue(started(again, BannerWebActivity.class).getStringExtra("url").endsWith("#/tutoring"));
    }

    @Test
    public void aPlanCourseIsJoinedWhenOneOfItsLessonsIsOpened() {
        login(server, "u-page-j017", true);
        CourseWareDetailActivity course = planCourse("cw1", "1.1 电路");
        // The first tap expands the section; the second opens the lesson inside it.
        tapText(course, "1.1 电路"); // opens the section
        tapText(course, "安全规程（图文）");
        Intent lesson = started(course, XYHtmlPDFandTextActivity.class);
        assertEquals("ct2", lesson.getStringExtra("contentid"));
        // Opening the lesson left the course in the user's joins on the server.
        assertTrue(server.store.joins("u-page-j017").contains("cw1"));
    }

    /** A paid course's fee row shows once the course arrives; the floating tabs move down with it, off the fee. */
    @Test
    public void aPaidCoursesFeeIsNotUnderTheFloatingTabs() {
        login(server, "u-page-f018", true);
        // Opened as a paid course, so the fee row is laid out.
        CourseWareDetailActivity course = open(CourseWareDetailActivity.class, new Intent().putExtra("courseid", "cw2").putExtra("free", 2));
        // The fee text means the course has arrived and the layout has moved.
        await(() -> shows(course, "198.00"));
        // Each array gets x then y in screen coordinates.
        int[] fee = new int[2], tabs = new int[2];
        course.findViewById(R.id.ll_activity_courseware_detail_money).getLocationOnScreen(fee);
        course.findViewById(R.id.ll_activity_courseware_detail_tab_real).getLocationOnScreen(tabs);
        // For example, a fee row at y 400 and 60 high needs the tabs to start at 460 or lower on
        // the screen.
        assertTrue(tabs[1] >= fee[1] + course.findViewById(R.id.ll_activity_courseware_detail_money).getHeight());
    }

    @Test
    public void anotherTrainingTabListsItsOwnCoursesAfterMoreOfTheFirstWereLoaded() {
        // the server pages one course at a time, so that 低压电工作业's two courses fill two pages
        String path = "ykt-app/courseware/pageCourseware";
        // The real handler is kept, both to delegate to and to put back in finally.
        Router.Handler real = server.router().handler(path);
        server.router().on(path, call -> {
            // Every request body is rewritten to ask for one course, so the swipe below must load
            // the second page.
            call.json.addProperty("pageSize", 1);
            return real.handle(call);
        });
        try {
            login(server, "u-page-t031", true);
            Activity main = home();
            AdapterView<?> categories = main.findViewById(R.id.sgv_fragment_home4_gridView1);
            await(() -> categories.getChildCount() > 0);
            tapText(main, "低压电工作业");
            AllTrainActivity list = open(AllTrainActivity.class, started(main, AllTrainActivity.class));
            await(() -> shows(list, "低压电工作业理论"));
            // The swipe loads the next page of the first tab.
            com.ixsarix.android.college.Touch.swipe(list.findViewById(R.id.xrv_activity_all_train_recyclerView), true);
            await(() -> shows(list, "低压电工作业复审"));

            tapText(list, "高压电工作业");
            await(() -> shows(list, "高压开关设备"));
            // The first tab's courses are gone, so the new tab's list replaced the old rows rather
            // than adding to them.
            assertFalse(shows(list, "低压电工作业理论"));
        } finally {
            // Puts the real handler back, so later tests get normal pages.
            server.router().on(path, real);
        }
    }
}
