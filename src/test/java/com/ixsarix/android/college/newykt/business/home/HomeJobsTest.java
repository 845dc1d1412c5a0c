/*
 * Walks the Home tab of the main screen in Robolectric against a stub server shared by all tests,
 * whose store the tests seed beforehand and read back afterwards to check what the app sent. Each
 * test logs a user in through HomeUi, builds the main screen or takes it from HomeUi.home, taps
 * views, and polls with await until server replies have reached the UI. Popups are reached through
 * fields the screens keep, read by name with HomeUi.field. Started activities are read from the
 * shadows and then opened by hand with open, so each hop of a flow is checked before the next
 * screen runs.
 */
package com.ixsarix.android.college.newykt.business.home;

import static com.ixsarix.android.college.Touch.tap;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.await;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.field;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.home;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.open;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.shows;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.started;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.tapInDialog;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.tapText;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AliYunPlayerActivity;
import com.ixsarix.android.college.newykt.business.active.activity.QuestionActivity;
import com.ixsarix.android.college.newykt.business.enterprise.activity.BindPlanActivity;
import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.main.activity.ScanActivity;
import com.ixsarix.android.college.newykt.business.specialwork.activity.ExChangeCenterActivity;
import com.ixsarix.android.college.newykt.business.specialwork.activity.SignUpActivity;
import com.ixsarix.android.college.newykt.business.study.fragment.StudyHomeFragment;
import com.ixsarix.android.college.newykt.business.userCenter.activity.InvoiceListActivity;
import com.ixsarix.android.college.service.TimerNewService;
import com.ixsarix.android.college.utils.UpdateManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.StubServer;

/** The Home tab's jobs from the main screen: launch ad and update, coupons, quiz, lessons, exchange codes, scan. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Besides serving requests, its store is used directly to seed orders and to inspect coupons
     * and sign-ups.
     */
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
        // Hands the shared server and the verified flag on to HomeUi.login; no caller in this
        // class uses the returned string.
        return HomeUi.login(server, id, verified);
    }

    private static int count(Activity a, int id) {
        AdapterView<?> v = a.findViewById(id);
        // An AdapterView that has no adapter yet counts as empty, so a poll can call this before
        // the grid is filled instead of throwing.
        return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
    }

    private static PopupWindow popup(Object screen, String name) {
        // The field can still be null before the screen has created its popup, which is why shown
        // checks for null before asking isShowing.
        return (PopupWindow) field(screen, name);
    }

    /** Waits for the screen's popup (a field it keeps) to show. */
    private static View shown(Object screen, String name) {
        // Both checks sit inside the poll because the popup is created and shown later than the
        // screen; the launch ad, for instance, comes about a second after start.
        await(() -> popup(screen, name) != null && popup(screen, name).isShowing());
        return popup(screen, name).getContentView();
    }

    @Test
    public void homeShowsCategoriesFreeLessonsAndSignUpAndItsLaunchAdOpensItsPage() {
        login("u-home-a001", true);
        server.store.newOrder("u-home-a001", 30, "11", "报名费").addProperty("state", "1"); // paid by the test: an order to invoice
        ActivityController<XYMainToActivity> screen = Robolectric.buildActivity(XYMainToActivity.class).setup();
        Activity main = screen.get();
        // count returns 0 until each grid has an adapter, so the poll waits for both home grids to
        // hold the three seeded entries.
        await(() -> count(main, R.id.sgv_fragment_home4_gridView) == 3 && count(main, R.id.sgv_fragment_home4_gridView1) == 3);
        assertTrue(shows(main, "安全规程（图文）") && shows(main, "防爆电气作业") && shows(main, "特种作业报名"));
        assertNull(UpdateManager.popupWindow); // the app runs the latest version

        // the launch ad (guide image 206) shows a second later; its picture opens its page
        View ad = shown(main, "guidePopup");
        tap(ad.findViewById(R.id.riv_popupwindow_activity_img));
        // Only the end of the url is compared; the part before it is the stub server's address.
        assertTrue(started(main, BannerWebActivity.class).getStringExtra("url").endsWith("/media/activity/welcome.html"));
        assertFalse(popup(main, "guidePopup").isShowing());

        // an invoice notice (type 4) shows its bar, which opens 我的发票; that marks the notices read
        await(() -> main.findViewById(R.id.ll_fragment_home4_notice).isShown());
        tap(main.findViewById(R.id.ll_fragment_home4_notice));
        Activity list = open(InvoiceListActivity.class, started(main, InvoiceListActivity.class));
        // The invoice list shows a loading dialog, and back is tapped only once no shown dialog is
        // still showing.
        await(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing)); // its loading closed
        tap(list.findViewById(R.id.ll_back_to_black));
        assertTrue(list.isFinishing());
        // Pausing and resuming runs the main screen's resume path, where the notice bar is checked
        // again and now hides because the notices were read.
        screen.pause().resume(); // back on Home
        await(() -> !main.findViewById(R.id.ll_fragment_home4_notice).isShown());
        // A paid order added after the read brings the bar back on the next resume.
        server.store.newOrder("u-home-a001", 221, "11", "报名费").addProperty("state", "1"); // an order paid after it was read
        screen.pause().resume();
        await(() -> main.findViewById(R.id.ll_fragment_home4_notice).isShown());
    }

    @Test
    public void anOlderAppIsOfferedTheLatestVersionToDownloadOrPutOff() {
        Application app = RuntimeEnvironment.getApplication();
        // Lowering the installed versionCode in the shadow package manager makes this app older
        // than the version the stub server offers, which is what brings up the update popup.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1340;
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        await(() -> UpdateManager.popupWindow != null && UpdateManager.popupWindow.isShowing());
        View update = UpdateManager.popupWindow.getContentView();
        assertEquals("V2.70", ((TextView) update.findViewById(R.id.tv_popupwindow_update_versionCode)).getText().toString());
        assertEquals("学习记录更清楚，报名流程更顺畅。", ((TextView) update.findViewById(R.id.tv_popupwindow_update_updateContent)).getText().toString());
        tap(update.findViewById(R.id.iv_popupwindow_update_download));
        // The download button fires an ACTION_VIEW intent whose data is the apk link on the stub
        // server.
        Intent download = started(main, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals(server.url() + "/media/app/college-2.70.apk", download.getDataString());
        tap(update.findViewById(R.id.tv_popupwindow_update_dismiss)); // not a forced update: put off
        // Putting the update off clears the static popupWindow field rather than only hiding the
        // popup.
        assertNull(UpdateManager.popupWindow);
    }

    @Test
    public void theLaunchCouponsAreReceivedAndThenUsedForASignUp() {
        login("u-home-c005", true);
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        tap(shown(main, "guidePopup").findViewById(R.id.iv_popupwindow_active_close)); // the launch ad over it
        View coupons = shown(main, "couponPopup");
        await(() -> shows(coupons, "报名立减20元"));
        tap(coupons.findViewById(R.id.iv_popupwindow_coupon_get));
        // Taking the coupon shows a tip inside the popup instead of closing it, and the store then
        // holds coupon c1 for this user.
        await(() -> coupons.findViewById(R.id.ll_popupwindow_coupon_tip).isShown());
        assertEquals("c1", server.store.coupons.get("u-home-c005").get(0).get("couponId").getAsString());
        // The same button, tapped a second time, leads on to sign-up and closes the popup.
        tap(coupons.findViewById(R.id.iv_popupwindow_coupon_get)); // now: use it
        started(main, SignUpActivity.class);
        assertFalse(popup(main, "couponPopup").isShowing());
    }

    /** The banner's activity page starts its quiz (its script calls the app's activityExam). */
    private static QuestionActivity quizFromTheBanner() {
        BannerWebActivity page = HomeUi.bannerPage(home());
        // The page's script is stood in for by calling the web view's native bridge interface
        // directly with the activityExam handler name, a JSON body carrying the draw id q1, and an
        // empty third argument.
        WebView web = page.findViewById(R.id.wv_banner_web_webView);
        ((BridgeWebView.Native) shadowOf(web).getJavascriptInterface(BridgeWebView.NATIVE_NAME)).send("activityExam", "{\"luckDrawId\":\"q1\"}", "");
        return open(QuestionActivity.class, started(page, QuestionActivity.class));
    }

    /** Answers the question once it shows with its time running out. */
    private static void answer(QuestionActivity quiz, String question, String option) {
        TextView time = quiz.findViewById(R.id.tv_activity_question_time);
        // A question counts as ready only when its text shows, the time label ends in "s" and the
        // quiz's timer field is set, so the tap lands while a countdown runs.
        await(() -> shows(quiz, question) && time.getText().toString().endsWith("s") && HomeUi.field(quiz, "timer") != null);
        RecyclerView options = quiz.findViewById(R.id.rv_activity_question_recyclerView);
        // The options live in a RecyclerView, so the option's view must exist and be shown before
        // its text can be tapped.
        await(() -> HomeUi.find(options, option) != null && HomeUi.find(options, option).isShown());
        tapText(quiz, option);
    }

    /** The result popup the quiz ends on: its body shows the success or the fail picture. */
    private static int result(QuestionActivity quiz) {
        View body = shown(quiz, "popupWindow").findViewById(R.id.ll_popupwindow_question_body);
        // The popup's outcome is read from the drawable resource its body background was created
        // from, as recorded by the shadow.
        return shadowOf(body.getBackground()).getCreatedFromResId();
    }

    @Test
    public void anActivityQuizEndsOnTheRightPopupForRightAnswersAndOnTheFailPopupForAWrongOne() {
        login("u-home-q006", true);
        QuestionActivity quiz = quizFromTheBanner();
        answer(quiz, "保护接地线用什么颜色标识？", "A.黄绿双色");
        TextView first = HomeUi.find(quiz.getWindow().getDecorView(), "A.黄绿双色");
        // A right answer turns the chosen option's text to color_50D5BE.
        assertEquals(quiz.getResources().getColor(R.color.color_50D5BE), first.getCurrentTextColor());
        // answer waits for the second question, which appears only after the first one's time has
        // run out.
        answer(quiz, "漏电保护器可以防止触电。", "A.正确"); // once the first question's time is up
        assertEquals(R.drawable.new_background_question_success, result(quiz));

        // A second user starts the quiz afresh so that the wrong-answer path is not mixed with the
        // first run.
        login("u-home-q007", true);
        QuestionActivity another = quizFromTheBanner();
        answer(another, "保护接地线用什么颜色标识？", "B.蓝色");
        assertEquals(R.drawable.new_background_question_fail, result(another));
        // After a wrong first answer the quiz ends on the fail popup without ever showing the
        // second question.
        assertFalse(shows(another, "漏电保护器可以防止触电。"));
    }

    @Test
    public void aFreeLessonOfTheHomeTabPlaysWithItsStudyTimer() {
        login("u-home-v007", true);
        Activity main = home();
        await(() -> shows(main, "欧姆定律（视频）"));
        tapText(main, "欧姆定律（视频）");
        // Confirming this dialog is what lets the lesson go on to the player.
        tapInDialog("继续播放"); // on mobile data
        Activity player = open(AliYunPlayerActivity.class, started(main, AliYunPlayerActivity.class));
        assertEquals("ct1", player.getIntent().getStringExtra("contentid"));
        // Playing also starts TimerNewService. Its intent carries the lesson's content id as
        // objectId and objectType 1.
        Intent timer = HomeUi.startedService(TimerNewService.class);
        assertEquals("ct1", timer.getStringExtra("objectId"));
        assertEquals(1, timer.getIntExtra("objectType", 0)); // a lesson's minutes
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static JsonObject signUpOf(String userId, String course) {
        // Scans every stored sign-up for the first one with this user and course. If none matches,
        // the result is null and a later get on it throws.
        return server.store.testUsers.values().stream()
                .filter(t -> userId.equals(t.get("userId").getAsString()) && course.equals(t.get("courseIdMin").getAsString()))
                .findFirst().orElse(null);
    }

    @Test
    public void anExchangeCodeIsRedeemedInTheCentreAndACopiedOneIsOfferedByTheScreenInFront() {
        login("u-home-x001", true);
        Activity main = home();
        tap(main.findViewById(R.id.ll_fragment_home4_exchange));
        ExChangeCenterActivity centre = open(ExChangeCenterActivity.class, started(main, ExChangeCenterActivity.class));
        ((EditText) centre.findViewById(R.id.et_activity_exchange_center_cdKey)).setText("CDK-HV-0001");
        // Typing the code starts a check with the server, and exchange is tapped only once the
        // centre's verifiedStatus field has become 1.
        await(() -> Integer.valueOf(1).equals(field(centre, "verifiedStatus")));
        tap(centre.findViewById(R.id.tv_activity_exchange_center_exchange));
        View offer = shown(centre, "exchangePopup");
        assertTrue(shows(offer, "培训类型：高压电工作业（初训）"));
        tap(offer.findViewById(R.id.tv_popupwindow_exchange_right));
        tap(shown(centre, "exchangeSuccessPopup").findViewById(R.id.tv_popupwindow_exchange_success_left)); // stay here
        // A successful exchange clears the code field, and the store then has the user's sign-up
        // for course 221 marked paid.
        assertEquals("", ((EditText) centre.findViewById(R.id.et_activity_exchange_center_cdKey)).getText().toString());
        assertEquals(1, signUpOf("u-home-x001", "221").get("payState").getAsInt());
        tap(main.findViewById(R.id.ll_fragment_home4_exchange)); // the centre again lists the code
        Activity records = open(ExChangeCenterActivity.class, started(main, ExChangeCenterActivity.class));
        // On the second visit the centre lists the used code with its outcome; redeeming it again
        // only brings the refusal toast.
        await(() -> shows(records, "CDK-HV-0001") && shows(records, "兑换成功"));
        ((EditText) records.findViewById(R.id.et_activity_exchange_center_cdKey)).setText("CDK-HV-0001");
        await(() -> Integer.valueOf(1).equals(field(records, "verifiedStatus")));
        tap(records.findViewById(R.id.tv_activity_exchange_center_exchange));
        await(() -> toast().contains("兑换码已被使用"));
        tap(records.findViewById(R.id.ll_back_to)); // back on the main screen
        // Two seconds of main-looper time let the closing centre and its toast settle before the
        // clipboard part starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // a code copied from a message: back in the app, the main screen offers it
        clipboard().setPrimaryClip(ClipData.newPlainText("", "【e电工云课堂兑换码】CDK-LV-0001复制这条消息，打开APP即可兑换"));
        // The main screen reads the clipboard when it is built, picks out the code after the
        // marker text, and looks up its training type.
        XYMainToActivity again = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        View copied = shown(again, "exchangePopup");
        assertTrue(shows(copied, "培训类型：低压电工作业（初训）"));
        // Once offered, the clip is overwritten with a single space.
        assertEquals(" ", clipboard().getPrimaryClip().getItemAt(0).getText().toString()); // offered once
        tap(copied.findViewById(R.id.tv_popupwindow_exchange_right));
        tap(shown(again, "exchangeSuccessPopup").findViewById(R.id.tv_popupwindow_exchange_success_right)); // 去学习
        // Choosing to study switches the main screen's currentFragment to the study home.
        await(() -> field(again, "currentFragment") instanceof StudyHomeFragment);
        assertEquals(1, signUpOf("u-home-x001", "211").get("payState").getAsInt());

        // back in the app and at once (within its second) into the exchange centre: the screen in front offers the code
        clipboard().setPrimaryClip(ClipData.newPlainText("", "【e电工云课堂兑换码】CDK-LV-0002复制这条消息"));
        ActivityController<XYMainToActivity> back = Robolectric.buildActivity(XYMainToActivity.class).setup();
        tap(back.get().findViewById(R.id.ll_fragment_home4_exchange));
        // The centre is opened at once after the main screen starts. The pending offer then goes
        // to the centre in front, and the main screen's exchangePopup field stays null.
        Intent toCentre = started(back.get(), ExChangeCenterActivity.class);
        // Pausing the main screen mirrors it going behind the centre before the centre opens.
        back.pause();
        ExChangeCenterActivity front = open(ExChangeCenterActivity.class, toCentre);
        assertTrue(shows(shown(front, "exchangePopup"), "CDK-LV-0002"));
        assertNull(field(back.get(), "exchangePopup"));
    }

    @Test
    public void aCopiedExchangeCodeAfterOtherTextIsOfferedToo() {
        login("u-home-x002", true);
        // Text before the marker does not stop the code from being picked out of the clip.
        clipboard().setPrimaryClip(ClipData.newPlainText("", "张师傅分享给你：【e电工云课堂兑换码】CDK-LV-0002复制这条消息"));
        XYMainToActivity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        assertTrue(shows(shown(main, "exchangePopup"), "CDK-LV-0002"));
    }

    @Test
    public void aScannedOrganisationCodeOpensThePlanBinding() {
        Activity main = tappedScan("u-home-r008");
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's answer comes back with result code 1018 and a scanResult of the form
        // orgId=o1, and the id after orgId= is passed on to BindPlanActivity.
        shadowOf(main).receiveResult(scan, 1018, new Intent().putExtra("scanResult", "orgId=o1"));
        assertEquals("o1", started(main, BindPlanActivity.class).getStringExtra("orgId"));
    }

    @Test
    public void theFlashlightLightsAtOneTapAfterTheGalleryWasOpen() {
        Activity main = tappedScan("u-home-r009");
        ActivityController<ScanActivity> screen = Robolectric.buildActivity(ScanActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
        ScanActivity scan = screen.get();
        TextView light = scan.findViewById(R.id.tv_flash_light);
        // The first tap lights the flashlight, which switches the label to the text asserted next.
        tap(light);
        assertEquals("关闭闪光灯", light.getText().toString());

        tap(scan.findViewById(R.id.iv_select_pic));
        Intent gallery = shadowOf(scan).getNextStartedActivityForResult().intent;
        // Pause and stop, then restart, then the cancelled result, then resume: the order Android
        // runs when a covering activity returns. This brings the camera back up before the light
        // is tried again.
        screen.pause().stop(); // the gallery covers the scanner, whose camera (and light) stops
        screen.restart();
        shadowOf(scan).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        screen.resume();
        tap(light);
        // A single tap after the return must light it again, so the label reads the same as
        // before.
        assertEquals("关闭闪光灯", light.getText().toString());
    }

    /** Logs the user in with camera and storage granted, and taps the Home tab's scan icon. */
    private Activity tappedScan(String user) {
        login(user, true);
        // Granting camera and storage up front keeps permission prompts out of the scan flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = home();
        tap(main.findViewById(R.id.iv_fragment_home4_scan));
        // peek leaves the queued scan request in place for the caller to take with
        // getNextStartedActivityForResult.
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        return main;
    }
}
