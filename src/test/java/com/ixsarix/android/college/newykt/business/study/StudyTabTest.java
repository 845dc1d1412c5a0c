package com.ixsarix.android.college.newykt.business.study;

import static com.ixsarix.android.college.newykt.business.study.Screens.shows;
import static com.ixsarix.android.college.newykt.business.study.Screens.waitFor;

import android.app.Activity;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Job 26 from the main screen: the Study tab lists the plans the user is in. */
@RunWith(RobolectricTestRunner.class)
public class StudyTabTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    @Test
    public void studyTabListsMyPlan() {
        TestLogin.login(server, RuntimeEnvironment.getApplication(), "13911140001");
        // the app has been started before: the main screen's one-time clearing of old logins is done
        TestLogin.prefs(RuntimeEnvironment.getApplication()).putString("reLogin", "1");
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        main.findViewById(R.id.tab2).performClick();
        waitFor(main, () -> shows(main, "2026年安全生产月培训"));
    }
}
