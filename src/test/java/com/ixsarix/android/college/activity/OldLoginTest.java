package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.AppCache;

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
        // what the profile and the Me tab show as 手机号码 (photonumber) and 性别
        assertEquals(OldScreens.PHONE, kept.getUserName());
        assertEquals("1", kept.getUserSex());
    }

    /** The old screens send MD5(password); the seed user's stored MD5 one (123456) must match. */
    @Test
    public void aPasswordIsAskedForAndAWrongOneIsRefused() throws Exception {
        LoginActivity screen = OldScreens.start(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.et_login_name)).setText(OldScreens.PHONE);
        Touch.tap(screen.findViewById(R.id.ll_login_submit));
        assertEquals("请输入密码", ((EditText) screen.findViewById(R.id.et_password)).getHint().toString());

        LoginActivity wrong = OldScreens.logIn("654321");
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertEquals("密码错误", OldScreens.lastToast());
        assertFalse(wrong.isFinishing());
    }

    /** The registration's 用户协议 opens the agreement page that the app ships in its assets. */
    @Test
    public void theRegistrationsAgreementOpensItsPage() throws Exception {
        RegisterFinishActivity screen = OldScreens.start(RegisterFinishActivity.class);
        Touch.tap(screen.findViewById(R.id.ll_agreements));
        AgreementsActivtiy agreement = OldScreens.start(AgreementsActivtiy.class, OldScreens.started(screen, AgreementsActivtiy.class));
        OldScreens.idle(100);
        String url = shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl();
        String page = new String(agreement.getAssets().open(url.replace("file:///android_asset/", "")).readAllBytes(), "UTF-8");
        assertTrue(page, page.contains("<h3>e电工学院软件许可及服务协议</h3>"));
    }
}
