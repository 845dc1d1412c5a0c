package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixsarix.android.college.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** O3: rating a courseware from its old detail screen. */
@RunWith(RobolectricTestRunner.class)
public class OldCourseDetailTest {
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
    public void aRatingIsSavedAndTheScreenReturnsOne() throws Exception {
        OldScreens.loginAsSeedUser(server);
        Intent start = new Intent(OldScreens.context(), PingjiaActivity.class)
                .putExtra("courseid", "cw1").putExtra("collectionType", "0");
        PingjiaActivity screen = OldScreens.start(PingjiaActivity.class, start);
        screen.findViewById(R.id.image_xingxing4).performClick();
        ((EditText) screen.findViewById(R.id.ilustrate)).setText("讲得清楚");
        screen.findViewById(R.id.tijiao_pinglun).performClick();
        assertTrue(OldScreens.waitFor(screen::isFinishing));
        assertEquals(1, shadowOf(screen).getResultCode());
    }
}
