/*
 * Drives the app's screens in Robolectric through the Screens helpers, against a StubServer
 * started once for the class. Each flow is checked in two places: what the screens show and what
 * the server's store recorded. scan simulates a QR read by opening the scanner from the Study tab
 * and feeding the text straight back as its result. payByAlipay goes through the pay popup, and
 * shutter feeds a face photo. The user in every check is whoever TestLogin last stored under
 * elecId, so plan and the sign lookups follow the login or sign-up that each test does first.
 */
package com.ixsarix.android.college.newykt.business.study;

import static com.ixsarix.android.college.newykt.business.study.Screens.follow;
import static com.ixsarix.android.college.newykt.business.study.Screens.shown;
import static com.ixsarix.android.college.newykt.business.study.Screens.tap;
import static com.ixsarix.android.college.newykt.business.study.Screens.tapNear;
import static com.ixsarix.android.college.newykt.business.study.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.newykt.business.course.activity.AllCourseClassifyActivity;
import com.ixsarix.android.college.newykt.business.enterprise.activity.AllPlanActivity;
import com.ixsarix.android.college.newykt.business.enterprise.activity.BindPlanActivity;
import com.ixsarix.android.college.newykt.business.enterprise.activity.EnterpriseTrainActivity;
import com.ixsarix.android.college.newykt.business.enterprise.activity.PlanDetailActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.TestActivity;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.main.activity.ScanActivity;
import com.ixsarix.android.college.newykt.business.organization.activity.BindOrgActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.ClassSignActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.ClassSignFaceActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.ClassSignSuccessActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import server.StubServer;

/**
 * Jobs 37-40: binding an enterprise's or an institution's paid plan by its QR code, signing in to
 * an offline class by QR code, place and face, and the training home an institution plan's link
 * opens, with its plans, a plan's question bank and the institution's courses.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseJobsTest {
    /**
     * Shared by all tests of the class and not stopped here.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    /**
     * The Robolectric application, whose preferences hold the login that the lookups read back.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the current user's record of one plan in the server store, keyed by the elecId saved
     * at login. Gson gives null while the user is not bound to that plan, which lets waitFor poll
     * it.
     */
    private static JsonObject plan(String planId) {
        return server.store.study.get(TestLogin.prefs(context()).getString("elecId")).getAsJsonObject("plans").getAsJsonObject(planId);
    }

    /** The Study tab's scan icon; the camera reads the code, the scanner hands back its text. */
    private static void scan(Activity main, String code) {
        // These permissions are granted first so the scan icon goes on to open ScanActivity, which
        // the next two lines require.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(main, R.id.iv_fragment_study5_scan);
        Intent scanner = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scanner.getComponent().getClassName());
        // Hands the code back to the main screen as if the scanner had read it, with result code
        // 1018 and the text under the scanResult extra.
        shadowOf(main).receiveResult(scanner, 1018, new Intent().putExtra("scanResult", code));
    }

    /** The pay popup: Alipay, then pay; the Alipay stand-in answers that nothing was paid. */
    private static void payByAlipay() {
        // Picks the pay row first and then submits. The tests afterwards only wait for the server
        // to record the order.
        tap(R.id.ll_popupwindow_pay_alipay);
        tap(R.id.tv_popupwindow_pay_submit);
    }

    @Test
    public void bindingAnEnterprisesPaidPlanByQrLeavesItsOrderUnpaid() {
        Activity main = Screens.studyTab(server, "13911130001", "2026年安全生产月培训");
        scan(main, "orgId=ENT-WEST");      // a company whose plans the user is not in yet
        // A company's orgId code opens the plan binding screen.
        follow(main, BindPlanActivity.class);
        waitFor(() -> shown("城西供电公司") != null);
        tap("选择参与的计划");
        // The plan is picked in the chooser popup and confirmed. Its unit is then chosen from the
        // control next to that plan's row.
        tap("2026年冬季配电安全培训");
        tap(R.id.tv_popupwindow_bind_plan_plan_choose_submit);
        tapNear("2026年冬季配电安全培训", R.id.ll_item_bind_plan_list_company_choose);
        tap("配电运检班");
        tap(R.id.tv_popupwindow_bind_org_company_submit);
        // Agreeing to pay brings up the pay popup that payByAlipay works through.
        tap("同意支付并参与");
        payByAlipay();
        // The plan's record appears on binding, but orderId appears only once the order exists, so
        // both are polled.
        waitFor(() -> plan("P5") != null && plan("P5").has("orderId"));
        JsonObject order = server.store.orders.get(plan("P5").get("orderId").getAsString());
        // The order stays unpaid: pay type 19 and state 0. The plan is bound to U4, the unit
        // picked above.
        assertEquals("19", order.get("payType").getAsString());
        assertEquals("0", order.get("state").getAsString());
        assertEquals("U4", plan("P5").get("unitId").getAsString());
    }

    @Test
    public void joiningAnInstitutionsPaidPlanByQrLeavesItsOrderUnpaid() {
        Activity main = Screens.studyTab(server, "13911130003", "2026年安全生产月培训");
        // A bare plan id as the code opens the institution joining screen rather than the plan
        // binding one.
        scan(main, "P3");
        BindOrgActivity join = follow(main, BindOrgActivity.class);
        waitFor(() -> shown("城东电工培训学校") != null && shown("高压电工取证班") != null);
        tap(join, R.id.ll_activity_bind_org_choose);
        // This unit is stored as U9, as the check below expects.
        tap("社会学员");
        tap(R.id.tv_popupwindow_bind_org_company_submit);
        tap(join, R.id.tv_activity_bind_org_add);
        payByAlipay();
        waitFor(() -> plan("P3") != null && plan("P3").has("orderId"));
        JsonObject order = server.store.orders.get(plan("P3").get("orderId").getAsString());
        // The flow matches the company case, but here the order carries pay type 13.
        assertEquals("13", order.get("payType").getAsString());
        assertEquals("0", order.get("state").getAsString());
        assertEquals("U9", plan("P3").get("unitId").getAsString());
    }

    @Test
    public void trainingHomeOfAnInstitutionPlansLinkListsItsPlanAndCountsItsPractice() throws Exception {
        TestLogin.login(server, context(), "13911130002");
        // This value is stored before the main screen is built, so it is in place when the screen
        // starts.
        TestLogin.prefs(context()).putString("isreal", "1");
        // the plan's link opens the main screen with its planId: the training home, then the plan's binding
        Activity main = Robolectric.buildActivity(XYMainToActivity.class,
                new Intent(context(), XYMainToActivity.class).putExtra("planId", "P3")).setup().get();
        EnterpriseTrainActivity home = follow(main, EnterpriseTrainActivity.class);
        View noInstitution = home.findViewById(R.id.iv_activity_enterprise_train_today_no_plan);
        waitFor(noInstitution::isShown);                     // in no institution yet: its picture alone
        StudyData.post(server, context(), "/ykt-app/plan/bindPlanPeriod", "{\"planId\":\"P3\",\"unitId\":\"U9\",\"unitName\":\"社会学员\"}");   // joined (job 38)
        BindOrgActivity join = follow(home, BindOrgActivity.class);
        waitFor(() -> shown("高压电工取证班") != null && shown("支付（¥120.00）并参与") != null);     // its order is still to pay
        // back on the training home: the institution and its courses; the plan starts in a few days
        Screens.back(join, home);
        // The home now shows the institution the user joined on the server, so it has reloaded.
        // Views are searched in the home's own window.
        waitFor(() -> Screens.text(home.getWindow().getDecorView(), "城东电工培训学校") != null
                && Screens.text(home.getWindow().getDecorView(), "低压电工作业理论") != null);
        tap(home, R.id.tv_activity_enterprise_train_allPlan);
        AllPlanActivity all = follow(home, AllPlanActivity.class);
        tap("高压电工取证班");
        PlanDetailActivity detail = follow(all, PlanDetailActivity.class);
        // A fresh plan shows 0 of 10 questions practised, no wrong questions, and its first
        // course.
        waitFor(() -> shown("0/10") != null && shown("0道错题") != null && shown("高压开关设备") != null);
        // The learner count in the detail's course row must read 45.
        assertEquals("45", Screens.text(detail, R.id.tv_item_course_count));      // its learners, as the course lists count them
        tap(detail, R.id.ll_activity_plan_detail_test);
        TestActivity test = follow(detail, TestActivity.class);
        waitFor(() -> shown("低压配电系统") != null);
        tap("A. 110V");                                   // wrong: B is right
        waitFor(() -> shown("正确答案：B") != null);
        Screens.back(test, detail);
        // On return the detail counts the one wrong practice answer: 1/10 and 1道错题.
        waitFor(() -> shown("1/10") != null && shown("1道错题") != null);

        // the institution's course categories, the first one's courses as tags
        tap(home, R.id.ll_activity_enterprise_train_all_course);
        Activity classes = follow(home, AllCourseClassifyActivity.class);
        waitFor(() -> Screens.text(classes.getWindow().getDecorView(), "低压电工作业（复审）") != null);
    }

    @Test
    public void signingInToABookedClassByQrNeedsToBeOnSiteThenAFace() throws Exception {
        // signUp returns the test user id that the server keys this sign-up by. The booking below
        // refers to it with an OU prefix.
        String testUserId = StudyData.signUp(server, "13911130004", "o1", true);
        StudyData.post(server, context(), "/ykt-app/offlineClass/addOfflineClassUser",
                "{\"offlineClassId\":\"OC1\",\"offlineUserId\":\"OU" + testUserId + "\"}");   // booked (job 31)
        // Location permission is granted so the sign screen can ask LocationClient for a place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A front camera at index 0 gives the face screen a camera to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);

        // the scanned code is the class's JSON
        Activity main = Screens.studyTab("低压电工作业（初训）");
        // The scanned code is JSON whose param is the class id OC1.
        scan(main, "{\"param\":\"OC1\"}");
        ClassSignActivity sign = follow(main, ClassSignActivity.class);
        waitFor(() -> shown("低压电工第3期（周末班）") != null && sign.findViewById(R.id.ll_activity_class_sign_1).isShown());

        // The place LocationClient reports is set through this property as latitude, longitude and
        // city, separated by commas.
        System.setProperty(LocationClient.SETTING, "30.3500,120.1000,杭州市");    // some 10 km away
        tap(sign, R.id.tv_activity_class_sign_face);
        waitFor(() -> shown("不在可签到范围内") != null);
        // Out of range, no face screen is started.
        assertNull(shadowOf(sign).peekNextStartedActivity());

        System.setProperty(LocationClient.SETTING, "30.2745,120.1555,杭州市");    // at the school
        // The out-of-range tip is closed before the second tap.
        tap(R.id.tv_pop_common_tip3_know);
        tap(sign, R.id.tv_activity_class_sign_face);
        ClassSignFaceActivity face = follow(sign, ClassSignFaceActivity.class);
        tap(face, R.id.take_photo_button);
        // The picture goes through the screen's own callback, which then opens the success screen.
        shutter(face);
        follow(face, ClassSignSuccessActivity.class);
        // The sign for session ST1 is stored under the sign-up's record in the user's regs.
        JsonObject signed = server.store.study.get(TestLogin.prefs(context()).getString("elecId")).getAsJsonObject("regs")
                .getAsJsonObject(testUserId).getAsJsonObject("signs").getAsJsonObject("ST1");
        // The stored latitude is the one set just before the face step, not the far one.
        assertEquals(30.2745, signed.get("lat").getAsDouble(), 1e-6);
        // Cleared so that later tests start without a set place.
        System.clearProperty(LocationClient.SETTING);
    }

    @Test
    public void aClassWhoseSignInOpensWhileItsScreenIsLeftIsSignedInOnReturn() throws Exception {
        String testUserId = StudyData.signUp(server, "13911130005", "o1", true);
        StudyData.post(server, context(), "/ykt-app/offlineClass/addOfflineClassUser",
                "{\"offlineClassId\":\"OC2\",\"offlineUserId\":\"OU" + testUserId + "\"}");   // its sign-in opens in 10 hours
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity main = Screens.studyTab("低压电工作业（初训）");
        scan(main, "{\"param\":\"OC2\"}");
        ClassSignActivity sign = follow(main, ClassSignActivity.class);
        waitFor(() -> shown("低压电工第4期（晚班）") != null && sign.findViewById(R.id.ll_activity_class_sign_1).isShown());
        // The time text while the window is still closed, kept to detect the change after
        // returning.
        String notYet = Screens.text(sign, R.id.tv_activity_class_sign_signTime1);
        tap(sign, R.id.tv_activity_class_sign_face);
        // Before the window opens, the tap only shows the not-yet toast and starts no face screen.
        waitFor(() -> "未到签到时间".equals(ShadowToast.getTextOfLatestToast()));

        // the user leaves the app; when back, the sign-in has opened
        Field seed = Class.forName("server.EnterpriseRoutes").getDeclaredField("seed");
        seed.setAccessible(true);
        JsonObject window = ((JsonObject) seed.get(null)).getAsJsonArray("signClasses").get(1).getAsJsonObject()
                .getAsJsonArray("signTimes").get(0).getAsJsonObject();
        // -30 means the window opened half an hour ago. The finally block puts back 600 minutes,
        // ten hours ahead, because the static seed outlives this test.
        window.addProperty("startMinutes", -30);
        try {
            // Leaving and returning must refresh the screen from the server. The wait passes only
            // once the time text differs from notYet.
            Screens.leaveAndReturn(sign);
            waitFor(() -> !notYet.equals(Screens.text(sign, R.id.tv_activity_class_sign_signTime1)));
            System.setProperty(LocationClient.SETTING, "30.2751,120.1561,杭州市");    // at the school
            tap(sign, R.id.tv_activity_class_sign_face);
            follow(sign, ClassSignFaceActivity.class);
        } finally {
            window.addProperty("startMinutes", 600);
            System.clearProperty(LocationClient.SETTING);
        }
    }

    @Test
    public void scanningACodeOfAnotherShapeLeavesTheStudyTabUp() {
        Activity main = Screens.studyTab(server, "13911130601", "2026年安全生产月培训");
        scan(main, "userName=张三&userCardNum=330102199001011234&userId=U1");   // a person's code without its "?"
        scan(main, "param=OC1");                                                 // a class code that is no JSON
        // Neither code opens any screen after the scanner, and the main screen stays open.
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    /** The front camera hands the picture it took to the screen's callback, as the device's camera would. */
    private static void shutter(Activity screen) throws Exception {
        // The face screen's private camera field holds the Camera it opened.
        Field field = screen.getClass().getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(screen);
        // mJpegCallback is where Camera keeps the JPEG callback given to takePicture. Calling it
        // directly plays the shutter.
        Field jpeg = Camera.class.getDeclaredField("mJpegCallback");
        jpeg.setAccessible(true);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A 48 by 64 bitmap compressed to JPEG at quality 90 gives the callback real JPEG bytes.
        Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        ((Camera.PictureCallback) jpeg.get(camera)).onPictureTaken(photo.toByteArray(), camera);
    }
}
