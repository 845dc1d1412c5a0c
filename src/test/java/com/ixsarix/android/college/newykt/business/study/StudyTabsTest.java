package com.ixsarix.android.college.newykt.business.study;

import static com.ixsarix.android.college.newykt.business.study.Screens.clickNear;
import static com.ixsarix.android.college.newykt.business.study.Screens.next;
import static com.ixsarix.android.college.newykt.business.study.Screens.shows;
import static com.ixsarix.android.college.newykt.business.study.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.newykt.business.enterprise.activity.PlanReportActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.SignUpInfo2Activity;
import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.study.activity.CourseWareDetailActivity;
import com.ixsarix.android.college.newykt.business.study.fragment.StudyHomeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import server.StubServer;

/** Jobs 27 and 33-36 from the main screen's Study tab: a sign-up's courses, a finished plan's report, rankings, company courses, live classes. */
@RunWith(RobolectricTestRunner.class)
public class StudyTabsTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The main screen on the Study tab, once the plan the user's company put the user in shows first. */
    private static Activity studyTab() {
        return studyTab("2026年安全生产月培训");
    }

    /** The main screen on the Study tab, once the first row shows the given text. */
    private static Activity studyTab(String firstRow) {
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        main.findViewById(R.id.tab2).performClick();
        waitFor(main, () -> shows(main, firstRow));
        return main;
    }

    private static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The face-capture consent dialog, once it shows. */
    private static Dialog consent() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Screens.text(d.getWindow().getDecorView(), "授权") != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void studyingASignUpAsksForFaceCaptureConsentThenOpensItsCourse() throws Exception {
        String userId = TestLogin.login(server, context(), "13911160001");
        String testUserId = StudyData.paidSignUp(server, context()).substring(2);
        server.store.users.get(userId).addProperty("ifVerified", 1);             // real-name verified (job 8)
        server.store.testUsers.get(testUserId).addProperty("isConfirm", 1);      // materials handed in (job 25)
        Activity main = studyTab("低压电工作业（初训）");
        clickNear(main, "低压电工作业（初训）", R.id.iv_item_study4_list_special_toStudy);
        waitFor(() -> consent() != null);
        Screens.text(consent().getWindow().getDecorView(), "授权").performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(1, server.store.study.get(userId).getAsJsonObject("regs").getAsJsonObject(testUserId).get("isAuthorize").getAsInt());
        Intent course = next(main);
        assertEquals(CourseWareDetailActivity.class.getName(), course.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(CourseWareDetailActivity.class, course).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));     // the detail loads 200 ms after the screen shows
        TextView name = detail.findViewById(R.id.tv_activity_courseware_detail_courseName);
        waitFor(() -> "低压电工作业理论".contentEquals(name.getText()));
    }

    /** Job 25 from the Study tab: a paid sign-up whose materials are not handed in asks for them, then opens the materials screen. */
    @Test
    public void aSignUpWithoutMaterialsAsksForThemThenOpensTheMaterialsScreen() throws Exception {
        String userId = TestLogin.login(server, context(), "13911160006");
        String testUserId = StudyData.paidSignUp(server, context()).substring(2);
        server.store.users.get(userId).addProperty("ifVerified", 1);
        Activity main = studyTab("低压电工作业（初训）");
        clickNear(main, "低压电工作业（初训）", R.id.iv_item_study4_list_special_toStudy);
        Fragment study = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StudyHomeFragment).findFirst().get();
        Field field = StudyHomeFragment.class.getDeclaredField("materialsPopup");
        field.setAccessible(true);
        PopupWindow materials = (PopupWindow) field.get(study);
        waitFor(materials::isShowing);
        shadowOf(main).clearNextStartedActivities();
        materials.getContentView().findViewById(R.id.tv_popupwindow_common_right).performClick();
        Intent form = next(main);
        assertEquals(SignUpInfo2Activity.class.getName(), form.getComponent().getClassName());
        assertEquals(testUserId, form.getStringExtra("testUserId"));
    }

    @Test
    public void aFinishedPlanShowsItsReport() {
        TestLogin.login(server, context(), "13911160002");
        Activity main = studyTab();
        view(main, R.id.tv_fragment_study5_tab3).performClick();
        waitFor(main, () -> shows(main, "2026年春季安规考试"));
        clickNear(main, "2026年春季安规考试", R.id.ll_item_study4_list_plan_top_item);
        Intent intent = next(main);
        assertEquals(PlanReportActivity.class.getName(), intent.getComponent().getClassName());
        Activity report = Robolectric.buildActivity(PlanReportActivity.class, intent).setup().get();
        waitFor(report, () -> shows(report, "86分"));
        assertEquals("完成", text(report, R.id.tv_item_plan_report_finish));
        assertEquals("通过", text(report, R.id.tv_item_plan_report_pass));
        assertEquals("1", text(report, R.id.tv_item_plan_report_ranking));
    }

    @Test
    public void teamAndPersonalRankingsOfMyCompany() {
        TestLogin.login(server, context(), "13911160003");
        Activity main = studyTab();
        waitFor(() -> view(main, R.id.tv_fragment_study5_ranking).getVisibility() == View.VISIBLE);
        view(main, R.id.tv_fragment_study5_ranking).performClick();
        waitFor(main, () -> shows(main, "城东供电公司") && shows(main, "应学习人次：12") && shows(main, "100%"));
        view(main, R.id.iv_fragment_study5_personal).performClick();
        // my own entry first: one plan of the company passed (the ended P4), behind the seed's 6, 5 and 4 passes
        View personal = view(main, R.id.xrv_fragment_study5_xrecyclerView_personal);
        waitFor(main, () -> Screens.text(personal, "我") != null);
        assertEquals("4", text(main, R.id.tv_item_study5_personal_rank));
        assertEquals("1", text(main, R.id.tv_item_study5_personal_passingTimes));
    }

    @Test
    public void myCompanysCoursesByCategory() {
        TestLogin.login(server, context(), "13911160004");
        Activity main = studyTab();
        waitFor(() -> view(main, R.id.tv_fragment_study5_course).getVisibility() == View.VISIBLE);
        view(main, R.id.tv_fragment_study5_course).performClick();
        waitFor(main, () -> shows(main, "防爆电气作业") && shows(main, "低压电工作业理论"));
        clickNear(main, "防爆电气作业", R.id.ll_item_study5_course_tab_item);
        waitFor(main, () -> shows(main, "防爆电气设备（需身份验证）") && !shows(main, "低压电工作业理论"));
    }

    @Test
    public void aLiveClassOpensItsPage() {
        TestLogin.login(server, context(), "13911160005");
        Activity main = studyTab();
        view(main, R.id.tv_fragment_study5_online).performClick();
        waitFor(main, () -> shows(main, "配电房安全巡检直播课"));
        clickNear(main, "配电房安全巡检直播课", R.id.ll_item_live_list_item);
        Intent live = next(main);
        assertEquals(BannerWebActivity.class.getName(), live.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(BannerWebActivity.class, live).setup().get();
        String loaded = shadowOf((WebView) page.findViewById(R.id.wv_banner_web_webView)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(server.url() + "/media/live/1.html?token="));   // the page gets the login
    }
}
