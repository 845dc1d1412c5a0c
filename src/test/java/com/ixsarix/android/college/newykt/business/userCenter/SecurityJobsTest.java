package com.ixsarix.android.college.newykt.business.userCenter;

import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.type;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.text;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.toast;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.login.activity.ForgetPasswordToActivity;
import com.ixsarix.android.college.newykt.business.login.activity.ResetPasswordActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.ChangeTelFinishActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.ChangeTelOrAlipayActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.ModifyLoginPasswordActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.ModifyLoginPasswordFinishActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.ModifyPayPasswordActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.NewPayPasswordActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.SafeInfoActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Jobs A6 (reset a forgotten password), A7 (change it), A11 (cancel the account) and F56 (security: phone, WeChat, payment password). */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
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

    /** The started screen the activity answers to, checked to be of the given class. */
    private static Intent next(Activity from, Class<?> screen) {
        waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent i = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Me tab -> settings -> account security, as the user taps there. */
    private static Activity security(String phone) {
        TestLogin.login(server, RuntimeEnvironment.getApplication(), phone);
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        main.findViewById(R.id.tab3).performClick();
        waitFor("header", () -> main.findViewById(R.id.tv_fragment_user_center_name) != null
                && !text(main, R.id.tv_fragment_user_center_name).isEmpty());
        main.findViewById(R.id.iv_fragment_user_center_setting).performClick();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, next(main, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.ll_activity_setting_safeinfo).performClick();
        Activity safe = Robolectric.buildActivity(SafeInfoActivity.class, next(settings, SafeInfoActivity.class)).setup().get();
        waitFor("security info", () -> !text(safe, R.id.tv_activity_safe_info_payPassword).isEmpty()
                && !text(safe, R.id.tv_activity_safe_info_tel).isEmpty());
        return safe;
    }

    @Test
    public void thePhoneIsChangedAfterTheIdCardCheckAndWeChatIsNotInstalled() {
        Activity safe = security("13800000001");
        safe.findViewById(R.id.ll_activity_safe_info_wechat).performClick();
        waitFor("WeChat missing", () -> toast().contains("\u672a\u5b89\u88c5\u5fae\u4fe1"));

        safe.findViewById(R.id.ll_activity_safe_info_tel).performClick();
        Intent checkIntent = next(safe, ChangeTelOrAlipayActivity.class);
        Activity check = Robolectric.buildActivity(ChangeTelOrAlipayActivity.class, checkIntent).setup().get();
        type(check, R.id.pi_change_tel_or_alipay_passwordInputView, "999999"); // not the ID card's last six
        check.findViewById(R.id.tv_activity_change_tel_or_alipay_confirm).performClick();
        waitFor("refused", () -> text(check, R.id.pi_change_tel_or_alipay_passwordInputView).isEmpty());
        assertNull(shadowOf(check).peekNextStartedActivityForResult());
        type(check, R.id.pi_change_tel_or_alipay_passwordInputView, "011234");
        check.findViewById(R.id.tv_activity_change_tel_or_alipay_confirm).performClick();
        Intent finishIntent = next(check, ChangeTelFinishActivity.class);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity f = Robolectric.buildActivity(ChangeTelFinishActivity.class, finishIntent).setup().get();
        type(f, R.id.et_activity_change_tel_finish_tel, "13700000071");
        type(f, R.id.et_activity_change_tel_finish_code, sendAndRead(f, R.id.tv_activity_change_tel_finish_getCode, "13700000071"));
        f.findViewById(R.id.tv_activity_change_tel_finish_submit).performClick();
        waitFor("changed", f::isFinishing);
        assertEquals("10001", server.store.userByPhone("13700000071").get("userId").getAsString());

        shadowOf(check).receiveResult(finishIntent, shadowOf(f).getResultCode(), null);
        assertEquals(1003, shadowOf(check).getResultCode());
        shadowOf(safe).receiveResult(checkIntent, 1003, null);
        waitFor("new phone shown", () -> text(safe, R.id.tv_activity_safe_info_tel).endsWith("0071"));
    }

    @Test
    public void thePaymentPasswordIsSetThenChangedWithTheOldOne() {
        Activity safe = security("13700000054");
        assertEquals("\u8bbe\u7f6e", text(safe, R.id.tv_activity_safe_info_payPassword));
        safe.findViewById(R.id.ll_activity_safe_info_payPassword).performClick();
        Intent setIntent = next(safe, NewPayPasswordActivity.class);
        Activity set = Robolectric.buildActivity(NewPayPasswordActivity.class, setIntent).setup().get();
        enterTwice(set, "135790");
        waitFor("set", set::isFinishing);
        shadowOf(safe).receiveResult(setIntent, shadowOf(set).getResultCode(), null);
        waitFor("now to change", () -> text(safe, R.id.tv_activity_safe_info_payPassword).equals("\u4fee\u6539"));

        safe.findViewById(R.id.ll_activity_safe_info_payPassword).performClick();
        Activity modify = Robolectric.buildActivity(ModifyPayPasswordActivity.class, next(safe, ModifyPayPasswordActivity.class)).setup().get();
        type(modify, R.id.pi_activity_modify_pay_password_passwordInputView, "000000"); // not the old one
        modify.findViewById(R.id.tv_activity_modify_pay_password_next).performClick();
        waitFor("refused", () -> text(modify, R.id.pi_activity_modify_pay_password_passwordInputView).isEmpty());
        type(modify, R.id.pi_activity_modify_pay_password_passwordInputView, "135790");
        modify.findViewById(R.id.tv_activity_modify_pay_password_next).performClick();
        Activity change = Robolectric.buildActivity(NewPayPasswordActivity.class, next(modify, NewPayPasswordActivity.class)).setup().get();
        enterTwice(change, "246801");
        waitFor("changed", change::isFinishing);
        assertEquals(1005, shadowOf(change).getResultCode());
        assertEquals("246801", server.store.userByPhone("13700000054").get("payPassword").getAsString());
    }

    private static void enterTwice(Activity a, String password) {
        type(a, R.id.pi_activity_new_pay_password_passwordInputView, password);
        a.findViewById(R.id.tv_activity_new_pay_password_next).performClick();
        type(a, R.id.pi_activity_new_pay_password_passwordInputView, password);
        a.findViewById(R.id.tv_activity_new_pay_password_next).performClick();
    }
}
