package com.ixsarix.android.college.newykt.business.study;

import static com.ixsarix.android.college.newykt.business.study.Screens.shown;
import static com.ixsarix.android.college.newykt.business.study.Screens.tap;
import static com.ixsarix.android.college.newykt.business.study.Screens.waitFor;

import com.ixsarix.android.college.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import server.StubServer;

/** Job 26 from the main screen: the Study tab lists the plans the user is in, today's class hours and their rule. */
@RunWith(RobolectricTestRunner.class)
public class StudyTabTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    @Test
    public void studyTabListsMyPlanAndTheClassHourRule() {
        Activity main = Screens.studyTab(server, "13911140001", "2026年安全生产月培训");
        waitFor(() -> shown("0.00/2.00学时") != null && shown("今日学习进度") != null);
        tap(main, R.id.tv_fragment_study5_classHour_rule);
        // the rule names the minutes that make a class hour and the day's cap
        waitFor(() -> shown("满45分钟计为1学时") != null && shown("每日累计学习最长不超过8学时") != null);
    }
}
