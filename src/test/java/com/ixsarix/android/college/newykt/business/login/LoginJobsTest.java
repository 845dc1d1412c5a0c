/*
 * Exercises login-screen flows in Robolectric against a StubServer, reading SMS codes and users
 * from server.store and the saved token and elecId from SharedPrefsHelper. Before each test,
 * loggedOut clears the login, so every test starts logged out and reaches the login screen through
 * loginScreen. The tests cover SMS registration of a new phone, password login with the forced
 * password change, a WeChat code that leads to binding a phone, and resending a code during the
 * countdown on the forgot-password screen.
 */
package com.ixsarix.android.college.newykt.business.login;

import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.open;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.started;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.text;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.toast;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.type;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.login.activity.ForgetPasswordToActivity;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.ChangeTelFinishActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.ModifyLoginPasswordActivity;
import com.ixsarix.android.college.utils.SharedPrefsHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Jobs A3, A4, A5 (and the forced password change of A7): the login screen the Me tab opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private static StubServer server;
    /**
     * Preferences of the application, fetched again before each test and used to check what login
     * stored.
     */
    private SharedPrefsHelper prefs;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    @Before
    public void loggedOut() {
        prefs = TestLogin.prefs(RuntimeEnvironment.getApplication());
        // Removes any login left by an earlier test.
        TestLogin.logout(RuntimeEnvironment.getApplication());
    }


    /** The login screen as a logged-out user reaches it: the main screen's Me tab, 登录/注册. */
    private static LoginToActivity loginScreen() {
        // A fresh main screen is built for each call.
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        Touch.tap(main.findViewById(R.id.tab3));
        waitFor("Me tab", () -> main.findViewById(R.id.tv_fragment_user_center_login) != null);
        // Drains every intent queued so far, so the later open call sees only what the login entry
        // launches.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // a logged-out start opens the login screen by itself (getMyHeadInfo answers 401)
        }
        return open(main, main.findViewById(R.id.tv_fragment_user_center_login), LoginToActivity.class);
    }

    @Test
    public void smsCodeLoginRegistersANewPhoneAndOpensTheMainScreen() {
        String phone = "13700000021";
        LoginToActivity a = loginScreen();
        // Switches the screen to its register form before asking for a code.
        Touch.tap(a.findViewById(R.id.ll_activity_login_to_register));
        Touch.tap(a.findViewById(R.id.tv_activity_login_to_getCode));
        waitFor("empty phone refused", () -> toast().contains("\u624b\u673a\u53f7"));
        // A refused request must not store a code under the empty phone.
        assertTrue(server.store.smsCodes.isEmpty() || !server.store.smsCodes.containsKey(""));

        type(a, R.id.et_activity_login_to_register_tel, phone);
        Touch.tap(a.findViewById(R.id.tv_activity_login_to_getCode));
        waitFor("SMS code sent", () -> server.store.smsCodes.containsKey(phone));
        Touch.tap(a.findViewById(R.id.ll_activity_login_to_agree));

        String code = server.store.smsCodes.get(phone);
        // Picks a code that surely differs from the real one: "654321" if the real one is
        // "123456", otherwise "123456".
        type(a, R.id.et_activity_login_to_code, code.equals("123456") ? "654321" : "123456");
        Touch.tap(a.findViewById(R.id.tv_activity_login_to_register_btn));
        // Waits for an error toast that is not the phone-number message, so the toast comes from
        // the wrong code.
        waitFor("wrong code refused", () -> !toast().isEmpty() && !toast().contains("\u624b\u673a\u53f7"));
        // A refused code stores no token and creates no user.
        assertEquals("", prefs.getString("token"));
        assertEquals(null, server.store.userByPhone(phone));

        type(a, R.id.et_activity_login_to_code, code);
        Touch.tap(a.findViewById(R.id.tv_activity_login_to_register_btn));
        waitFor("logged in", () -> !prefs.getString("token").isEmpty());
        // elecId is saved as the new user's id from the server.
        assertEquals(server.store.userByPhone(phone).get("userId").getAsString(), prefs.getString("elecId"));
        started(a, XYMainToActivity.class);
    }

    @Test
    public void passwordLoginOfAKnownPhoneAndTheForcedPasswordChange() throws Exception {
        LoginToActivity a = loginScreen();
        type(a, R.id.et_activity_login_to_tel, "13800000002");
        type(a, R.id.et_activity_login_to_password, "secret12");
        Touch.tap(a.findViewById(R.id.tv_activity_login_to_login_btn));
        // The first login tap happens before the agreement box is checked and is refused with a
        // toast naming the agreement.
        waitFor("agreement asked", () -> toast().contains("\u300a"));
        Touch.tap(a.findViewById(R.id.ll_activity_login_to_agree));

        // The server now marks this user as needing a password change.
        server.store.userByPhone("13800000002").addProperty("modifyPassword", "1");
        Touch.tap(a.findViewById(R.id.tv_activity_login_to_login_btn));
        // The change prompt is a PopupWindow held in a private field, so it is read by reflection.
        java.lang.reflect.Field f = LoginToActivity.class.getDeclaredField("modifyPwdPopup");
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(a);
        waitFor("password change asked", popup::isShowing);
        // While the change is pending, no elecId is saved.
        assertEquals("", prefs.getString("elecId"));
        Touch.tap(popup.getContentView().findViewById(R.id.tv_popupwindow_common_right));
        // Here started returns the launched activity, whose intent has type loginPassword.
        assertEquals("loginPassword", started(a, ModifyLoginPasswordActivity.class).getIntent().getStringExtra("type"));

        // With the flag cleared, the same login goes all the way through.
        server.store.userByPhone("13800000002").addProperty("modifyPassword", "0");
        Touch.tap(a.findViewById(R.id.tv_activity_login_to_login_btn));
        waitFor("logged in", () -> !prefs.getString("elecId").isEmpty());
        assertEquals("10002", prefs.getString("elecId"));
        started(a, XYMainToActivity.class);
    }

    @Test
    public void weChatCodeOfAnUnboundAccountLeadsToBindingAPhone() {
        LoginToActivity a = loginScreen();
        Touch.tap(a.findViewById(R.id.ll_activity_login_to_agree));
        Touch.tap(a.findViewById(R.id.tv_activity_login_to_wechat));
        // With no WeChat client installed, the WeChat button only shows a toast.
        waitFor("no WeChat client", () -> toast().contains("\u5fae\u4fe1"));

        // Sends the wxlogin local broadcast with code c21, which the login screen receives; for an
        // unbound account this opens phone binding with openId wx_c21.
        Intent code = new Intent("android.intent.action.wxlogin").putExtra("code", "c21");
        LocalBroadcastManager.getInstance(a).sendBroadcast(code);
        ChangeTelFinishActivity b = started(a, ChangeTelFinishActivity.class);
        assertEquals("wx_c21", b.getIntent().getStringExtra("openId"));
        type(b, R.id.et_activity_change_tel_finish_tel, "13700000022");
        Touch.tap(b.findViewById(R.id.tv_activity_change_tel_finish_getCode));
        waitFor("SMS code sent", () -> server.store.smsCodes.containsKey("13700000022"));
        type(b, R.id.et_activity_change_tel_finish_code, server.store.smsCodes.get("13700000022"));
        Touch.tap(b.findViewById(R.id.tv_activity_change_tel_finish_submit));
        waitFor("bound and logged in", b::isFinishing);
        // Binding finishes the screen with result code 1003 and leaves a token saved.
        assertEquals(1003, shadowOf(b).getResultCode());
        assertNotEquals("", prefs.getString("token"));
        assertEquals("wx_c21", server.store.userByPhone("13700000022").get("openId").getAsString());
    }

    @Test
    public void aWrongCodeDuringTheCountdownSendsNoSecondCode() throws Exception {
        String phone = "13800000001";
        LoginToActivity a = loginScreen();
        // The forgot-password screen is opened from the login screen's link.
        ForgetPasswordToActivity f = open(a, a.findViewById(R.id.tv_activity_login_to_forget_password), ForgetPasswordToActivity.class);
        type(f, R.id.et_activity_forget_password_to_tel, phone);
        Touch.tap(f.findViewById(R.id.tv_activity_forget_password_to_getCode));
        waitFor("SMS code sent", () -> server.store.smsCodes.containsKey(phone));
        String code = server.store.smsCodes.get(phone);

        type(f, R.id.et_activity_forget_password_to_code, code.equals("123456") ? "654321" : "123456");
        Touch.tap(f.findViewById(R.id.tv_activity_forget_password_to_next));
        waitFor("wrong code refused", () -> !text(f, R.id.tv_activity_forget_password_to_tip).isEmpty());
        // Asks for a code again while the countdown from the first send is still running.
        Touch.tap(f.findViewById(R.id.tv_activity_forget_password_to_getCode));
        // Fifty rounds of idling with 20 ms sleeps give about one second for any request to
        // finish.
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The stored code is unchanged, so no second code was sent.
        assertEquals(code, server.store.smsCodes.get(phone));
        // The button still shows its countdown label.
        assertTrue(text(f, R.id.tv_activity_forget_password_to_getCode).startsWith("\u91cd\u65b0\u83b7\u53d6("));
    }
}
