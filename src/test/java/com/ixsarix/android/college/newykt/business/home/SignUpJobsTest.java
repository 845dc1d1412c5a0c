/*
 * Drives the certificate sign-up flow from the Home tab in Robolectric against a StubServer that
 * is started once for the class, and reads outcomes directly from server.store (testUsers, orders,
 * balances). Each test logs in its own user, opens the sign-up form through signUpFromHome, and
 * lets submit pick a site and a payment and confirm. Assertions then check whether a sign-up
 * record exists for that user and what state its order is in. The wallet test goes on through the
 * five material pages of SignUpInfo2Activity and then the confirm and success screens. Store data
 * builds up across tests, which is why each test uses a different user id.
 */
package com.ixsarix.android.college.newykt.business.home;

import static com.ixsarix.android.college.Touch.tap;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.await;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.field;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.home;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.login;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.open;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.started;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.tapInDialog;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.tapRow;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.common.activity.AuthenActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.SignUpInfo2Activity;
import com.ixsarix.android.college.newykt.business.exam.activity.SignUpInfoConfirmActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.SignUpSuccessActivity;
import com.yalantis.ucrop.UCropActivity;
import com.ixsarix.android.college.newykt.business.specialwork.activity.SignUpActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.StubServer;

/** C24 certificate sign-up from the Home tab (site, payment, the real-name rule) and C25 its materials. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest {
    /**
     * One server is shared by every test in the class, so its store keeps records from earlier
     * tests.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        // Started before any test runs and stopped after the last one.
        server = StubServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** The Home tab's sign-up button opens the sign-up form. */
    private static SignUpActivity signUpFromHome() {
        Activity main = home();
        tap(main.findViewById(R.id.btn_fragment_home4_sign_up));
        // started returns the intent that main launched for SignUpActivity, and open builds the
        // activity from that intent.
        return open(SignUpActivity.class, started(main, SignUpActivity.class));
    }

    /** Chooses the nearest training site, the payment of the popup's row, and confirms the sign-up. */
    private static void submit(SignUpActivity a, int payRow) {
        AdapterView<?> levels = a.findViewById(R.id.sgv_activity_sign_up_gridView2);
        // Waits until the level grid holds at least one item, so the form has its data before the
        // site and payment are chosen.
        await(() -> levels.getAdapter() != null && levels.getAdapter().getCount() > 0);
        tap(a.findViewById(R.id.ll_activity_sign_up_org_list));
        // A PopupWindow's content is not part of the activity's view tree, so the popup is fetched
        // from the activity's orgPopup field and searched directly.
        RecyclerView orgs = ((PopupWindow) field(a, "orgPopup")).getContentView().findViewById(R.id.xrv_pop_sign_up_org_list_recyclerView);
        // Row 0 is the first site in the list.
        tapRow(orgs, 0, R.id.ll_item_sign_up_org_site_item);
        tap(a.findViewById(R.id.ll_activity_sign_up_payType));
        // payRow is a view id inside the payment popup, such as R.id.rl_popupwindow_pay_wallet.
        tap(((PopupWindow) field(a, "paymentPopup")).getContentView().findViewById(payRow));
        // a second tap within half a second counts as a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(a.findViewById(R.id.tv_activity_sign_up_submit));
        // The submit tap raises a confirmation dialog, and its 确认 button is what actually sends
        // the sign-up.
        tapInDialog("确认");
    }

    /**
     * Scans every testUsers record for the one whose userId matches, and returns null when there
     * is none; tests use that null to show no sign-up was created.
     */
    private static JsonObject signUpOf(String userId) {
        return server.store.testUsers.values().stream().filter(t -> userId.equals(t.get("userId").getAsString())).findFirst().orElse(null);
    }

    @Test
    public void aSignUpWithoutRealNameIsSentToAuthentication() {
        // The false flag is passed only here, for the user who is expected to be sent to
        // AuthenActivity instead of being signed up.
        login(server, "u-sign-a001", false);
        SignUpActivity a = signUpFromHome();
        submit(a, R.id.rl_popupwindow_pay_alipay);
        started(a, AuthenActivity.class);
        // The redirect happens before anything is stored, so no record exists for this user.
        assertNull(signUpOf("u-sign-a001"));
    }

    @Test
    public void aSignUpConfirmedWithoutATrainingSiteAsksForOne() {
        login(server, "u-sign-o006", true);
        SignUpActivity a = signUpFromHome();
        AdapterView<?> levels = a.findViewById(R.id.sgv_activity_sign_up_gridView2);
        await(() -> levels.getAdapter() != null && levels.getAdapter().getCount() > 0);
        // Submits without opening the site popup at all, so no training organization has been
        // chosen.
        tap(a.findViewById(R.id.tv_activity_sign_up_submit));
        tapInDialog("确认");
        await(() -> toast().contains("请选择培训机构"));
        // The missing site stops the sign-up before a record is created.
        assertNull(signUpOf("u-sign-o006"));
    }

    @Test
    public void anAlipaySignUpStaysUnpaid() {
        login(server, "u-sign-p003", true);
        SignUpActivity a = signUpFromHome();
        submit(a, R.id.rl_popupwindow_pay_alipay);
        // Alipay still creates the record and a toast about payment, but the order is left unpaid.
        await(() -> signUpOf("u-sign-p003") != null && toast().contains("支付"));
        JsonObject t = signUpOf("u-sign-p003");
        // The order is found through the record's payDetailId; state "0" means unpaid and "1"
        // means paid, as the wallet test shows.
        assertEquals("0", server.store.orders.get(t.get("payDetailId").getAsString()).get("state").getAsString());
        // The materials page is never opened for an unpaid sign-up.
        assertFalse(HomeUi.hasStarted(a, i -> i.getComponent() != null && SignUpInfo2Activity.class.getName().equals(i.getComponent().getClassName())));
    }

    @Test
    public void aWeChatSignUpFindsWeChatNotInstalledAndStaysUnpaid() {
        login(server, "u-sign-x005", true);
        SignUpActivity a = signUpFromHome();
        submit(a, R.id.rl_popupwindow_pay_wechat);
        // The test environment has no WeChat client, so the app reports that and goes no further.
        await(() -> toast().contains("微信未安装"));
        JsonObject t = signUpOf("u-sign-x005");
        // The record exists but its order stays at state "0".
        assertEquals("0", server.store.orders.get(t.get("payDetailId").getAsString()).get("state").getAsString());
    }

    /** A picture picked from the album for the page's photo area: the sheet's album choice, the picker's answer. */
    private static void pickPicture(SignUpInfo2Activity info, int area, File picture) {
        tap(info.findViewById(area));
        tapInDialog("从手机相册选择");
        Intent pick = started(info, i -> Intent.ACTION_PICK.equals(i.getAction()));
        // Finds the ACTION_PICK intent the sheet launched and returns RESULT_OK with the file's
        // URI, as a gallery would.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static void next(SignUpInfo2Activity info) {
        // Waits one second before tapping Next, for the same double-tap reason noted in submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(info.findViewById(R.id.tv_activity_sign_up_info2_next));
    }

    @Test
    public void theWalletPaysTheSignUpOnceItHoldsThePriceAndItsMaterialsAreGivenInFiveSteps() throws Exception {
        login(server, "u-sign-w002", true);
        // Granting these permissions up front means the photo and album steps are not stopped by
        // permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sdcard"); // the device's shared storage, which the one-inch photo page asks about
        SignUpActivity a = signUpFromHome();
        submit(a, R.id.rl_popupwindow_pay_wallet);
        // The first attempt runs while the wallet is short, so it is refused and no record is
        // made.
        await(() -> toast().contains("钱包余额不足"));
        assertNull(signUpOf("u-sign-w002"));

        server.store.balances.put("u-sign-w002", 1000d); // money put in by the test
        SignUpActivity again = signUpFromHome();
        // The reopened form must load the new balance before submitting, or it would still see the
        // old, too-small amount.
        await(() -> (double) field(again, "walletBalance") == 1000d);
        submit(again, R.id.rl_popupwindow_pay_wallet);
        // A wallet payment goes straight on to the materials page.
        Intent paid = started(again, SignUpInfo2Activity.class);
        JsonObject t = signUpOf("u-sign-w002");
        // The intent carries the new record's testUserId.
        assertEquals(t.get("testUserId").getAsString(), paid.getStringExtra("testUserId"));
        assertEquals("1", server.store.orders.get(t.get("payDetailId").getAsString()).get("state").getAsString());
        // The balance drops by exactly testPayCost; for a cost of 200 it would go from 1000 to
        // 800, and 0.001 allows for double rounding.
        assertEquals(1000d - t.get("testPayCost").getAsDouble(), server.store.balance("u-sign-w002"), 0.001);

        // A 300×200 gray JPEG in the cache directory is used as every picture the steps pick.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // Step one: the ID card's front and back.
        SignUpInfo2Activity info = open(SignUpInfo2Activity.class, paid);
        await(() -> info.findViewById(R.id.rl_fragment_sign_up_cer_front) != null);
        next(info);
        // Tapping Next with no pictures gives a toast asking for the portrait side.
        await(() -> toast().contains("请上传人面像"));
        pickPicture(info, R.id.rl_fragment_sign_up_cer_front, picture);
        // The take-photo label hides once a picture is set, so that is the signal the pick was
        // accepted.
        await(() -> info.findViewById(R.id.tv_fragment_sign_up_cer_front_take_photo).getVisibility() == View.GONE);
        pickPicture(info, R.id.rl_fragment_sign_up_cer_back, picture);
        await(() -> info.findViewById(R.id.tv_fragment_sign_up_cer_back_take_photo).getVisibility() == View.GONE);
        next(info);

        await(() -> info.findViewById(R.id.et_fragment_sign_up_base_info_name) != null);
        await(() -> "男".equals(((TextView) info.findViewById(R.id.tv_fragment_sign_up_base_info_sex)).getText().toString())); // read from the ID number
        // Step two: education comes from a dialog, while address and work unit are typed.
        tap(info.findViewById(R.id.ll_fragment_sign_up_base_info_edu));
        tapInDialog("高中或同等学历");
        ((EditText) info.findViewById(R.id.et_fragment_sign_up_base_info_userAddress)).setText("电网路2号");
        ((EditText) info.findViewById(R.id.et_fragment_sign_up_base_info_workCorp)).setText("市供电所");
        next(info);

        // Step three: the education certificate.
        await(() -> info.findViewById(R.id.tv_fragment_sign_up_edu_take_photo) != null);
        pickPicture(info, R.id.tv_fragment_sign_up_edu_take_photo, picture);
        await(() -> info.findViewById(R.id.tv_fragment_sign_up_edu_take_photo).getVisibility() == View.GONE);
        next(info);

        // Step four: the one-inch photo, which goes through UCrop after it is picked.
        await(() -> info.findViewById(R.id.rl_activity_sign_up_one_inch_take_photo) != null);
        pickPicture(info, R.id.rl_activity_sign_up_one_inch_take_photo, picture);
        Intent crop = started(info, UCropActivity.class);
        Activity cropper = open(UCropActivity.class, crop);
        HomeUi.tapText(cropper, "完成");
        // Robolectric does not pass results between activities, so the cropper's result code and
        // intent are handed back to info by hand.
        shadowOf(info).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        await(() -> info.findViewById(R.id.tv_fragment_sign_up_one_inch_take_photo).getVisibility() == View.GONE);
        next(info);

        // Step five: the signature pad.
        await(() -> info.findViewById(R.id.lpv_fragment_sign_up_sign_linePathView) != null);
        View pad = info.findViewById(R.id.lpv_fragment_sign_up_sign_linePathView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page readies its pad
        // A down, move, up stroke from (10,10) through (60,40) to (90,50) over 40 ms draws a line,
        // so the pad holds a signature.
        long at = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(at, at + 40, MotionEvent.ACTION_UP, 90, 50, 0));
        next(info);

        // After the last step the confirm screen opens, and its Next button leads to the success
        // screen.
        Intent confirm = started(info, SignUpInfoConfirmActivity.class);
        Activity check = open(SignUpInfoConfirmActivity.class, confirm);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(check.findViewById(R.id.tv_activity_sign_up_info_confirm_next));
        Activity done = open(SignUpSuccessActivity.class, started(check, SignUpSuccessActivity.class));
        // The record is read again by its testUserId key, to see what the confirm step saved.
        JsonObject t2 = server.store.testUsers.get(t.get("testUserId").getAsString());
        assertEquals(1, t2.get("isConfirm").getAsInt());
        assertEquals("市供电所", t2.get("workCorp").getAsString());
        assertEquals("高中或同等学历", t2.get("edu").getAsString());
        tap(done.findViewById(R.id.ll_activity_sign_up_success_confirm)); // 去学习: the Study tab
        // getIntExtra defaults to 0, so the check fails if the tab extra is missing.
        assertEquals(2, started(done, XYMainToActivity.class).getIntExtra("tab", 0));
    }
}
