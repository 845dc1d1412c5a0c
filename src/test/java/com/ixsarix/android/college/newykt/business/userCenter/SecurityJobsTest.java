/*
 * Walks the account flows against one StubServer: resetting a forgotten password, changing it,
 * cancelling the account, changing the phone number, and setting then changing the payment
 * password. Each test steps from screen to screen with open and reads SMS codes back from the
 * server's store. It then closes screens with back from the top down, which carries result codes
 * and the final logout down to the Me tab. Server state is read and sometimes seeded in
 * server.store. One test swaps a route handler for a failing one and puts the real one back in a
 * finally block.
 */
package com.ixsarix.android.college.newykt.business.userCenter;

import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.back;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.meTab;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.open;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.smsCode;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.started;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.tapDialog;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.text;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.toast;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.type;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.login.activity.ForgetPasswordToActivity;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.login.activity.ResetPasswordActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CancelAccountActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CashOutActivity;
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
import org.robolectric.shadows.ShadowDialog;

import server.Fail;
import server.Router;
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
        // Passes the server's store so the code sent to the phone is read back rather than
        // guessed.
        return smsCode(server.store, a, getCode, phone);
    }

    /** Me tab -> settings, as the user taps there; the main screen is the first of the two returned. */
    private static Activity[] settings(String phone) {
        Activity main = meTab(server, phone);
        // Both screens are returned so a test can close them in order with back and land on the Me
        // tab.
        return new Activity[]{main, open(main, main.findViewById(R.id.iv_fragment_user_center_setting), SettingActivity.class)};
    }

    /** Me tab -> settings -> account security. */
    private static Activity security(String phone) {
        Activity settings = settings(phone)[1];
        Activity safe = open(settings, settings.findViewById(R.id.ll_activity_setting_safeinfo), SafeInfoActivity.class);
        // Both rows are filled from a server reply, so the wait lasts until neither is empty.
        waitFor("security info", () -> !text(safe, R.id.tv_activity_safe_info_payPassword).isEmpty()
                && !text(safe, R.id.tv_activity_safe_info_tel).isEmpty());
        return safe;
    }

    /** Types the keys one by one as a keyboard does (the field's filters apply); the field asks for letters too. */
    private static void keyIn(Activity a, int id, String keys) {
        EditorInfo info = new EditorInfo();
        // Creating the input connection fills info with the field's input type. Its class bits
        // must be TYPE_CLASS_TEXT, or a trailing X could not be keyed.
        InputConnection keyboard = a.findViewById(id).onCreateInputConnection(info);
        assertEquals(InputType.TYPE_CLASS_TEXT, info.inputType & InputType.TYPE_MASK_CLASS);
        for (char c : keys.toCharArray()) {
            // Committing one character at a time sends each key through the field's input filters,
            // unlike setting the whole text at once.
            keyboard.commitText(String.valueOf(c), 1);
        }
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() {
        String phone = "13700000051";
        TestLogin.login(server, RuntimeEnvironment.getApplication(), phone);
        // Logging in first creates the account on the server; logging out makes the app start
        // logged out.
        TestLogin.logout(RuntimeEnvironment.getApplication());
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        Touch.tap(main.findViewById(R.id.tab3));
        waitFor("Me tab", () -> main.findViewById(R.id.tv_fragment_user_center_login) != null);
        // Drains every start queued by the logged-out launch, so the next one checked is the login
        // screen started by the touch below.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // a logged-out start opens the login screen by itself (getMyHeadInfo answers 401)
        }
        Activity login = open(main, main.findViewById(R.id.tv_fragment_user_center_login), LoginToActivity.class);
        Activity forget = open(login, login.findViewById(R.id.tv_activity_login_to_forget_password), ForgetPasswordToActivity.class);
        type(forget, R.id.et_activity_forget_password_to_tel, phone);
        String code = sendAndRead(forget, R.id.tv_activity_forget_password_to_getCode, phone);
        // Picks a code that cannot be the real one: 000000, or 999999 when the real code happens
        // to be 000000.
        type(forget, R.id.et_activity_forget_password_to_code, "000000".equals(code) ? "999999" : "000000");
        Touch.tap(forget.findViewById(R.id.tv_activity_forget_password_to_next));
        // The tip text appearing shows the wrong code was refused before the real one is typed.
        waitFor("wrong code shown", () -> !text(forget, R.id.tv_activity_forget_password_to_tip).isEmpty());
        type(forget, R.id.et_activity_forget_password_to_code, code);
        Activity r = open(forget, forget.findViewById(R.id.tv_activity_forget_password_to_next), ResetPasswordActivity.class);
        type(r, R.id.et_activity_reset_password_password1, "Newpass123");
        type(r, R.id.et_activity_reset_password_password2, "Newpass123");
        Touch.tap(r.findViewById(R.id.tv_activity_reset_password_submit));
        waitFor("reset", r::isFinishing);
        // The stored password must now be non-empty.
        assertEquals(false, server.store.userByPhone(phone).get("password").getAsString().isEmpty());
        // Closing the reset screen hands its result to the forgot screen, which must then finish
        // as well.
        back(forget, r);
        assertTrue(forget.isFinishing());
    }

    @Test
    public void theLoginPasswordIsChangedAfterTheSmsCheckAndTheUserLogsInAgain() {
        String phone = "13700000052";
        Activity[] screens = settings(phone);
        Activity settings = screens[1];
        Activity safe = open(settings, settings.findViewById(R.id.ll_activity_setting_safeinfo), SafeInfoActivity.class);
        waitFor("phone known", () -> !text(safe, R.id.tv_activity_safe_info_tel).isEmpty());
        Activity a = open(safe, safe.findViewById(R.id.ll_activity_safe_info_loginPassword), ModifyLoginPasswordActivity.class);
        type(a, R.id.et_activity_modify_login_password_code, sendAndRead(a, R.id.tv_activity_modify_login_password_getCode, phone));
        Activity f = open(a, a.findViewById(R.id.tv_activity_modify_login_password_next), ModifyLoginPasswordFinishActivity.class);
        // The weak password is refused at once: the tip is asserted without waiting, so the check
        // happens on the screen before any request.
        type(f, R.id.et_activity_modify_login_password_finish_password1, "weak");
        type(f, R.id.et_activity_modify_login_password_finish_password2, "weak");
        Touch.tap(f.findViewById(R.id.tv_activity_modify_login_password__finish_submit));
        assertEquals(false, text(f, R.id.tv_activity_modify_login_password__finish_tip).isEmpty());
        type(f, R.id.et_activity_modify_login_password_finish_password1, "Better123");
        type(f, R.id.et_activity_modify_login_password_finish_password2, "Better123");
        Touch.tap(f.findViewById(R.id.tv_activity_modify_login_password__finish_submit));
        waitFor("changed", f::isFinishing);

        // each screen closes and hands the change on; the Me tab then asks for a new login
        back(a, f);
        back(safe, a);
        back(settings, safe);
        back(screens[0], settings);
        // Once the Me tab gets the change, the stored token is cleared to an empty string.
        assertEquals("", TestLogin.prefs(RuntimeEnvironment.getApplication()).getString("token"));
        started(screens[0], LoginToActivity.class);
    }

    @Test
    public void cancellingTheAccountNeedsASettledWalletAndTheSmsCodeAndRemovesTheUser() {
        String phone = "13700000053";
        Activity[] screens = settings(phone);
        // elecId keys the user's balance in server.store.
        String me = TestLogin.prefs(RuntimeEnvironment.getApplication()).getString("elecId");
        server.store.balances.put(me, 5d); // money in the account: only a test may put it there
        Activity cancel = open(screens[1], screens[1].findViewById(R.id.ll_activity_setting_safe_cancel), CancelAccountActivity.class);
        waitFor("wallet not settled", () -> text(cancel, R.id.tv_activity_cancel_account_title).equals("\u8d26\u53f7\u8d22\u4ea7\u672a\u7ed3\u6e05"));
        // The unsettled balance of 5 travels to the cash-out screen as the "unbalance" extra.
        assertEquals(5d, open(cancel, cancel.findViewById(R.id.ll_activity_cancel_account_handle), CashOutActivity.class)
                .getIntent().getDoubleExtra("unbalance", 0), 0.001);

        // A new cancel screen is opened so it loads the zero balance; the first one stays in the
        // stack.
        server.store.balances.put(me, 0d);
        Activity settled = open(screens[1], screens[1].findViewById(R.id.ll_activity_setting_safe_cancel), CancelAccountActivity.class);
        waitFor("settled", () -> text(settled, R.id.tv_activity_cancel_account_title).equals("\u8d26\u53f7\u8d22\u4ea7\u5df2\u7ed3\u6e05"));
        Touch.tap(settled.findViewById(R.id.tv_activity_cancel_account_cancel));
        tapDialog("\u6ce8\u9500");
        // Cancelling reuses the login-password screen for its SMS check.
        Activity a = started(settled, ModifyLoginPasswordActivity.class);
        type(a, R.id.et_activity_modify_login_password_code, sendAndRead(a, R.id.tv_activity_modify_login_password_getCode, phone));
        Touch.tap(a.findViewById(R.id.tv_activity_modify_login_password_next));
        waitFor("cancelled", a::isFinishing);
        // The account is gone from the store once the SMS step finishes.
        assertNull(server.store.userByPhone(phone));
        back(settled, a);
        back(screens[1], settled);
        back(screens[0], screens[1]);
        // Closing the screens clears elecId as well, and the Me tab starts the login screen.
        assertEquals("", TestLogin.prefs(RuntimeEnvironment.getApplication()).getString("elecId"));
        started(screens[0], LoginToActivity.class);
    }

    @Test
    public void theCancelRowOpensThoughTheSecurityInfoFailedToLoad() {
        Activity settings = settings("13700000055")[1];
        String path = "elec/elec/personal/getMyHeadInfo";
        // The real handler is kept so it can be put back; the server is shared by every test in
        // the class.
        Router.Handler real = server.router().handler(path);
        server.router().on(path, call -> {
            // Every call to this path now fails with a 500 and a message, which the screen must
            // show in a toast.
            throw new Fail(500, "\u670d\u52a1\u5668\u7e41\u5fd9");
        });
        try {
            Activity safe = open(settings, settings.findViewById(R.id.ll_activity_setting_safeinfo), SafeInfoActivity.class);
            waitFor("load failed", () -> toast().contains("\u670d\u52a1\u5668\u7e41\u5fd9"));
            // The cancel row must still open although the security info never loaded.
            open(safe, safe.findViewById(R.id.ll_activity_safe_info_cancel), CancelAccountActivity.class);
        } finally {
            server.router().on(path, real);
        }
    }

    @Test
    public void thePhoneIsChangedAfterTheIdCardCheckAndWeChatIsNotInstalled() {
        // The user's ID number is set to end in X, so its last six characters, 07107X, are the
        // right answer below.
        server.store.userByPhone("13800000001").addProperty("cardNum", "11010119900107107X"); // an ID number ending in X
        Activity safe = security("13800000001");
        Touch.tap(safe.findViewById(R.id.ll_activity_safe_info_wechat));
        waitFor("WeChat missing", () -> toast().contains("\u672a\u5b89\u88c5\u5fae\u4fe1"));

        Activity check = open(safe, safe.findViewById(R.id.ll_activity_safe_info_tel), ChangeTelOrAlipayActivity.class);
        // Counts the shown dialogs before the tap, so an unchanged count shows the tap with an
        // empty field opened none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Touch.tap(check.findViewById(R.id.tv_activity_change_tel_or_alipay_confirm)); // nothing typed yet: no check goes out
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        type(check, R.id.pi_change_tel_or_alipay_passwordInputView, "999999"); // not the ID card's last six
        Touch.tap(check.findViewById(R.id.tv_activity_change_tel_or_alipay_confirm));
        // A refused check clears the field and starts no screen.
        waitFor("refused", () -> text(check, R.id.pi_change_tel_or_alipay_passwordInputView).isEmpty());
        assertNull(shadowOf(check).peekNextStartedActivity());
        // keyIn rather than type, so the letter X passes through the field's filters as keyed
        // input.
        keyIn(check, R.id.pi_change_tel_or_alipay_passwordInputView, "07107X");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity f = open(check, check.findViewById(R.id.tv_activity_change_tel_or_alipay_confirm), ChangeTelFinishActivity.class);
        type(f, R.id.et_activity_change_tel_finish_tel, "13700000071");
        type(f, R.id.et_activity_change_tel_finish_code, sendAndRead(f, R.id.tv_activity_change_tel_finish_getCode, "13700000071"));
        Touch.tap(f.findViewById(R.id.tv_activity_change_tel_finish_submit));
        waitFor("changed", f::isFinishing);
        // The same user id is now found under the new phone number.
        assertEquals("10001", server.store.userByPhone("13700000071").get("userId").getAsString());

        back(check, f);
        // The check screen finishes with result code 1003 once the finish screen closes; this is
        // what tells the security screen to refresh.
        assertEquals(1003, shadowOf(check).getResultCode());
        back(safe, check);
        // The security screen's phone row must end with the new number's last four digits.
        waitFor("new phone shown", () -> text(safe, R.id.tv_activity_safe_info_tel).endsWith("0071"));
    }

    @Test
    public void thePaymentPasswordIsSetThenChangedWithTheOldOne() {
        Activity safe = security("13700000054");
        // The row's text before any payment password is set; it must change once one is set, as
        // checked after the first round.
        assertEquals("\u8bbe\u7f6e", text(safe, R.id.tv_activity_safe_info_payPassword));
        Activity set = open(safe, safe.findViewById(R.id.ll_activity_safe_info_payPassword), NewPayPasswordActivity.class);
        enterTwice(set, "135790");
        waitFor("set", set::isFinishing);
        back(safe, set);
        waitFor("now to change", () -> text(safe, R.id.tv_activity_safe_info_payPassword).equals("\u4fee\u6539"));

        Activity modify = open(safe, safe.findViewById(R.id.ll_activity_safe_info_payPassword), ModifyPayPasswordActivity.class);
        // A wrong old password must be refused, and the field cleared, before the right one is
        // accepted.
        type(modify, R.id.pi_activity_modify_pay_password_passwordInputView, "000000"); // not the old one
        Touch.tap(modify.findViewById(R.id.tv_activity_modify_pay_password_next));
        waitFor("refused", () -> text(modify, R.id.pi_activity_modify_pay_password_passwordInputView).isEmpty());
        type(modify, R.id.pi_activity_modify_pay_password_passwordInputView, "135790");
        Activity change = open(modify, modify.findViewById(R.id.tv_activity_modify_pay_password_next), NewPayPasswordActivity.class);
        enterTwice(change, "246801");
        waitFor("changed", change::isFinishing);
        // Changing the password ends with result code 1005, and the store holds the new value.
        assertEquals(1005, shadowOf(change).getResultCode());
        assertEquals("246801", server.store.userByPhone("13700000054").get("payPassword").getAsString());
    }

    private static void enterTwice(Activity a, String password) {
        // The one input view is used twice: the first next accepts the entry and the second
        // confirms it.
        type(a, R.id.pi_activity_new_pay_password_passwordInputView, password);
        Touch.tap(a.findViewById(R.id.tv_activity_new_pay_password_next));
        type(a, R.id.pi_activity_new_pay_password_passwordInputView, password);
        Touch.tap(a.findViewById(R.id.tv_activity_new_pay_password_next));
    }
}
