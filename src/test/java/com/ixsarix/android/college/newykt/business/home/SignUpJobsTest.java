package com.ixsarix.android.college.newykt.business.home;

import static com.ixsarix.android.college.newykt.business.home.HomeUi.await;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.field;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.home;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.login;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.open;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.started;
import static com.ixsarix.android.college.newykt.business.home.HomeUi.tapInDialog;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.common.activity.AuthenActivity;
import com.ixsarix.android.college.newykt.business.exam.activity.SignUpInfo2Activity;
import com.ixsarix.android.college.newykt.business.specialwork.activity.SignUpActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.StubServer;

/** C24 certificate sign-up from the Home tab: site, payment, the real-name rule. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** The Home tab's sign-up button opens the sign-up form. */
    private static SignUpActivity signUpFromHome() {
        Activity main = home();
        main.findViewById(R.id.btn_fragment_home4_sign_up).performClick();
        return open(SignUpActivity.class, started(main, SignUpActivity.class));
    }

    /** Chooses the nearest training site, the payment of the popup's row, and confirms the sign-up. */
    private static void submit(SignUpActivity a, int payRow) {
        AdapterView<?> levels = a.findViewById(R.id.sgv_activity_sign_up_gridView2);
        await(() -> levels.getAdapter() != null && levels.getAdapter().getCount() > 0);
        a.findViewById(R.id.ll_activity_sign_up_org_list).performClick();
        RecyclerView orgs = ((PopupWindow) field(a, "orgPopup")).getContentView().findViewById(R.id.xrv_pop_sign_up_org_list_recyclerView);
        HomeUi.clickRow(orgs, 0, R.id.ll_item_sign_up_org_site_item);
        a.findViewById(R.id.ll_activity_sign_up_payType).performClick();
        ((PopupWindow) field(a, "paymentPopup")).getContentView().findViewById(payRow).performClick();
        // a second tap within half a second counts as a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.tv_activity_sign_up_submit).performClick();
        tapInDialog("确认");
    }

    private static JsonObject signUpOf(String userId) {
        return server.store.testUsers.values().stream().filter(t -> userId.equals(t.get("userId").getAsString())).findFirst().orElse(null);
    }

    @Test
    public void aSignUpWithoutRealNameIsSentToAuthentication() {
        login(server, "u-sign-a001", false);
        SignUpActivity a = signUpFromHome();
        submit(a, R.id.rl_popupwindow_pay_alipay);
        started(a, AuthenActivity.class);
        assertNull(signUpOf("u-sign-a001"));
    }

    @Test
    public void theWalletPaysTheSignUpOnceItHoldsThePrice() {
        login(server, "u-sign-w002", true);
        SignUpActivity a = signUpFromHome();
        submit(a, R.id.rl_popupwindow_pay_wallet);
        await(() -> toast().contains("钱包余额不足"));
        assertNull(signUpOf("u-sign-w002"));

        server.store.balances.put("u-sign-w002", 1000d); // money put in by the test
        SignUpActivity again = signUpFromHome();
        await(() -> (double) field(again, "walletBalance") == 1000d);
        submit(again, R.id.rl_popupwindow_pay_wallet);
        Intent info = started(again, SignUpInfo2Activity.class);
        JsonObject t = signUpOf("u-sign-w002");
        assertEquals(t.get("testUserId").getAsString(), info.getStringExtra("testUserId"));
        assertEquals("1", server.store.orders.get(t.get("payDetailId").getAsString()).get("state").getAsString());
        assertEquals(1000d - t.get("testPayCost").getAsDouble(), server.store.balance("u-sign-w002"), 0.001);
    }

    @Test
    public void anAlipaySignUpStaysUnpaid() {
        login(server, "u-sign-p003", true);
        SignUpActivity a = signUpFromHome();
        submit(a, R.id.rl_popupwindow_pay_alipay);
        await(() -> signUpOf("u-sign-p003") != null && toast().contains("支付"));
        JsonObject t = signUpOf("u-sign-p003");
        assertEquals("0", server.store.orders.get(t.get("payDetailId").getAsString()).get("state").getAsString());
        assertFalse(HomeUi.hasStarted(a, SignUpInfo2Activity.class));
    }
}
