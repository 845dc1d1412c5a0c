package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.camera.CaptureActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.StubServer;

/** O12: inspecting a distribution room: its scanned code is looked up, then its devices open. */
@RunWith(RobolectricTestRunner.class)
public class DistributionRoomTest {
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
    public void aScannedRoomCodeOpensTheDevicesOfThatRoom() throws Exception {
        OldScreens.loginAsSeedUser();
        Intent start = new Intent(OldScreens.context(), DistributionRoomActivity.class)
                .putExtra("cpIds", "C1").putExtra("intType", "2").putExtra("siteType", "1");
        DistributionRoomActivity screen = OldScreens.start(DistributionRoomActivity.class, start);

        screen.findViewById(R.id.ll_xunJian).performClick();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadow.getNextStartedActivity(); // the scan screen itself

        Intent code = new Intent().putExtra("distributionroomCode", "QTCP=C1&QTSITEID=S1&QTSUBID=B1")
                .putExtra("cpIds", "C1");
        shadow.receiveResult(scan.intent, CaptureActivity.RESULT_DISTRIBUTION_ROOM, code);
        assertTrue(OldScreens.waitFor(() -> shadow.peekNextStartedActivity() != null));
        Intent devices = shadow.getNextStartedActivity();
        assertEquals(EquipmentManagerActivity.class.getName(), devices.getComponent().getClassName());
        assertEquals("1号配电室", devices.getStringExtra("subName"));
        assertEquals("B1", devices.getStringExtra("subId"));
    }
}
