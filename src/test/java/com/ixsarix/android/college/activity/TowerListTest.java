/*
 * Drives the tower screens of a line-patrol order under Robolectric against a stub server that is
 * started once for the class and stopped after it. Each test logs in the seeded user through
 * OldScreens and starts a screen with an intent carrying the order and project numbers. It then
 * polls with OldScreens.waitFor until the server's answer has reached the list or dialog. The
 * defect test chains two screens: the intent the tower list fires is captured from the shadow and
 * used to start the defect screen, so the towerId and contentId it carries flow into the later API
 * call.
 */
package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.domain.BugInfo;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.TransElecApi;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.widget.PullDownListView;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** O13: the towers of a line-patrol order, a tower's defects, and the whole line of an order patrolled. */
@RunWith(RobolectricTestRunner.class)
public class TowerListTest {
    /**
     * Static because JUnit's class-level hooks can only set static fields; every test talks to
     * this one server.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs before any activity is built, so the first request a screen sends finds the server
        // listening.
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // JUnit runs this once after the last test of the class, whether the tests passed or
        // failed.
        server.stop();
    }

    @Test
    public void theTowersOfTheOrderAreListed() throws Exception {
        // Each test logs in for itself, since JUnit does not fix the order the tests run in.
        OldScreens.loginAsSeedUser();
        Intent start = new Intent(OldScreens.context(), TowerListActivity.class)
                .putExtra("orderNo", "D1").putExtra("projectNo", "P1");
        TowerListActivity screen = OldScreens.start(TowerListActivity.class, start);
        // The PullDownListView keeps a plain ListView in its mListView field, and the rows and
        // adapter are read from that inner list.
        ListView list = ((PullDownListView) screen.findViewById(R.id.tower_list)).mListView;
        // The adapter's count includes header and footer views, so both are subtracted: a count of
        // 5 with one header and one footer leaves the 3 towers expected. The poll is needed
        // because the list fills only after the server answers.
        assertTrue(OldScreens.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3));
        // each row shows its tower's number (it read null: the towers came as towerCode)
        TextView first = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_tower_no);
        // The row text doubles as the failure message, and endsWith allows for a label before the
        // number.
        assertTrue(first.getText().toString(), first.getText().toString().endsWith("N001"));
    }

    @Test
    public void theWholePatrolOfAWorkOrderIsReported() throws Exception {
        OldScreens.loginAsSeedUser();
        Intent start = new Intent(OldScreens.context(), StartXuanJianActivity.class)
                .putExtra("productNo", "P1").putExtra("orderNo", "GD202612010001");
        StartXuanJianActivity screen = OldScreens.start(StartXuanJianActivity.class, start);
        // Taken right after start, this is the dialog shown while the order loads. Waiting for it
        // to hide means the data is in place before the finish button is tapped.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(OldScreens.waitFor(() -> !loading.isShowing()));
        Touch.tap(screen.findViewById(R.id.btn_wancheng));
        // The finish button opens a dialog, and its left button carries the report through, as the
        // finishing checked next shows.
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnleft));
        assertTrue(OldScreens.waitFor(screen::isFinishing));
        // The exact result code the screen hands back once the report succeeds is pinned here.
        assertEquals(202, shadowOf(screen).getResultCode());
    }

    @Test
    public void aTowersDefectsAreRecordedAndRemoved() throws Exception {
        OldScreens.loginAsSeedUser();
        Intent start = new Intent(OldScreens.context(), StartXuanJianActivity.class)
                .putExtra("productNo", "P1").putExtra("orderNo", "GD202612010001");
        StartXuanJianActivity towers = OldScreens.start(StartXuanJianActivity.class, start);
        ListView list = ((PullDownListView) towers.findViewById(R.id.tower_list)).mListView;
        assertTrue(OldScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        View row = list.getChildAt(list.getHeaderViewsCount());
        // The row's btn_exit button opens the tower's defects. The started intent is read back
        // from the shadow instead of being launched.
        Touch.tap(row.findViewById(R.id.btn_exit));
        Intent opened = shadowOf(towers).getNextStartedActivity();
        assertEquals(QueXianMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("towerId"));

        // Reusing the captured intent gives the defect screen exactly the extras the tower list
        // sent.
        QueXianMessageActivity screen = OldScreens.start(QueXianMessageActivity.class, opened);
        // The adapter and the item list come from separate loads, so the test waits for both
        // before reading either.
        assertTrue(OldScreens.waitFor(() -> screen.adapter != null && screen.getItemList() != null));
        assertEquals("杆塔本体", screen.getItemList().get(0).getItemName());
        ListView bugs = ((PullDownListView) screen.findViewById(R.id.bugInfo_list)).mListView;
        // Unlike the ListView's adapter, the screen's own adapter holds no header or footer
        // entries, so its count needs no subtraction.
        assertEquals(2, screen.adapter.getCount()); // the tower's seeded defects; the first is deleted
        assertEquals("缺陷名称：塔材缺失", ((TextView) bugs.getChildAt(bugs.getHeaderViewsCount()).findViewById(R.id.tv_bugName)).getText().toString());
        Touch.tap(bugs.getChildAt(bugs.getHeaderViewsCount()).findViewById(R.id.ll_delete));
        // The delete goes through only after the AlertDialog's positive button, and the count
        // falls to 1 once the list reloads.
        Touch.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(OldScreens.waitFor(() -> screen.adapter.getCount() == 1));

        // The add/edit screen (started for request 56, answering 57) is not in the program; its save is
        // the app's own call, then the list reloads as the screen does when it returns.
        BugInfo bug = new BugInfo();
        // The new defect is attached to the first check item the screen listed.
        bug.setItemId(Long.valueOf(screen.getItemList().get(0).getItemId()));
        bug.setBugId(12L);
        bug.setRemark("横担螺栓松动");
        // This is the logged-in user as the login step cached it under this key, the same object
        // the screen itself reads.
        LoginInfo user = (LoginInfo) AppCache.get("LOGININFO_OBJ", screen);
        // The API answers with a map whose "result" entry reads "1" when the save succeeded.
        assertEquals("1", TransElecApi.addOrModifyBugInfo(user, bug, "1", opened.getStringExtra("contentId"), null, null)
                .get("result"));
        // Called directly with the request and result codes that the screen's reload responds to.
        screen.onActivityResult(56, 57, null);
        // Moves the main looper's clock on by 1.6 seconds so that delayed work posted by the
        // reload gets to run before the poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(OldScreens.waitFor(() -> screen.adapter.getCount() == 2)); // the deleted one stays gone
        // The added defect lands after the remaining one, at the second data row past the headers.
        View bugRow = bugs.getChildAt(bugs.getHeaderViewsCount() + 1);
        assertEquals("缺陷名称：螺栓松动", ((TextView) bugRow.findViewById(R.id.tv_bugName)).getText().toString());
    }
}
