package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.fragment.NewSpaTrainFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** O2: the old home's entries and the course search's tabs. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {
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
    public void theRenewalEntryOfTheOldHomeOpensTheSpecialWorkTab() throws Exception {
        OldScreens.loginAsSeedUser(server);
        XYMainFragmentActivity screen = OldScreens.start(XYMainFragmentActivity.class);
        assertTrue(OldScreens.waitFor(() -> screen.findViewById(R.id.xy_skill_about) != null));
        Touch.tap(screen.findViewById(R.id.xy_skill_about));
        assertTrue(OldScreens.waitFor(() -> {
            Fragment tab = screen.getSupportFragmentManager().findFragmentByTag(NewSpaTrainFragment.class.getName());
            return tab != null && tab.isVisible();
        }));
    }

    @Test
    public void theSortTabOfTheCourseSearchOpensItsChoices() {
        OldScreens.loginAsSeedUser(server);
        Intent start = new Intent(OldScreens.context(), XYSearchCourseSpecial.class) // as the new home's search starts it
                .putExtra("courseId", "1").putExtra("bigCourseId", "1");
        XYSearchCourseSpecial screen = OldScreens.start(XYSearchCourseSpecial.class, start);
        Touch.tap(screen.findViewById(R.id.ll_zonghe));
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(choices.isShowing());
        Touch.tap(choices.getContentView().findViewById(R.id.zonghe_jiagezuigao)); // highest price first
        assertFalse(choices.isShowing());
    }

    /** A course with a password (12, 电气识图) asks for it first; once given, the course opens. */
    @Test
    public void aPasswordCourseAsksForItsPasswordUntilGiven() throws Exception {
        OldScreens.loginAsSeedUser(server);
        XYMainFragmentActivity screen = OldScreens.start(XYMainFragmentActivity.class);
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(screen, "电气识图") != null));
        Touch.tap(OldScreens.find(screen, "电气识图"));
        NeedPassActivitySpecial ask = OldScreens.start(NeedPassActivitySpecial.class,
                OldScreens.started(screen, NeedPassActivitySpecial.class));
        ((EditText) ask.findViewById(R.id.course_pass)).setText("123456");
        Touch.tap(ask.findViewById(R.id.tv_queren));
        assertEquals("12", OldScreens.started(ask, XYSearchCourseSpecial.class).getStringExtra("courseId"));

        Touch.tap(OldScreens.find(screen, "电气识图"));
        OldScreens.started(screen, XYSearchCourseSpecial.class);
    }
}
