/*
 * Walks one seeded, verified user from the Me tab through settings and the safe-info screen to the
 * Alipay binding screen, using the AccountUi helpers against a StubServer started once for the
 * class. A wrong SMS code only sets the screen's tip, and the right code leaves the check order
 * unpaid, so nothing is bound and the screen stays open. The test then pays the check and binds
 * through the finance API itself, and hands result code 1001 back to the safe-info screen so it
 * reloads its label. The change path asks for the last six of the ID number: a wrong six is
 * cleared and opens nothing, and the right six opens the binding screen in modify mode.
 */
package com.ixsarix.android.college.newykt.business.userCenter;

import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.alipayCheck;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.fillAlipayForm;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.meTab;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.open;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.payCheckAndBind;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.text;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.toast;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.type;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.newykt.business.userCenter.activity.BindAlipayActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.ChangeTelOrAlipayActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.SafeInfoActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.SettingActivity;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AlipayParam;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.finance.FinanceApiFactory;
import server.StubServer;

/** Job F46: binding an Alipay account (the 0.1 check payment stays unpaid) and changing it after the ID check. */
@RunWith(RobolectricTestRunner.class)
public class AlipayJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    @Test
    public void bindingWaitsForTheAlipayCheckAndChangingAsksForTheIdNumber() {
        String phone = "13800000001"; // seed user, verified, ID number ending 011234
        Activity main = meTab(server, phone);
        // The user id saved at login under elecId; it is the key for finding the check order and
        // for asking the Alipay list.
        String me = TestLogin.prefs(RuntimeEnvironment.getApplication()).getString("elecId");
        Activity settings = open(main, main.findViewById(R.id.iv_fragment_user_center_setting), SettingActivity.class);
        Activity safe = open(settings, settings.findViewById(R.id.ll_activity_setting_safeinfo), SafeInfoActivity.class);
        waitFor("not bound", () -> text(safe, R.id.tv_activity_safe_info_alipay).equals("\u672a\u7ed1\u5b9a"));
        Activity bind = open(safe, safe.findViewById(R.id.ll_activity_safe_info_alipay), BindAlipayActivity.class);
        String code = fillAlipayForm(server.store, bind, phone, "zm@example.com", "\u5f20\u660e");
        // Picks a code that always differs from the one sent: if the server sent 000000 the test
        // types 111111, and otherwise it types 000000.
        type(bind, R.id.et_activity_bind_alipay_code, "000000".equals(code) ? "111111" : "000000");
        Touch.tap(bind.findViewById(R.id.tv_activity_bind_alipay_bind));
        waitFor("wrong code shown", () -> text(bind, R.id.tv_activity_bind_alipay_tip).contains("\u9a8c\u8bc1\u7801"));
        type(bind, R.id.et_activity_bind_alipay_code, code);
        Touch.tap(bind.findViewById(R.id.tv_activity_bind_alipay_bind));
        // The toast must mention the failed payment before the screen's state can be checked;
        // waiting on it keeps the next assertions from running too early.
        waitFor("Alipay answers unpaid", () -> toast().contains("\u652f\u4ed8\u5931\u8d25"));
        assertFalse(bind.isFinishing()); // nothing bound: the screen stays for another try
        // alipayCheck matches the user id and payType 6; if the tap had placed no such order, it
        // would return null and this line would throw instead of failing on the state.
        assertEquals("0", alipayCheck(server.store, me).get("state").getAsString());
        // Asks the finance API directly rather than a screen, so an empty list shows that the
        // server holds no binding at all.
        assertTrue(FinanceApiFactory.create().getAlipayList(alipayOf(me)).blockingFirst().data.isEmpty());

        // Marks the check order paid (state 1), then calls bindAlipay with the alipayId that the
        // binding screen keeps in a field, blocking until the reply arrives.
        payCheckAndBind(server.store, me, bind);
        // The request code comes from the binding screen's own intent, and the null data with code
        // 1001 is what the safe-info screen is given as the binding's answer.
        shadowOf(safe).receiveResult(bind.getIntent(), 1001, null); // the binding screen's answer once bound
        waitFor("bound", () -> text(safe, R.id.tv_activity_safe_info_alipay).equals("\u4fee\u6539"));

        // changing it: the last six of the ID number first
        Activity change = open(safe, safe.findViewById(R.id.ll_activity_safe_info_alipay), ChangeTelOrAlipayActivity.class);
        type(change, R.id.pi_change_tel_or_alipay_passwordInputView, "999999");
        Touch.tap(change.findViewById(R.id.tv_activity_change_tel_or_alipay_confirm));
        // An emptied field is the only visible sign that the six digits were refused; the next
        // line checks that no screen was started either.
        waitFor("wrong number cleared", () -> text(change, R.id.pi_change_tel_or_alipay_passwordInputView).isEmpty());
        assertNull(shadowOf(change).getNextStartedActivity());
        type(change, R.id.pi_change_tel_or_alipay_passwordInputView, "011234");
        // open taps confirm and asserts that the next started screen is the binding screen, then
        // builds it from that intent so its extras can be read.
        Intent modify = open(change, change.findViewById(R.id.tv_activity_change_tel_or_alipay_confirm), BindAlipayActivity.class).getIntent();
        assertEquals("modify", modify.getStringExtra("bindType"));
        assertEquals(phone, modify.getStringExtra("mobile"));
    }

    /**
     * Builds the query for the finance API's Alipay list: the user id with user type "3", sent the
     * same way each time it is asked.
     */
    private static AlipayParam alipayOf(String userId) {
        AlipayParam p = new AlipayParam();
        p.setUserId(userId);
        p.setUserType("3");
        return p;
    }
}
