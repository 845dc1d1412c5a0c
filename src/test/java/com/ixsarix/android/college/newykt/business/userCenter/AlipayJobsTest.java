package com.ixsarix.android.college.newykt.business.userCenter;

import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.alipayCheck;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.fillAlipayForm;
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
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.BindAlipayActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.ChangeTelOrAlipayActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.SafeInfoActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.SettingActivity;
import com.ixsarix.android.college.newykt.business.userCenter.entity.AlipayParam;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        String me = TestLogin.login(server, RuntimeEnvironment.getApplication(), phone);
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        main.findViewById(R.id.tab3).performClick();
        waitFor("header", () -> main.findViewById(R.id.tv_fragment_user_center_name) != null
                && !text(main, R.id.tv_fragment_user_center_name).isEmpty());
        main.findViewById(R.id.iv_fragment_user_center_setting).performClick();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.ll_activity_setting_safeinfo).performClick();
        Intent toSafe = shadowOf(settings).getNextStartedActivity();
        Activity safe = Robolectric.buildActivity(SafeInfoActivity.class, toSafe).setup().get();
        waitFor("not bound", () -> text(safe, R.id.tv_activity_safe_info_alipay).equals("\u672a\u7ed1\u5b9a"));
        safe.findViewById(R.id.ll_activity_safe_info_alipay).performClick();
        Intent toBind = shadowOf(safe).getNextStartedActivity();
        assertEquals(BindAlipayActivity.class.getName(), toBind.getComponent().getClassName());

        Activity bind = Robolectric.buildActivity(BindAlipayActivity.class, toBind).setup().get();
        String code = fillAlipayForm(server.store, bind, phone, "zm@example.com", "\u5f20\u660e");
        type(bind, R.id.et_activity_bind_alipay_code, "000000".equals(code) ? "111111" : "000000");
        bind.findViewById(R.id.tv_activity_bind_alipay_bind).performClick();
        waitFor("wrong code shown", () -> text(bind, R.id.tv_activity_bind_alipay_tip).contains("\u9a8c\u8bc1\u7801"));
        type(bind, R.id.et_activity_bind_alipay_code, code);
        bind.findViewById(R.id.tv_activity_bind_alipay_bind).performClick();
        waitFor("Alipay answers unpaid", () -> toast().contains("\u652f\u4ed8\u5931\u8d25"));
        assertFalse(bind.isFinishing()); // nothing bound: the screen stays for another try
        assertEquals("0", alipayCheck(server.store, me).get("state").getAsString());
        assertTrue(FinanceApiFactory.create().getAlipayList(alipayOf(me)).blockingFirst().data.isEmpty());

        payCheckAndBind(server.store, me, bind);
        shadowOf(safe).receiveResult(toBind, 1001, null);
        waitFor("bound", () -> text(safe, R.id.tv_activity_safe_info_alipay).equals("\u4fee\u6539"));

        // changing it: the last six of the ID number first
        safe.findViewById(R.id.ll_activity_safe_info_alipay).performClick();
        Intent toChange = shadowOf(safe).getNextStartedActivity();
        assertEquals(ChangeTelOrAlipayActivity.class.getName(), toChange.getComponent().getClassName());
        Activity change = Robolectric.buildActivity(ChangeTelOrAlipayActivity.class, toChange).setup().get();
        type(change, R.id.pi_change_tel_or_alipay_passwordInputView, "999999");
        change.findViewById(R.id.tv_activity_change_tel_or_alipay_confirm).performClick();
        waitFor("wrong number cleared", () -> text(change, R.id.pi_change_tel_or_alipay_passwordInputView).isEmpty());
        assertNull(shadowOf(change).getNextStartedActivity());
        type(change, R.id.pi_change_tel_or_alipay_passwordInputView, "011234");
        change.findViewById(R.id.tv_activity_change_tel_or_alipay_confirm).performClick();
        waitFor("modify screen", () -> shadowOf(change).peekNextStartedActivity() != null);
        Intent modify = shadowOf(change).getNextStartedActivity();
        assertEquals(BindAlipayActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals("modify", modify.getStringExtra("bindType"));
        assertEquals(phone, modify.getStringExtra("mobile"));
    }

    private static AlipayParam alipayOf(String userId) {
        AlipayParam p = new AlipayParam();
        p.setUserId(userId);
        p.setUserType("3");
        return p;
    }
}
