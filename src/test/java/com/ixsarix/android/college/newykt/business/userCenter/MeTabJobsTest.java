package com.ixsarix.android.college.newykt.business.userCenter;

import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.toast;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.text;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.activity.ComplaintActivity;
import com.ixsarix.android.college.activity.ContactUsActivity;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.common.activity.AuthenActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.AuthenticationActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CCGiftVoucherActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CouponListActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.NickNameActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.SettingActivity;
import com.ixsarix.android.college.utils.SharedPrefsHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Jobs F41 (profile header), F48 (coupons, gift vouchers), F55 (nickname), F57 (contact us) and A10 (log out) from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }


    private static int rows(Activity a, int id) {
        // XRecyclerView wraps the screen's adapter with its refresh header and loading footer
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(id)).getAdapter();
        return ad == null ? 0 : ad.getItemCount() - 2;
    }

    @Test
    public void loggedOutTheMeTabOffersLoginAndRefusesTheWallet() {
        TestLogin.logout(RuntimeEnvironment.getApplication());
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        main.findViewById(R.id.tab3).performClick();
        waitFor("Me tab", () -> main.findViewById(R.id.tv_fragment_user_center_login) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_fragment_user_center_login).getVisibility());
        main.findViewById(R.id.tv_fragment_user_center_wallet).performClick();
        waitFor("login asked", () -> toast().contains("\u767b\u5f55"));
        main.findViewById(R.id.tv_fragment_user_center_login).performClick();
        assertEquals(LoginToActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProfileHeaderNicknameAndLoggingOut() {
        SharedPrefsHelper prefs = TestLogin.prefs(RuntimeEnvironment.getApplication());
        TestLogin.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        main.findViewById(R.id.tab3).performClick();
        waitFor("header", () -> main.findViewById(R.id.tv_fragment_user_center_name) != null
                && text(main, R.id.tv_fragment_user_center_name).equals("\u5f20\u660e"));
        assertEquals("\u7535\u5de5\u5f20\u660e", text(main, R.id.tv_fragment_user_center_nickName));
        waitFor("banner", () -> ((ImageView) main.findViewById(R.id.iv_fragment_user_center_banner)).getDrawable() != null);
        main.findViewById(R.id.iv_fragment_user_center_banner).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("/media/activity/safety-month.html"));

        Activity nick = Robolectric.buildActivity(NickNameActivity.class,
                new Intent().putExtra("nickName", "\u7535\u5de5\u5f20\u660e")).setup().get();
        ((EditText) nick.findViewById(R.id.et_activity_nick_name_nick)).setText("");
        nick.findViewById(R.id.tv_activity_nick_name_save).performClick();
        waitFor("empty refused", () -> toast().contains("\u6635\u79f0"));
        ((EditText) nick.findViewById(R.id.et_activity_nick_name_nick)).setText("\u8001\u5f20");
        nick.findViewById(R.id.tv_activity_nick_name_save).performClick();
        waitFor("saved", nick::isFinishing);
        assertEquals("\u8001\u5f20", server.store.userByPhone("13800000001").get("nickName").getAsString());

        main.findViewById(R.id.iv_fragment_user_center_setting).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        shadowOf(main).receiveResult(settings, 1002, null); // SettingActivity's "log out" answer
        assertEquals("", prefs.getString("token"));
        assertEquals("", prefs.getString("elecId"));
        assertEquals(LoginToActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void couponsByStateAndGiftVouchers() {
        TestLogin.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        Activity coupons = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        waitFor("unused coupons", () -> coupons.findViewById(R.id.xrv_fragment_coupon_list_xRecyclerView) != null
                && rows(coupons, R.id.xrv_fragment_coupon_list_xRecyclerView) == 1);
        Activity vouchers = Robolectric.buildActivity(CCGiftVoucherActivity.class).setup().get();
        waitFor("gift vouchers", () -> rows(vouchers, R.id.xrv_activity_gift_voucher_recyclerView) == 2);
    }

    @Test
    public void skillCertificationShowsTheStateAndLeadsAnUnverifiedUserToRealName() {
        TestLogin.login(server, RuntimeEnvironment.getApplication(), "13800000002");
        Activity a = Robolectric.buildActivity(AuthenticationActivity.class, new Intent().putExtra("auth", 1)).setup().get();
        waitFor("state", () -> !text(a, R.id.tv_activity_authentication_real).isEmpty());
        assertEquals("\u672a\u8ba4\u8bc1", text(a, R.id.tv_activity_authentication_real));
        a.findViewById(R.id.tv_activity_authentication_go).performClick();
        assertEquals(AuthenActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactUsWithoutLoginShowsTheServiceAndComplaintContacts() {
        TestLogin.logout(RuntimeEnvironment.getApplication());
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        main.findViewById(R.id.tab3).performClick();
        waitFor("Me tab", () -> main.findViewById(R.id.ll_fragment_user_center_us) != null);
        main.findViewById(R.id.ll_fragment_user_center_us).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), start.getComponent().getClassName());

        Activity us = Robolectric.buildActivity(ContactUsActivity.class, start).setup().get();
        waitFor("service phone", () -> text(us, R.id.tv_activity_contact_us_tel).equals("400-000-0000"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        us.findViewById(R.id.tv_activity_contact_us_tel).performClick();
        Intent call = shadowOf(us).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        us.findViewById(R.id.ll_activity_contact_us_complaint).performClick();
        Intent complaintIntent = shadowOf(us).getNextStartedActivity();
        assertEquals(ComplaintActivity.class.getName(), complaintIntent.getComponent().getClassName());
        Activity complaint = Robolectric.buildActivity(ComplaintActivity.class, complaintIntent).setup().get();
        waitFor("complaint contacts", () -> text(complaint, R.id.tv_activity_complaint_complainPhone).equals("400-000-0001"));
        complaint.findViewById(R.id.ll_activity_complaint_complainMail).performClick();
        ClipboardManager clip = (ClipboardManager) complaint.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@college.example", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
