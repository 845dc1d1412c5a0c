package com.ixsarix.android.college.newykt.business.login;

import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.toast;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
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

/** Jobs A3, A4, A5 (and the forced password change of A7): the login screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private static StubServer server;
    private SharedPrefsHelper prefs;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    @Before
    public void loggedOut() {
        prefs = TestLogin.prefs(RuntimeEnvironment.getApplication());
        TestLogin.logout(RuntimeEnvironment.getApplication());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void smsCodeLoginRegistersANewPhoneAndOpensTheMainScreen() {
        String phone = "13700000021";
        LoginToActivity a = Robolectric.buildActivity(LoginToActivity.class).setup().get();
        a.findViewById(R.id.ll_activity_login_to_register).performClick();
        a.findViewById(R.id.tv_activity_login_to_getCode).performClick();
        waitFor("empty phone refused", () -> toast().contains("\u624b\u673a\u53f7"));
        assertTrue(server.store.smsCodes.isEmpty() || !server.store.smsCodes.containsKey(""));

        type(a, R.id.et_activity_login_to_register_tel, phone);
        a.findViewById(R.id.tv_activity_login_to_getCode).performClick();
        waitFor("SMS code sent", () -> server.store.smsCodes.containsKey(phone));
        a.findViewById(R.id.ll_activity_login_to_agree).performClick();

        String code = server.store.smsCodes.get(phone);
        type(a, R.id.et_activity_login_to_code, code.equals("123456") ? "654321" : "123456");
        a.findViewById(R.id.tv_activity_login_to_register_btn).performClick();
        waitFor("wrong code refused", () -> !toast().isEmpty() && !toast().contains("\u624b\u673a\u53f7"));
        assertEquals("", prefs.getString("token"));
        assertEquals(null, server.store.userByPhone(phone));

        type(a, R.id.et_activity_login_to_code, code);
        a.findViewById(R.id.tv_activity_login_to_register_btn).performClick();
        waitFor("logged in", () -> !prefs.getString("token").isEmpty());
        assertEquals(server.store.userByPhone(phone).get("userId").getAsString(), prefs.getString("elecId"));
        assertEquals(XYMainToActivity.class.getName(), next(a));
    }

    @Test
    public void passwordLoginOfAKnownPhoneAndTheForcedPasswordChange() throws Exception {
        LoginToActivity a = Robolectric.buildActivity(LoginToActivity.class).setup().get();
        type(a, R.id.et_activity_login_to_tel, "13800000002");
        type(a, R.id.et_activity_login_to_password, "secret12");
        a.findViewById(R.id.tv_activity_login_to_login_btn).performClick();
        waitFor("agreement asked", () -> toast().contains("\u300a"));
        a.findViewById(R.id.ll_activity_login_to_agree).performClick();

        server.store.userByPhone("13800000002").addProperty("modifyPassword", "1");
        a.findViewById(R.id.tv_activity_login_to_login_btn).performClick();
        java.lang.reflect.Field f = LoginToActivity.class.getDeclaredField("modifyPwdPopup");
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(a);
        waitFor("password change asked", popup::isShowing);
        assertEquals("", prefs.getString("elecId"));
        popup.getContentView().findViewById(R.id.tv_popupwindow_common_right).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ModifyLoginPasswordActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("loginPassword", i.getStringExtra("type"));

        server.store.userByPhone("13800000002").addProperty("modifyPassword", "0");
        a.findViewById(R.id.tv_activity_login_to_login_btn).performClick();
        waitFor("logged in", () -> !prefs.getString("elecId").isEmpty());
        assertEquals("10002", prefs.getString("elecId"));
        assertEquals(XYMainToActivity.class.getName(), next(a));
    }

    @Test
    public void weChatCodeOfAnUnboundAccountLeadsToBindingAPhone() {
        LoginToActivity a = Robolectric.buildActivity(LoginToActivity.class).setup().get();
        a.findViewById(R.id.ll_activity_login_to_agree).performClick();
        a.findViewById(R.id.tv_activity_login_to_wechat).performClick();
        waitFor("no WeChat client", () -> toast().contains("\u5fae\u4fe1"));

        Intent code = new Intent("android.intent.action.wxlogin").putExtra("code", "c21");
        LocalBroadcastManager.getInstance(a).sendBroadcast(code);
        waitFor("bind screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent bind = shadowOf(a).getNextStartedActivity();
        assertEquals(ChangeTelFinishActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("wx_c21", bind.getStringExtra("openId"));

        ChangeTelFinishActivity b = Robolectric.buildActivity(ChangeTelFinishActivity.class, bind).setup().get();
        type(b, R.id.et_activity_change_tel_finish_tel, "13700000022");
        b.findViewById(R.id.tv_activity_change_tel_finish_getCode).performClick();
        waitFor("SMS code sent", () -> server.store.smsCodes.containsKey("13700000022"));
        type(b, R.id.et_activity_change_tel_finish_code, server.store.smsCodes.get("13700000022"));
        b.findViewById(R.id.tv_activity_change_tel_finish_submit).performClick();
        waitFor("bound and logged in", b::isFinishing);
        assertEquals(1003, shadowOf(b).getResultCode());
        assertNotEquals("", prefs.getString("token"));
        assertEquals("wx_c21", server.store.userByPhone("13700000022").get("openId").getAsString());
    }
}
