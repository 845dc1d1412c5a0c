package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.ixsarix.android.college.R;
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
        screen.findViewById(R.id.xy_skill_about).performClick();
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
        screen.findViewById(R.id.ll_zonghe).performClick();
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(choices.isShowing());
        choices.getContentView().findViewById(R.id.zonghe_jiagezuigao).performClick(); // highest price first
        assertFalse(choices.isShowing());
    }
}
