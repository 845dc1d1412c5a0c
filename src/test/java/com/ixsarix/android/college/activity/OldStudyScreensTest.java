package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsarix.android.college.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** O2 (the message list) and O5 (the user's exams). */
@RunWith(RobolectricTestRunner.class)
public class OldStudyScreensTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theMessagesAreListed() throws Exception {
        OldScreens.loginAsSeedUser();
        XYMsgList screen = OldScreens.start(XYMsgList.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_to_refresh_msg_listview)).getRefreshableView();
        assertTrue(OldScreens.waitFor(() -> rows(list) == 2));
    }

    @Test
    public void theExamsOfTheUserAreListed() throws Exception {
        OldScreens.loginAsSeedUser();
        XYExamList screen = OldScreens.start(XYExamList.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_to_refresh_msg_listview)).getRefreshableView();
        assertTrue(OldScreens.waitFor(() -> rows(list) == 1));
    }
}
