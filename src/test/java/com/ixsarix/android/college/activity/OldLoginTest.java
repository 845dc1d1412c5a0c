package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.AppCache;
import com.ixsarix.android.college.utils.MD5;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        LoginActivity screen = OldScreens.logIn("123456");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(XYMainFragmentActivity.class.getName(), next.getComponent().getClassName());
        LoginInfo kept = (LoginInfo) AppCache.get("LOGININFO_OBJ", screen);
        assertEquals(OldScreens.USER_ID, kept.getUserId());
        // what the wallet, payment and study-time readers of the login read
        assertEquals(0d, kept.getBalance(), 0);
        assertEquals("0", kept.getData());
    }

    /** The old screens send MD5(password); one stored as MD5 (old register and reset) must match. */
    @Test
    public void aPasswordIsAskedForAndAWrongOneIsRefused() throws Exception {
        LoginActivity screen = OldScreens.start(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.et_login_name)).setText(OldScreens.PHONE);
        Touch.tap(screen.findViewById(R.id.ll_login_submit));
        assertEquals("请输入密码", ((EditText) screen.findViewById(R.id.et_password)).getHint().toString());

        server.store.userByPhone(OldScreens.PHONE).addProperty("password", MD5.encrypt("654321"));
        try {
            LoginActivity wrong = OldScreens.logIn("123456");
            assertNull(shadowOf(wrong).getNextStartedActivity());
            assertEquals("密码错误", OldScreens.lastToast());
            assertFalse(wrong.isFinishing());
            assertTrue(shadowOf(OldScreens.logIn("654321")).getNextStartedActivity() != null);
        } finally {
            server.store.userByPhone(OldScreens.PHONE).remove("password");
        }
    }
}
