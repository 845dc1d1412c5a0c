/*
 * Runs the old course screens under Robolectric, each test logging in against one stub server and
 * then reading the server's store directly to check what the screens sent. Courses open through
 * openCourse, which returns only once the course name has appeared, so later taps land on a loaded
 * screen. The payment test depends on its order of steps: failed payments, then a credited
 * balance, then a paid order, all checked against the same store entries. The video tests stand in
 * for the device by shadowing the network, the media metadata and the surface callbacks.
 */
package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.media.MediaMetadataRetriever;
import android.net.NetworkInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.newykt.business.course.activity.CoursePayActivity;
import com.ixsarix.android.college.newykt.business.study.activity.CourseWareDetailActivity;
import com.ixsarix.android.college.widget.BanSeekBar;

import androidx.viewpager.widget.ViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.Store;
import server.StubServer;

/** O3: the old course detail: rating, joining a paid courseware and its payment; the new detail's join of a paid one. */
@RunWith(RobolectricTestRunner.class)
public class OldCourseDetailTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aRatingIsSavedAndTheScreenReturnsOne() throws Exception {
        OldScreens.loginAsSeedUser(server);
        Intent start = new Intent(OldScreens.context(), PingjiaActivity.class)
                .putExtra("courseid", "OW1").putExtra("collectionType", "0"); // an old courseware, as XYkeJianActivity opens it
        PingjiaActivity screen = OldScreens.start(PingjiaActivity.class, start);
        Touch.tap(screen.findViewById(R.id.image_xingxing4));
        ((EditText) screen.findViewById(R.id.ilustrate)).setText("讲得清楚");
        Touch.tap(screen.findViewById(R.id.tijiao_pinglun));
        // waitFor polls isFinishing rather than checking once, which gives the submit time to
        // complete before the result code is read.
        assertTrue(OldScreens.waitFor(screen::isFinishing));
        // A result code of 1 is what the rating screen hands back to its caller once the rating is
        // saved.
        assertEquals(1, shadowOf(screen).getResultCode());
    }

    /**
     * An old courseware (OW2, 30 yuan, as the old home and lists open it) is joined with an unpaid
     * order and goes on to its payment: Alipay leaves it unpaid, the wallet is refused while the
     * balance is short and pays it once the balance covers it.
     */
    @Test
    public void aPaidOldCoursewareGoesOnToItsPayment() throws Exception {
        OldScreens.loginAsSeedUser(server);
        XYkeJianActivity course = openCourse("OW2", "高压电工实操");
        Touch.tap(course.findViewById(R.id.canyugaikejian));
        // Returns the intent the course screen started for CoursePayActivity; its outTradeNo extra
        // is the key of the order in the store.
        Intent payment = OldScreens.started(course, CoursePayActivity.class);
        JsonObject order = server.store.orders.get(payment.getStringExtra("outTradeNo"));
        assertEquals("OW2", Store.str(order, "coursewareId"));
        // The amount of 30 matches OW2's price, with a delta of 0 for an exact match.
        assertEquals(30d, order.get("amount").getAsDouble(), 0);

        CoursePayActivity pay = OldScreens.start(CoursePayActivity.class, payment);
        TextView wallet = pay.findViewById(R.id.tv_activity_course_pay_wallet);
        // The seed balance does not cover 30, so the wallet line shows 余额不足 before any payment is
        // tried.
        assertTrue(OldScreens.waitFor(() -> wallet.getText().toString().contains("余额不足")));
        // Alipay is chosen and submitted first, then the wallet is chosen and submitted; neither
        // of them completes the payment here.
        Touch.tap(pay.findViewById(R.id.ll_activity_course_pay_alipay));
        Touch.tap(pay.findViewById(R.id.tv_activity_course_pay_submit));
        Touch.tap(pay.findViewById(R.id.ll_activity_course_pay_wallet));
        Touch.tap(pay.findViewById(R.id.tv_activity_course_pay_submit));
        OldScreens.idle(1000); // neither pays: the screen stays
        // State "0" means the order is still unpaid; the same order object reads "1" after the
        // wallet payment further down.
        assertEquals("0", Store.str(order, "state"));
        // A course reopened while its order is unpaid offers 去支付 in place of joining.
        assertEquals("去支付", ((TextView) openCourse("OW2", "高压电工实操").findViewById(R.id.canyugaikejian)).getText().toString());

        server.store.balances.put(OldScreens.USER_ID, 50d); // only a test credits a balance
        // A new payment screen is started from the same intent so that it loads the credited
        // balance, instead of reusing the one that showed the short balance.
        CoursePayActivity again = OldScreens.start(CoursePayActivity.class, payment);
        TextView enough = again.findViewById(R.id.tv_activity_course_pay_wallet);
        // A balance of 50 is shown with two decimals inside full-width brackets, with no shortage
        // text.
        assertTrue(OldScreens.waitFor(() -> enough.getText().toString().equals("（¥50.00）")));
        Touch.tap(again.findViewById(R.id.ll_activity_course_pay_wallet));
        Touch.tap(again.findViewById(R.id.tv_activity_course_pay_submit));
        assertTrue(OldScreens.waitFor(again::isFinishing));
        assertEquals("1", Store.str(order, "state"));
        // The payment takes the price out of the balance: 50 − 30 = 20.
        assertEquals(20d, server.store.balance(OldScreens.USER_ID), 0);
        XYkeJianActivity course2 = openCourse("OW2", "高压电工实操");
        TextView joined = course2.findViewById(R.id.canyugaikejian);
        // contentEquals is used because getText returns a CharSequence and not a String.
        assertTrue(OldScreens.waitFor(() -> "已参与".contentEquals(joined.getText())));
        Touch.tap(OldScreens.find(course2, "目录")); // its lessons, from the catalog route the new screens use
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(course2, "第一节 操作票") != null));
    }

    /** The new course detail, as a plan's course list opens it, joins paid cw2 with an unpaid order when a lesson opens. */
    @Test
    public void theNewDetailJoinsAPaidCourseWithAnUnpaidOrder() throws Exception {
        // Uses the new login path in place of the seed login that the old-screen tests use.
        TestLogin.login(server, OldScreens.context(), OldScreens.PHONE);
        CourseWareDetailActivity course = OldScreens.start(CourseWareDetailActivity.class, new Intent()
                .putExtra("newTime", 1).putExtra("bigCourstid", 2).putExtra("courseid", "cw2"));
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(course, "1.1 操作") != null));
        Touch.tap(OldScreens.find(course, "1.1 操作"));
        Touch.tap(OldScreens.find(course, "倒闸操作（视频）"));
        // Opening the lesson is what triggers the join, and that happens asynchronously, so the
        // test polls the store's joins.
        assertTrue(OldScreens.waitFor(() -> server.store.joins(OldScreens.USER_ID).contains("cw2")));
        // The join record's payDetailNo is the key of its order in the store.
        String orderNo = Store.str(server.store.joinsOf(OldScreens.USER_ID).get("cw2"), "payDetailNo");
        JsonObject order = server.store.orders.get(orderNo);
        assertEquals(198d, order.get("amount").getAsDouble(), 0);
        assertEquals("0", Store.str(order, "state"));
        // unpaidOrderNo looks the order up from the join record and must find the same unpaid
        // order.
        assertEquals(orderNo, server.store.unpaidOrderNo(server.store.joinsOf(OldScreens.USER_ID).get("cw2")));
    }

    /** A joined old courseware's video plays on a Wi-Fi device that has no mobile radio. */
    @Test
    public void aVideoPlaysOnAWifiDeviceWithoutMobileRadio() throws Exception {
        OldScreens.loginAsSeedUser(server);
        ConnectivityManager network = (ConnectivityManager) OldScreens.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Setting the mobile entry to null makes the device report no mobile network at all, only
        // the Wi-Fi one.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Wi-Fi is made the active network so that any connectivity check sees a connected Wi-Fi
        // link.
        shadowOf(network).setActiveNetworkInfo(wifi);
        XYkeJianActivity course = openCourse("OW1", "低压电工基础");
        TextView join = course.findViewById(R.id.canyugaikejian);
        Touch.tap(join);
        assertTrue(OldScreens.waitFor(() -> "已参与".contentEquals(join.getText())));
        ((ViewPager) course.findViewById(R.id.pager)).setCurrentItem(1, false); // swiped to 目录
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(course, "第一节 电路的组成") != null));
        // The chapter is tapped first so that its lessons appear, then the lesson itself is
        // tapped.
        Touch.tap(OldScreens.find(course, "第一节 电路的组成"));
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(course, "电路的组成") != null));
        Touch.tap(OldScreens.find(course, "电路的组成"));
        // started gives the intent for the player, and its videoName extra names the lesson that
        // was tapped.
        assertEquals("电路的组成", OldScreens.started(course, AliYunPlayerActivity.class).getStringExtra("videoName"));
    }


    /** A video opened again at its last place (5:00) counts only the seconds played since, not the five minutes skipped. */
    @Test
    public void aVideoResumedAtItsLastPlaceCountsOnlyTheTimePlayedSince() throws Exception {
        OldScreens.loginAsSeedUser(server);
        String video = "/sdcard/ct1.mp4";
        // A duration of 600000 ms (10 minutes) lets a resume point at 5:00 fall inside the video.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
        // lastTime is in seconds: 300 is 5:00, which matches the progress check in milliseconds
        // below.
        AliYunPlayerActivity player = OldScreens.start(AliYunPlayerActivity.class, new Intent(OldScreens.context(), AliYunPlayerActivity.class)
                .putExtra(AliYunPlayerActivity.URI, video).putExtra("contentid", "ct1").putExtra("lastTime", 300).putExtra("free", 1));
        SurfaceView surface = (SurfaceView) ((ViewGroup) player.findViewById(R.id.GLViewContainer)).getChildAt(0);
        // Robolectric's fake holder does not create a surface by itself, so each registered
        // callback is called by hand.
        for (SurfaceHolder.Callback window : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            window.surfaceCreated(surface.getHolder()); // the window gives the video its surface
        }
        BanSeekBar bar = player.findViewById(R.id.progress);
        // Progress above 300000 ms (300 s × 1000) shows that playback resumed past 5:00.
        assertTrue(OldScreens.waitFor(() -> bar.getProgress() > 300000));
        OldScreens.idle(3000);
        // After about 3000 ms of play the counted time must lie between 3000 and 5000 ms; a count
        // that included the skipped five minutes would be at least 300000.
        assertTrue(bar.getProgressValueAll() + " ms", bar.getProgressValueAll() >= 3000 && bar.getProgressValueAll() <= 5000);
    }

    /**
     * Waits until the course name is shown, so the caller gets a screen whose detail has loaded.
     */
    private static XYkeJianActivity openCourse(String id, String name) throws InterruptedException {
        Intent intent = new Intent(OldScreens.context(), XYkeJianActivity.class).putExtra("courseid", id);
        XYkeJianActivity course = OldScreens.start(XYkeJianActivity.class, intent);
        TextView shown = course.findViewById(R.id.courseName);
        assertTrue(OldScreens.waitFor(() -> name.contentEquals(shown.getText())));
        return course;
    }
}
