package com.ixsarix.android.college.newykt.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.XYHtmlPDFandTextActivity;
import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.specialwork.activity.ExChangeCenterActivity;
import com.ixsarix.android.college.newykt.business.specialwork.activity.SignUpActivity;
import com.ixsarix.android.college.service.TimerNewService;
import com.ixsarix.android.college.utils.UpdateManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** The Home tab's jobs through their own screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static String login(String id, boolean verified) {
        return HomeUi.login(server, id, verified);
    }

    private static void await(BooleanSupplier done) {
        HomeUi.await(done);
    }

    private static int count(Activity a, int id) {
        View v = a.findViewById(id);
        if (v instanceof AdapterView) {
            return ((AdapterView<?>) v).getAdapter() == null ? 0 : ((AdapterView<?>) v).getAdapter().getCount();
        }
        RecyclerView.Adapter<?> adapter = ((RecyclerView) v).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void homeShowsCategoriesFreeLessonsSignUpAndTheLaunchAdWithNoUpdateOffered() throws Exception {
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        await(() -> count(main, R.id.sgv_fragment_home4_gridView) == 3 && count(main, R.id.sgv_fragment_home4_gridView1) == 3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_fragment_home4_sign_up).getVisibility());
        assertNull(UpdateManager.popupWindow);

        // the launch ad (guide image 206) shows a second later; its picture opens its page
        await(() -> field(main, XYMainToActivity.class, "guidePopup") != null
                && ((PopupWindow) field(main, XYMainToActivity.class, "guidePopup")).isShowing());
        PopupWindow ad = (PopupWindow) field(main, XYMainToActivity.class, "guidePopup");
        ad.getContentView().findViewById(R.id.riv_popupwindow_activity_img).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BannerWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith("http"));
        assertTrue(!ad.isShowing());
    }

    @Test
    public void theLaunchPopupsCouponsAreReceived() throws Exception {
        login("u-home-c005", true);
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        await(() -> field(main, XYMainToActivity.class, "couponPopup") != null);
        ((PopupWindow) field(main, XYMainToActivity.class, "couponPopup")).getContentView().findViewById(R.id.iv_popupwindow_coupon_get).performClick();
        await(() -> server.store.coupons.containsKey("u-home-c005") && !server.store.coupons.get("u-home-c005").isEmpty());
        assertEquals("c1", server.store.coupons.get("u-home-c005").get(0).get("couponId").getAsString());
    }

    @Test
    public void anActivityQuizMarksARightAnswer() throws Exception {
        login("u-home-q006", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.ixsarix.android.college.newykt.business.active.activity.QuestionActivity.class)
                .putExtra("luckDrawId", "q1");
        Activity a = Robolectric.buildActivity(com.ixsarix.android.college.newykt.business.active.activity.QuestionActivity.class, intent).setup().get();
        RecyclerView options = a.findViewById(R.id.rv_activity_question_recyclerView);
        await(() -> options.getAdapter() != null && options.getAdapter().getItemCount() == 3);
        options.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1000, 2000);
        options.findViewById(R.id.ll_item_question_item).performClick();
        TextView first = options.findViewById(R.id.tv_item_question_content);
        assertEquals(a.getResources().getColor(R.color.color_50D5BE), first.getCurrentTextColor());
    }

    @Test
    public void anExchangeCodeIsRedeemedOnceFromTheExchangeCentre() throws Exception {
        login("u-home-x001", true);
        Activity a = Robolectric.buildActivity(ExChangeCenterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_activity_exchange_center_cdKey)).setText("CDK-HV-0001");
        await(() -> Integer.valueOf(1).equals(field(a, ExChangeCenterActivity.class, "verifiedStatus")));
        a.findViewById(R.id.tv_activity_exchange_center_exchange).performClick();
        await(() -> fieldPopup(a) != null);
        PopupWindow popup = fieldPopup(a);
        popup.getContentView().findViewById(R.id.tv_popupwindow_exchange_right).performClick();
        await(() -> server.store.testUsers.values().stream().anyMatch(t -> "u-home-x001".equals(t.get("userId").getAsString())));
        JsonObject t = server.store.testUsers.values().stream().filter(x -> "u-home-x001".equals(x.get("userId").getAsString())).findFirst().get();
        assertEquals("221", t.get("courseIdMin").getAsString());
    }

    private static PopupWindow fieldPopup(Activity a) {
        return (PopupWindow) field(a, a.getClass().getSuperclass(), "exchangePopup");
    }

    private static Object field(Object o, Class<?> type, String name) {
        return HomeUi.field(o, name);
    }

    @Test
    public void signUpOffersTheCategoriesLevelsAndTrainingSitesOfTheServer() throws Exception {
        login("u-home-s002", true);
        Activity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        await(() -> count(a, R.id.sgv_activity_sign_up_gridView1) == 3 && count(a, R.id.sgv_activity_sign_up_gridView2) == 2);
        a.findViewById(R.id.ll_activity_sign_up_org_list).performClick();
        RecyclerView orgs = (RecyclerView) ((PopupWindow) field(a, SignUpActivity.class, "orgPopup")).getContentView()
                .findViewById(R.id.xrv_pop_sign_up_org_list_recyclerView);
        await(() -> orgs.getAdapter() != null && orgs.getAdapter().getItemCount() > 0);
        orgs.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        orgs.layout(0, 0, 1000, 2000);
        View row = orgs.findViewById(R.id.ll_item_sign_up_org_site_item);
        String name = ((TextView) orgs.findViewById(R.id.tv_item_sign_up_org_site_orgName)).getText().toString();
        row.performClick();
        assertEquals(name, ((TextView) a.findViewById(R.id.tv_activity_sign_up_orgName)).getText().toString());
    }

    @Test
    public void aVideoLessonOfAFaceCheckedCourseStopsForTheCheck() throws Exception {
        login("u-home-v007", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.ixsarix.android.college.activity.AliYunPlayerActivity.class)
                .putExtra("URI", server.url() + "/media/lesson/zones.mp4").putExtra("videoName", "zones")
                .putExtra("contentid", "ct31").putExtra("courseid", "cw3").putExtra("coursewareId", "cw3")
                .putExtra("catalogType", 2).putExtra("free", 0).putExtra("newTime", 1).putExtra("time", 600);
        Activity a = Robolectric.buildActivity(com.ixsarix.android.college.activity.AliYunPlayerActivity.class, intent).setup().get();
        // the timer service's minute tick (newTime 1): the player saves the lesson's progress
        a.sendBroadcast(new Intent("com.ixsarix.android.vedio.time"));
        await(() -> Integer.valueOf(4110).equals(field(a, a.getClass(), "mErrorCode")));
        assertTrue(((PopupWindow) field(a, a.getClass(), "mStudyTipPopupwindow")).isShowing());
    }

    @Test
    public void aScannedOrganisationCodeOpensThePlanBinding() throws Exception {
        login("u-home-r008", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        await(() -> main.findViewById(R.id.iv_fragment_home4_scan) != null);
        main.findViewById(R.id.iv_fragment_home4_scan).performClick();
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(com.ixsarix.android.college.newykt.business.main.activity.ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(main).receiveResult(scan, 1018, new Intent().putExtra("scanResult", "orgId=o1"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(com.ixsarix.android.college.newykt.business.enterprise.activity.BindPlanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o1", next.getStringExtra("orgId"));
    }

    @Test
    public void aTextLessonOpensWithItsStudyTimeCounted() throws Exception {
        login("u-home-l004", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XYHtmlPDFandTextActivity.class)
                .putExtra("courseFile", server.url() + "/media/lesson/rules.html").putExtra("courseName", "安全规程（图文）")
                .putExtra("contentid", "ct2").putExtra("catalogType", "0").putExtra("free", 0);
        Activity a = Robolectric.buildActivity(XYHtmlPDFandTextActivity.class, intent).setup().get();
        assertEquals("安全规程（图文）", ((TextView) a.findViewById(R.id.tv_topHeadText_to)).getText().toString());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(TimerNewService.class.getName(), service.getComponent().getClassName());
        assertEquals("ct2", service.getStringExtra("objectId"));
    }
}
