/*
 * Drives three web-page screens reached from the Me tab against one StubServer started once for
 * the class. Each test logs in with its own phone through fromMeTab and checks the exact URL the
 * screen's WebView loaded, which is built from the stored login token. It then plays the page's
 * script with callHandler and checks the screen that handler starts or the view it changes. The
 * recruitment test feeds a location through a system property and clears it in a finally block, so
 * later tests never see it.
 */
package com.ixsarix.android.college.newykt.business.userCenter;

import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.field;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.meTab;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.open;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.newykt.business.common.activity.AuthenActivity;
import com.ixsarix.android.college.newykt.business.study.activity.CourseWareDetailActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.BindAlipayActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CardActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CreditActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.RecruitActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Jobs F52 (recruitment), F53 (credit code) and F54 (certificate card): H5 pages opened from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class MeWebPagesJobsTest {
    /**
     * Shared by every test in the class; each test uses a different phone number, so their
     * accounts do not collide in the one server.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    /** Logs in, opens the Me tab, touches the entry and returns the screen it starts, of the given class. */
    private static <T extends Activity> T fromMeTab(String phone, int entry, Class<T> screen) {
        // meTab gives the main screen already on the Me tab; open touches the entry view there and
        // hands back the started screen as the requested class.
        Activity main = meTab(server, phone);
        return open(main, main.findViewById(entry), screen);
    }

    private static String token() {
        // Read again at each use because every fromMeTab logs in anew, so the expected URLs must
        // carry the token of the latest login.
        return TestLogin.prefs(RuntimeEnvironment.getApplication()).getString("token");
    }

    /** What the page's script does: a call through window.WebViewJavascriptBridge.callHandler. */
    private static void callHandler(WebView web, String name, String data) {
        ((BridgeWebView.Native) shadowOf(web).getJavascriptInterface(BridgeWebView.NATIVE_NAME)).send(name, data, "");
        // The bridge handler posts its work to the main looper; idling runs it, so started
        // activities and view changes are visible to the asserts right after the call.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theCardPageLoadsWithTheTokenAndItsCoursewareLinkOpensTheDetail() {
        Activity card = fromMeTab("13700000071", R.id.tv_fragment_user_center_card, CardActivity.class);
        WebView web = card.findViewById(R.id.wv_card_webView);
        // Only the prefix is compared because the time parameter differs on every load.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://app.company.example/index.html#/yktCard?token=" + token() + "&time="));
        // The courseware id in the JSON data must reach the detail screen unchanged as its
        // "courseid" extra, checked two lines below.
        callHandler(web, "coursewareDetail", "{\"coursewareId\":\"cw1\"}");
        Intent detail = shadowOf(card).getNextStartedActivity();
        assertEquals(CourseWareDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("cw1", detail.getStringExtra("courseid"));
    }

    @Test
    public void theCreditCodeNeedsRealNameAndItsPageBindsAlipay() {
        // The same entry leads to AuthenActivity for this account and to CreditActivity for the
        // next one, so the screen chosen depends on the logged-in account's data on the server.
        fromMeTab("13800000002", R.id.ll_fragment_user_center_duplicate_code, AuthenActivity.class);
        Activity credit = fromMeTab("13800000001", R.id.ll_fragment_user_center_duplicate_code, CreditActivity.class);
        WebView web = credit.findViewById(R.id.bwv_activity_credit);
        // Unlike the card URL, this one is compared whole, so no time parameter may be added to
        // it.
        assertEquals("https://credit.app.example/creditCode.html#/?token=" + token(), shadowOf(web).getLastLoadedUrl());
        // The screen's mobile field is filled from a server reply that arrives after the page
        // opens. Waiting until it holds the logged-in phone lets the "mobile" extra checked below
        // match.
        waitFor("head info", () -> "13800000001".equals(field(credit, CreditActivity.class, "mobile")));
        callHandler(web, "bindingAlipay", "");
        Intent bind = shadowOf(credit).getNextStartedActivity();
        assertEquals(BindAlipayActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("13800000001", bind.getStringExtra("mobile"));
    }

    @Test
    public void theRecruitmentPageLoadsForTheCityFoundOrNoneAndAPositionIsCollected() {
        // The property holds latitude, longitude and city separated by commas. The asserted URL
        // shows where each one lands: the city, then the latitude and the longitude.
        System.setProperty("college.location", "31.23,121.47,\u4e0a\u6d77");
        // Both location permissions are granted before the screen starts, so its location request
        // can go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        try {
            Activity recruit = fromMeTab("13700000073", R.id.ll_fragment_user_center_recruit, RecruitActivity.class);
            WebView web = recruit.findViewById(R.id.wv_activity_recruit_webView);
            // idleFor moves the looper clock on 0.5 s, which fires the delayed request; a plain
            // idle runs only tasks already due.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the screen asks for location after 0.5 s
            // The URL is set only once the location result arrives, so it is polled instead of
            // read at once.
            waitFor("page", () -> shadowOf(web).getLastLoadedUrl() != null);
            assertEquals("https://web.training-portal.example/index.html#/recruitment?appName=ykt&city=\u4e0a\u6d77&token="
                    + token() + "&latitude=31.23&longitude=121.47", shadowOf(web).getLastLoadedUrl());

            // Type 2 with isCollect 0 must make the header's collect icon visible. Tapping it must
            // then switch the icon to the checked drawable.
            callHandler(web, "recruitInfo", "{\"type\":2,\"isCollect\":0,\"positionId\":\"p1\",\"shareInfo\":{\"shareUrl\":\"https://s.example/p1\"}}");
            ImageView collect = recruit.findViewById(R.id.iv_head_pic_right);
            assertEquals(View.VISIBLE, collect.getVisibility());
            Touch.tap(collect);
            waitFor("collected", () -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.new_icon_recruit_collect_check);

            // The trailing comma leaves the city empty.
            System.setProperty("college.location", "31.23,121.47,"); // a fix with no city: a few tries, then no city
            WebView noCity = fromMeTab("13700000074", R.id.ll_fragment_user_center_recruit, RecruitActivity.class)
                    .findViewById(R.id.wv_activity_recruit_webView);
            // Capped at 100 tasks, with the URL checked between tasks, so the loop ends as soon as
            // the page loads and cannot spin for ever.
            for (int i = 0; i < 100 && shadowOf(noCity).getLastLoadedUrl() == null; i++) {
                shadowOf(android.os.Looper.getMainLooper()).runOneTask(); // one task at a time: an endless restart never idles
            }
            // With no city found, the page gets an empty city and zero coordinates, not the
            // latitude and longitude from the property.
            assertEquals("https://web.training-portal.example/index.html#/recruitment?appName=ykt&city=&token="
                    + token() + "&latitude=0.0&longitude=0.0", shadowOf(noCity).getLastLoadedUrl());
        } finally {
            // Cleared even when an assert fails, so the location never leaks into other tests.
            System.clearProperty("college.location");
        }
    }

}
