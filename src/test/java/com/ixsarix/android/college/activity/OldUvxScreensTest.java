package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.domain.Exambean;
import com.ixsarix.android.college.netapi.XYKejianActivityrApi;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import com.ixsarix.android.college.widget.PullDownListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import server.StubServer;

/** The old U/V/X screens, each started by name as the host starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OldUvxScreensTest {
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
        ListAdapter a = list.getAdapter();
        return a == null ? -1 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** O2: the old message list loads the user's messages. */
    @Test
    public void messageListShowsTheServersMessages() throws Exception {
        OldScreens.loginAsSeedUser();
        XYMsgList screen = OldScreens.start(XYMsgList.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_to_refresh_msg_listview)).getRefreshableView();
        assertTrue(OldScreens.waitFor(() -> rows(list) == 2));
    }
    /** O9: adding a bank account in the old wallet stores it on the server and the list shows it. */
    @Test
    public void addingABankAccountListsIt() throws Exception {
        OldScreens.loginAsSeedUser();
        UserAccountActivity screen = OldScreens.start(UserAccountActivity.class);
        ListView list = screen.findViewById(R.id.lv_bankList);
        screen.findViewById(R.id.imgBtn_top1).performClick();
        ((EditText) screen.findViewById(R.id.et_name)).setText("张明");
        ((EditText) screen.findViewById(R.id.et_cardnum)).setText("天津分行");
        ((EditText) screen.findViewById(R.id.et_card)).setText("6222000011112222");
        screen.findViewById(R.id.rl_bank).performClick();
        screen.findViewById(R.id.rl_bank_chn).performClick();
        screen.findViewById(R.id.tv_sure).performClick();
        screen.findViewById(R.id.tv_sure).performClick();
        assertTrue(OldScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

        GetMoneyActivity withdraw = OldScreens.start(GetMoneyActivity.class); // the account sheet stays closed until asked for
        assertFalse(withdraw.findViewById(R.id.tv_sure).isShown());
        ListView accounts = withdraw.findViewById(R.id.lv_bankList);
        assertTrue(OldScreens.waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1));
        withdraw.findViewById(R.id.rl_bankInfo).performClick();
        withdraw.findViewById(R.id.tv_sure).performClick();
        assertTrue(withdraw.findViewById(R.id.ll_selectbank).isShown());
    }

    /** O5: the old exam list shows the user's mock-exam results. */
    @Test
    public void examListShowsTheUsersResults() throws Exception {
        OldScreens.loginAsSeedUser();
        XYExamList screen = OldScreens.start(XYExamList.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_to_refresh_msg_listview)).getRefreshableView();
        assertTrue(OldScreens.waitFor(() -> rows(list) == 1));

        XYSearchExamList search = OldScreens.start(XYSearchExamList.class); // the list's search, then again with its history
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.pull_to_refresh_msg_listview)).getRefreshableView();
        search("电工", search, found, "低压电工作业");
        Thread.sleep(1000); // the history keeps one record a second
        search("低压", search, found, "低压电工作业");
        // the grid shows a history of two searches or more, the latest first
        GridView history = OldScreens.start(XYSearchExamList.class).findViewById(R.id.myGridview);
        assertEquals(2, history.getAdapter().getCount());
        View latest = history.getAdapter().getView(0, null, history);
        assertEquals("低压", ((TextView) latest.findViewById(R.id.tv_name)).getText().toString());
    }

    private static void search(String keyword, XYSearchExamList screen, ListView found, String course) throws Exception {
        ((EditText) screen.findViewById(R.id.xy_search_editext)).setText(keyword);
        Touch.tap(screen.findViewById(R.id.honme_fangdajing));
        assertTrue(OldScreens.waitFor(() -> rows(found) == 1
                && course.equals(((Exambean) found.getAdapter().getItem(found.getHeaderViewsCount())).getCourseName())));
    }

    /** O7: the skills video list shows the chapters of the certificate's videos. */
    @Test
    public void videoListShowsTheChapters() throws Exception {
        OldScreens.loginAsSeedUser();
        Intent intent = new Intent(OldScreens.context(), ViedoListActivity.class)
                .putExtra("fromType", "exam").putExtra("certType", "1");
        ViedoListActivity screen = OldScreens.start(ViedoListActivity.class, intent);
        ListView list = ((PullDownListView) screen.findViewById(R.id.chapter_list)).mListView;
        assertTrue(OldScreens.waitFor(() -> rows(list) == 1));
    }
    /** O3: the old course detail shows the courseware the server holds under the given id. */
    @Test
    public void courseDetailShowsTheCourseware() throws Exception {
        OldScreens.loginAsSeedUser(server);
        Intent intent = new Intent(OldScreens.context(), XYkeJianActivity.class).putExtra("courseid", "cw1");
        XYkeJianActivity screen = OldScreens.start(XYkeJianActivity.class, intent);
        TextView name = screen.findViewById(R.id.courseName);
        assertTrue(OldScreens.waitFor(() -> "低压电工作业理论".contentEquals(name.getText())));
    }
    /** O8: a course the user joined shows under "my courses" (the participation tab). */
    @Test
    public void joinedCourseShowsInMyCourses() throws Exception {
        OldScreens.loginAsSeedUser();
        boolean[] joined = {false};
        XYKejianActivityrApi.modifyJoin(OldScreens.USER_ID, "OW1", "0", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                joined[0] = true;
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
            }
        });
        assertTrue(OldScreens.waitFor(() -> joined[0]));
        XYCoursewareManagement screen = OldScreens.start(XYCoursewareManagement.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        assertTrue(OldScreens.waitFor(() -> rows(list) == 1));
    }
}
