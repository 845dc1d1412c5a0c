package com.ixsarix.android.college.newykt.business.userCenter;

import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.newykt.business.login.activity.ForgetPasswordToActivity;
import com.ixsarix.android.college.newykt.business.login.activity.ResetPasswordActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.ModifyLoginPasswordActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.ModifyLoginPasswordFinishActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Jobs A6 (reset a forgotten password), A7 (change it) and A11 (cancel the account). */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String sendAndRead(Activity a, int getCode, String phone) {
        server.store.smsCodes.remove(phone);
        a.findViewById(getCode).performClick();
        waitFor("SMS code", () -> server.store.smsCodes.containsKey(phone));
        return server.store.smsCodes.get(phone);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() {
        String phone = "13700000051";
        TestLogin.login(server, RuntimeEnvironment.getApplication(), phone);
        TestLogin.logout(RuntimeEnvironment.getApplication());
        Activity forget = Robolectric.buildActivity(ForgetPasswordToActivity.class).setup().get();
        type(forget, R.id.et_activity_forget_password_to_tel, phone);
        String code = sendAndRead(forget, R.id.tv_activity_forget_password_to_getCode, phone);
        type(forget, R.id.et_activity_forget_password_to_code, "000000".equals(code) ? "999999" : "000000");
        forget.findViewById(R.id.tv_activity_forget_password_to_next).performClick();
        waitFor("wrong code shown", () -> !text(forget, R.id.tv_activity_forget_password_to_tip).isEmpty());
        type(forget, R.id.et_activity_forget_password_to_code, code);
        forget.findViewById(R.id.tv_activity_forget_password_to_next).performClick();
        waitFor("reset screen", () -> shadowOf(forget).peekNextStartedActivity() != null);
        Intent reset = shadowOf(forget).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());

        Activity r = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
        type(r, R.id.et_activity_reset_password_password1, "Newpass123");
        type(r, R.id.et_activity_reset_password_password2, "Newpass123");
        r.findViewById(R.id.tv_activity_reset_password_submit).performClick();
        waitFor("reset", r::isFinishing);
        assertEquals(1006, shadowOf(r).getResultCode());
        assertEquals(false, server.store.userByPhone(phone).get("password").getAsString().isEmpty());
    }

    @Test
    public void theLoginPasswordIsChangedAfterTheSmsCheck() {
        String phone = "13700000052";
        TestLogin.login(server, RuntimeEnvironment.getApplication(), phone);
        Intent start = new Intent().putExtra("mobile", phone).putExtra("type", "loginPassword");
        Activity a = Robolectric.buildActivity(ModifyLoginPasswordActivity.class, start).setup().get();
        String code = sendAndRead(a, R.id.tv_activity_modify_login_password_getCode, phone);
        type(a, R.id.et_activity_modify_login_password_code, code);
        a.findViewById(R.id.tv_activity_modify_login_password_next).performClick();
        waitFor("next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ModifyLoginPasswordFinishActivity.class.getName(), next.getComponent().getClassName());

        Activity f = Robolectric.buildActivity(ModifyLoginPasswordFinishActivity.class, next).setup().get();
        type(f, R.id.et_activity_modify_login_password_finish_password1, "weak");
        type(f, R.id.et_activity_modify_login_password_finish_password2, "weak");
        f.findViewById(R.id.tv_activity_modify_login_password__finish_submit).performClick();
        assertEquals(false, text(f, R.id.tv_activity_modify_login_password__finish_tip).isEmpty());
        type(f, R.id.et_activity_modify_login_password_finish_password1, "Better123");
        type(f, R.id.et_activity_modify_login_password_finish_password2, "Better123");
        f.findViewById(R.id.tv_activity_modify_login_password__finish_submit).performClick();
        waitFor("changed", f::isFinishing);
        assertEquals(1004, shadowOf(f).getResultCode());
    }

    @Test
    public void cancellingTheAccountNeedsTheSmsCodeAndRemovesTheUser() {
        String phone = "13700000053";
        TestLogin.login(server, RuntimeEnvironment.getApplication(), phone);
        Intent start = new Intent().putExtra("mobile", phone).putExtra("type", "cancel");
        Activity a = Robolectric.buildActivity(ModifyLoginPasswordActivity.class, start).setup().get();
        String code = sendAndRead(a, R.id.tv_activity_modify_login_password_getCode, phone);
        type(a, R.id.et_activity_modify_login_password_code, code);
        a.findViewById(R.id.tv_activity_modify_login_password_next).performClick();
        waitFor("cancelled", a::isFinishing);
        assertEquals(1016, shadowOf(a).getResultCode());
        assertNull(server.store.userByPhone(phone));
    }
}
