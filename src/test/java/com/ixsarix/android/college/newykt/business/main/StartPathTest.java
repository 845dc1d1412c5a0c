/*
 * Checks the app's start path in Robolectric. The tests confirm the manifest's Application class
 * and launcher, check that the guide's start button stores isFirst and hands off to the main
 * screen, check that the splash fails its signature check in an unsigned test build and launches
 * nothing, and check that the main screen's privacy popup keeps showing until it is accepted. A
 * StubServer is started for the class so any requests these screens make get an answer.
 */
package com.ixsarix.android.college.newykt.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.main.activity.GuideToActivity;
import com.ixsarix.android.college.newykt.business.main.activity.MainToActivity;
import com.ixsarix.android.college.utils.ElecApplication;
import com.ixsarix.android.college.utils.SharedPrefsHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import server.StubServer;

/** The start path as the manifest declares it: Application class, launcher, first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void manifestStartsElecApplicationAndLaunchesTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ElecApplication);
        // The application's static instance is the same object Robolectric created.
        assertSame(app, ElecApplication.getInstance());
        // The launch intent comes from the manifest's launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals("com.ixsarix.android.college.newykt.business.main.activity.MainToActivity",
                launch.getComponent().getClassName());
    }

    @Test
    public void guideStartButtonStoresIsFirstAndOpensTheMainScreen() {
        // setup runs the activity through create, start and resume.
        ActivityController<GuideToActivity> controller = Robolectric.buildActivity(GuideToActivity.class).setup();
        GuideToActivity guide = controller.get();
        ViewPager pager = guide.findViewById(R.id.vp_activity_guide_to);
        // false skips the page animation.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false); // swiped to the last page
        shadowOf(Looper.getMainLooper()).idle();
        Touch.tap(guide.findViewById(R.id.tv_activity_guide_to_start));

        assertEquals("1", SharedPrefsHelper.getInstance(guide).getString("isFirst"));
        Intent next = shadowOf(guide).getNextStartedActivity();
        // The started intent must target the class named by GuideToActivity.MAIN_SCREEN.
        assertEquals(GuideToActivity.MAIN_SCREEN, next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /**
     * The splash under an unsigned build (Robolectric's package has no signatures): after its one
     * second it runs the signature check, which cannot read a certificate and throws, so the app
     * closes instead of opening the guide or the main screen.
     */
    @Test
    public void unsignedSplashFailsTheSignatureCheckAndOpensNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(MainToActivity.class).setup().get();
        RuntimeException failure = null;
        // Runs up to 500 rounds of idle plus a 20 ms sleep, about ten seconds, and stops at the
        // first RuntimeException that a posted task throws.
        for (int i = 0; i < 500 && failure == null; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                failure = e;
            }
            Thread.sleep(20);
        }
        // Searches the cause's stack trace, or the exception's own trace when there is no cause,
        // for a SignCheck frame.
        assertTrue("the signature check fails", failure != null && java.util.Arrays.toString(
                (failure.getCause() != null ? failure.getCause() : failure).getStackTrace()).contains("SignCheck"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** Job 1, privacy consent: asked when the main screen gains focus, the privacy agreement opens as type 18, accepting is kept. */
    @Test
    public void thePrivacyConsentIsAskedUntilAccepted() throws Exception {
        ActivityController<XYMainToActivity> controller = Robolectric.buildActivity(XYMainToActivity.class).setup();
        XYMainToActivity main = controller.get();
        // Gaining window focus is what shows the privacy popup.
        controller.windowFocusChanged(true);
        Field field = XYMainToActivity.class.getDeclaredField("privacyPopup");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(main);
        assertTrue(popup.isShowing());

        // Clears earlier launches so the next intent comes from the agreement link.
        shadowOf(main).clearNextStartedActivities();
        Touch.tap(popup.getContentView().findViewById(R.id.tv_popupwindow_privacy_agreement_agree_privacy));
        Intent agreement = shadowOf(main).getNextStartedActivity();
        assertEquals("com.ixsarix.android.college.newykt.business.login.activity.AgreementActivity", agreement.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing agreementType fails the check.
        assertEquals(18, agreement.getIntExtra("agreementType", 0));

        Touch.tap(popup.getContentView().findViewById(R.id.tv_popupwindow_privacy_agreement_yes));
        assertFalse(popup.isShowing());
        // Accepting stores privacy as "1".
        assertEquals("1", SharedPrefsHelper.getInstance(main).getString("privacy"));
        // Regaining focus after that does not show the popup again.
        controller.windowFocusChanged(true);
        assertFalse(popup.isShowing());
    }
}
