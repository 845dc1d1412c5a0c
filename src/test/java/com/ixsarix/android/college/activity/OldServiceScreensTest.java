package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.Touch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * O7 (the electrician's skills and titles), O11 (the services a work order can ask for) and O14
 * (a plain information screen), each started by name as the host starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class OldServiceScreensTest {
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
    public void skillsAndTitlesOfTheElectricianAreListed() throws Exception {
        OldScreens.loginAsSeedUser();
        UserSkillListActivity screen = OldScreens.start(UserSkillListActivity.class);
        ListView skills = screen.findViewById(R.id.lv_skillList);
        assertTrue(OldScreens.waitFor(() -> skills.getAdapter() != null && skills.getAdapter().getCount() == 2));
        TextView first = skills.getAdapter().getView(0, null, skills).findViewById(R.id.tv_skill_name);
        assertEquals("低压电工", first.getText().toString());
    }

    @Test
    public void servicesOfAWorkOrderAreListedByClass() throws Exception {
        OldScreens.loginAsSeedUser();
        TyfwSelectServiceActivity screen = OldScreens.start(TyfwSelectServiceActivity.class);
        ListView classes = screen.findViewById(R.id.lv_database);
        assertTrue(OldScreens.waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 2));
    }

    @Test
    public void anInformationScreenOpensAndBackClosesIt() {
        SuperiorityIntroduceActivity screen = OldScreens.start(SuperiorityIntroduceActivity.class);
        assertTrue(screen.findViewById(R.id.tv_topHeadText).isShown());
        Touch.tap(screen.findViewById(R.id.ll_back));
        assertTrue(screen.isFinishing());
    }

    /** O11: the work code screen waits for a location fix with a city; the back key closes it before one comes. */
    @Test
    public void theBackKeyClosesTheWorkCodeScreenBeforeALocationFix() {
        OldScreens.loginAsSeedUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        DuplicateCodeActivity screen = OldScreens.start(DuplicateCodeActivity.class); // no fix: the setting names none
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
