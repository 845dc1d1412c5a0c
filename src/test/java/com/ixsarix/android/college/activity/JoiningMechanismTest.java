/*
 * Drives the JoiningMechanism screen under Robolectric against one stub server started for the
 * class. After the seed user's login the list shows one entry. A tap on ll_sure_text starts
 * CaptureActivity for a result, and feeding a scanned code back to the screen makes the list grow
 * to two.
 */
package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.camera.CaptureActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.StubServer;

/** O6: the institutions the user is bound to, and binding one by scanning its code. */
@RunWith(RobolectricTestRunner.class)
public class JoiningMechanismTest {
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
    public void scanningAnInstitutionCodeBindsItAndTheListShowsIt() throws Exception {
        OldScreens.loginAsSeedUser();
        JoiningMechanism screen = OldScreens.start(JoiningMechanism.class);
        ListView list = screen.findViewById(R.id.ll_injo_mech);
        // The adapter is null until the screen sets it, so it is checked before getCount; a count
        // of 1 is the seed user's starting binding.
        assertTrue(OldScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

        Touch.tap(screen.findViewById(R.id.ll_sure_text));
        ShadowActivity shadow = shadowOf(screen);
        // Gives the intent the screen started for a result; the result fed back below must carry
        // this same intent so that its request code matches.
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        Intent code = new Intent().putExtra("distributionroomCode", "5011!@#O2!@#天津安全培训学校");
        // Calls the screen's onActivityResult as if the capture screen had returned
        // RESULT_DISTRIBUTION_ROOM with the code under the extra distributionroomCode.
        shadow.receiveResult(scan.intent, CaptureActivity.RESULT_DISTRIBUTION_ROOM, code);
        // The count rising from 1 to 2 shows that the scanned institution was added and the list
        // was reloaded.
        assertTrue(OldScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
    }
}
