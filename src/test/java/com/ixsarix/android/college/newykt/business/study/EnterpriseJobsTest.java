package com.ixsarix.android.college.newykt.business.study;

import static com.ixsarix.android.college.newykt.business.study.Screens.clickRow;
import static com.ixsarix.android.college.newykt.business.study.Screens.shows;
import static com.ixsarix.android.college.newykt.business.study.Screens.waitFor;
import static com.ixsarix.android.college.newykt.business.study.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.newykt.business.course.activity.AllCourseClassifyActivity;
import com.ixsarix.android.college.newykt.business.enterprise.activity.BindPlanActivity;
import com.ixsarix.android.college.newykt.business.enterprise.activity.EnterpriseTrainActivity;
import com.ixsarix.android.college.newykt.business.enterprise.activity.PlanDetailActivity;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanPeriodPerson;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanQRCode;
import com.ixsarix.android.college.newykt.business.exam.activity.TestActivity;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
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

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Jobs 37-40: binding an enterprise's or an institution's paid plan by its QR code, signing in to an offline class by QR code, place and face, and the enterprise-training home with the local question store. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void bindingAPaidPlanByQrLeavesAnUnpaidOrderWhenTheWalletIsEmpty() {
        String userId = TestLogin.login(server, context(), "13911130001");
        Intent intent = new Intent(context(), BindPlanActivity.class).putExtra("orgId", "ENT-GRID");
        BindPlanActivity bind = Robolectric.buildActivity(BindPlanActivity.class, intent).setup().get();
        waitFor(bind, () -> shows(bind, "城东供电公司") && shows(bind, "2026年安全生产月培训"));
        // the plan popup hands back the plans with the one ticked, the unit popup applies a unit to all
        PlanQRCode plan = new PlanQRCode();
        plan.setPlanId("P2");
        plan.setPlanName("电工进网作业复训");
        plan.setPlanCost(50);
        plan.setCheck(1);
        plan.setCompanyTip(1);
        plan.setPlanUnitVoList(new ArrayList<>());
        List<PlanQRCode> picked = new ArrayList<>();
        picked.add(plan);
        bind.planChoose(picked);
        bind.onClick(unit("U1", "运维一班"));
        bind.findViewById(R.id.tv_activity_bind_plan_bottom_save).performClick();
        bind.pay(4);    // wallet, in the pay popup
        JsonObject[] joined = new JsonObject[1];
        waitFor(() -> (joined[0] = server.store.study.get(userId).getAsJsonObject("plans").getAsJsonObject("P2")) != null);
        JsonObject order = server.store.orders.get(joined[0].get("orderId").getAsString());
        assertEquals("0", order.get("state").getAsString());    // balance 0: the merge pay fails, the order stays unpaid
        assertEquals("U1", joined[0].get("unitId").getAsString());
    }

    @Test
    public void joiningAnInstitutionPlanByQrLeavesItsOrderUnpaidWhenTheWalletIsEmpty() {
        String userId = TestLogin.login(server, context(), "13911130003");
        BindOrgActivity join = Robolectric.buildActivity(BindOrgActivity.class,
                new Intent(context(), BindOrgActivity.class).putExtra("planId", "P3")).setup().get();
        waitFor(join, () -> shows(join, "城东电工培训学校") && shows(join, "高压电工取证班"));
        join.onClick(unit("U9", "社会学员"));     // the unit popup's choice
        join.findViewById(R.id.tv_activity_bind_org_add).performClick();
        join.pay(4);    // wallet, in the pay popup
        JsonObject[] joined = new JsonObject[1];
        waitFor(() -> (joined[0] = server.store.study.get(userId).getAsJsonObject("plans").getAsJsonObject("P3")) != null
                && joined[0].has("orderId"));
        JsonObject order = server.store.orders.get(joined[0].get("orderId").getAsString());
        assertEquals("13", order.get("payType").getAsString());
        assertEquals("0", order.get("state").getAsString());
    }

    private static com.ixsarix.android.college.newykt.business.organization.entity.PlanUnit unit(String id, String name) {
        com.ixsarix.android.college.newykt.business.organization.entity.PlanUnit u = new com.ixsarix.android.college.newykt.business.organization.entity.PlanUnit();
        u.setUnitId(id);
        u.setUnitName(name);
        return u;
    }

    @Test
    public void enterpriseHomeListsMyPlanAndPlanPracticeIsCountedFromTheLocalStore() {
        TestLogin.login(server, context(), "13911130002");
        EnterpriseTrainActivity home = Robolectric.buildActivity(EnterpriseTrainActivity.class,
                new Intent(context(), EnterpriseTrainActivity.class).putExtra("planType", 1)).setup().get();
        waitFor(home, () -> shows(home, "2026年安全生产月培训"));
        // all courses of the company: its categories, the first one's courses as tags
        waitFor(home, () -> home.findViewById(R.id.ll_activity_enterprise_train_all_course).isShown());
        home.findViewById(R.id.ll_activity_enterprise_train_all_course).performClick();
        AllCourseClassifyActivity all = Robolectric.buildActivity(AllCourseClassifyActivity.class, next(home)).setup().get();
        waitFor(all, () -> shows(all, "低压电工作业") && shows(all, "低压电工作业（复审）"));

        // plan practice: the questions come into the local store, a wrong answer is kept there
        Intent practice = new Intent(context(), TestActivity.class).putExtra("planId", "P1").putExtra("objectId", "B-PLAN1")
                .putExtra("lastTestNo", 0).putExtra("testTotal", 6);
        TestActivity test = Robolectric.buildActivity(TestActivity.class, practice).setup().get();
        waitFor(test, () -> shows(test, "低压配电系统"));
        clickRow(test.findViewById(R.id.rv_activity_test_recyclerView), 0, R.id.ll_item_test_item);   // A: wrong (B is right)
        waitFor(test, () -> shows(test, "正确答案：B"));

        PlanPeriodPerson person = new PlanPeriodPerson();
        person.setPlanId("P1");
        person.setPeriodId("PD1");
        person.setStudyTime(120);
        PlanDetailActivity detail = Robolectric.buildActivity(PlanDetailActivity.class,
                new Intent(context(), PlanDetailActivity.class).putExtra("planPeriodPerson", person)).setup().get();
        waitFor(detail, () -> shows(detail, "1/6") && shows(detail, "1道错题") && shows(detail, "低压电工作业理论"));
    }

    @Test
    public void signingInToABookedClassByQrNeedsToBeOnSiteThenAFace() throws Exception {
        String userId = TestLogin.login(server, context(), "13911130004");
        server.store.users.get(userId).addProperty("ifVerified", 1);    // real name done: the face is compared with it
        String offlineUserId = StudyData.paidSignUp(server, context());
        StudyData.post(server, context(), "/ykt-app/offlineClass/addOfflineClassUser",
                "{\"offlineClassId\":\"OC1\",\"offlineUserId\":\"" + offlineUserId + "\"}");   // booked (job 31)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);

        // the Study tab's scan icon; the scanned code is the class's JSON
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        main.findViewById(R.id.tab2).performClick();
        waitFor(main, () -> shows(main, "低压电工作业（初训）"));
        main.findViewById(R.id.iv_fragment_study5_scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(scan, 1018, new Intent().putExtra("scanResult", "{\"param\":\"OC1\"}"));
        ClassSignActivity sign = Robolectric.buildActivity(ClassSignActivity.class, next(main)).setup().get();
        shadowOf(main).clearNextStartedActivities();
        waitFor(sign, () -> shows(sign, "低压电工第3期（周末班）") && sign.findViewById(R.id.ll_activity_class_sign_1).isShown());

        System.setProperty(LocationClient.SETTING, "30.3500,120.1000,杭州市");    // some 10 km away
        sign.findViewById(R.id.tv_activity_class_sign_face).performClick();
        PopupWindow tip = (PopupWindow) field(sign, "popupWindow");
        waitFor(tip::isShowing);
        assertTrue(Screens.text(tip.getContentView(), "不在可签到范围内") != null);
        assertEquals(null, shadowOf(sign).getNextStartedActivity());

        System.setProperty(LocationClient.SETTING, "30.2745,120.1555,杭州市");    // at the school
        tip.dismiss();
        sign.findViewById(R.id.tv_activity_class_sign_face).performClick();
        waitFor(() -> shadowOf(sign).peekNextStartedActivity() != null);
        Intent faceIntent = next(sign);
        assertEquals(ClassSignFaceActivity.class.getName(), faceIntent.getComponent().getClassName());
        ClassSignFaceActivity face = Robolectric.buildActivity(ClassSignFaceActivity.class, faceIntent).setup().get();
        face.findViewById(R.id.take_photo_button).performClick();
        shutter(face);
        waitFor(() -> shadowOf(face).peekNextStartedActivity() != null);
        assertEquals(ClassSignSuccessActivity.class.getName(), next(face).getComponent().getClassName());
        JsonObject signed = server.store.study.get(userId).getAsJsonObject("regs").getAsJsonObject(offlineUserId.substring(2))
                .getAsJsonObject("signs").getAsJsonObject("ST1");
        assertEquals(30.2745, signed.get("lat").getAsDouble(), 1e-6);
        System.clearProperty(LocationClient.SETTING);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The front camera hands the picture it took to the screen's callback, as the device's camera would. */
    private static void shutter(Activity screen) throws Exception {
        Camera camera = (Camera) field(screen, "camera");
        Field jpeg = Camera.class.getDeclaredField("mJpegCallback");
        jpeg.setAccessible(true);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        ((Camera.PictureCallback) jpeg.get(camera)).onPictureTaken(photo.toByteArray(), camera);
    }
}
