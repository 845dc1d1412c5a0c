package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.AppCache;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.StubServer;

/** O1: logging in on the old login screen (the account login, then the old yktLogin). */
@RunWith(RobolectricTestRunner.class)
public class OldLoginTest {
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
    public void loggingInKeepsTheUserAndOpensTheOldMainScreen() throws Exception {
        LoginActivity screen = OldScreens.start(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.et_login_name)).setText(OldScreens.PHONE);
        ((EditText) screen.findViewById(R.id.et_password)).setText("123456");
        screen.findViewById(R.id.ll_login_submit).performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertTrue(OldScreens.waitFor(() -> shadow.peekNextStartedActivity() != null || screen.isFinishing()));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(XYMainFragmentActivity.class.getName(), next.getComponent().getClassName());
        LoginInfo kept = (LoginInfo) AppCache.get("LOGININFO_OBJ", screen);
        assertEquals(OldScreens.USER_ID, kept.getUserId());
    }
}
