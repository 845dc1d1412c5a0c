package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.widget.PullDownListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** O13: the towers of a line-patrol order, and the whole line of an order patrolled. */
@RunWith(RobolectricTestRunner.class)
public class TowerListTest {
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
    public void theTowersOfTheOrderAreListed() throws Exception {
        OldScreens.loginAsSeedUser();
        Intent start = new Intent(OldScreens.context(), TowerListActivity.class)
                .putExtra("orderNo", "D1").putExtra("projectNo", "P1");
        TowerListActivity screen = OldScreens.start(TowerListActivity.class, start);
        ListView list = ((PullDownListView) screen.findViewById(R.id.tower_list)).mListView;
        assertTrue(OldScreens.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3));
    }

    @Test
    public void theWholePatrolOfAWorkOrderIsReported() throws Exception {
        OldScreens.loginAsSeedUser();
        Intent start = new Intent(OldScreens.context(), StartXuanJianActivity.class)
                .putExtra("productNo", "P1").putExtra("orderNo", "GD202612010001");
        StartXuanJianActivity screen = OldScreens.start(StartXuanJianActivity.class, start);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(OldScreens.waitFor(() -> !loading.isShowing()));
        screen.findViewById(R.id.btn_wancheng).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnleft).performClick();
        assertTrue(OldScreens.waitFor(screen::isFinishing));
        assertEquals(202, shadowOf(screen).getResultCode());
    }
}
