package com.ixsarix.android.college.newykt.business.userCenter;

import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.alipayCheck;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.fillAlipayForm;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.payCheckAndBind;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.toast;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.type;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.text;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.newykt.business.userCenter.activity.BindAlipayActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CashOutActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.RechargeActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.WalletActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import server.StubServer;

/** Jobs F43-F46: wallet balance, recharge (Alipay answers unpaid), binding Alipay, cash-out. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }



    @Test
    public void rechargeGoesToAlipayWhichLeavesTheBalanceUnpaid() {
        String me = TestLogin.login(server, RuntimeEnvironment.getApplication(), "13700000031");
        Activity wallet = Robolectric.buildActivity(WalletActivity.class,
                new Intent().putExtra("mobile", "13700000031")).setup().get();
        waitFor("balance", () -> text(wallet, R.id.tv_activity_wallet_balance).equals("0.00"));
        wallet.findViewById(R.id.tv_activity_wallet_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

        Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        recharge.findViewById(R.id.tv_activity_recharge_confirm).performClick();
        waitFor("empty amount refused", () -> toast().contains("\u91d1\u989d"));
        type(recharge, R.id.et_activity_recharge_money, "50");
        recharge.findViewById(R.id.tv_activity_recharge_confirm).performClick();
        waitFor("payment not completed", () -> toast().contains("\u652f\u4ed8\u5931\u8d25"));
        assertEquals(0d, server.store.balance(me), 0.001);
    }

    @Test
    public void cashOutToABoundAlipayAccountWithinTheBalance() {
        String phone = "13700000032";
        String me = TestLogin.login(server, RuntimeEnvironment.getApplication(), phone);
        server.store.balances.put(me, 100d); // money in the account: only a test may put it there

        // binding: the app adds the account and asks for the 0.1 Alipay check, which stays unpaid
        Activity bind = Robolectric.buildActivity(BindAlipayActivity.class,
                new Intent().putExtra("mobile", phone)).setup().get();
        type(bind, R.id.et_activity_bind_alipay_code, fillAlipayForm(server.store, bind, phone, "me@example.com", "\u6d4b\u8bd5"));
        bind.findViewById(R.id.tv_activity_bind_alipay_bind).performClick();
        waitFor("Alipay check asked", () -> alipayCheck(server.store, me) != null);
        payCheckAndBind(server.store, me, bind);

        Activity wallet = Robolectric.buildActivity(WalletActivity.class, new Intent().putExtra("mobile", phone)).setup().get();
        waitFor("balance", () -> text(wallet, R.id.tv_activity_wallet_balance).equals("100.00"));
        wallet.findViewById(R.id.tv_activity_wallet_cashOut).performClick();
        Intent out = shadowOf(wallet).getNextStartedActivity();
        assertEquals(CashOutActivity.class.getName(), out.getComponent().getClassName());

        Activity cash = Robolectric.buildActivity(CashOutActivity.class, out).setup().get();
        waitFor("account shown", () -> text(cash, R.id.tv_activity_cash_out_alipayAccount).equals("me@example.com"));
        server.store.smsCodes.remove(phone);
        cash.findViewById(R.id.tv_activity_cash_out_getCode).performClick();
        waitFor("SMS code", () -> server.store.smsCodes.containsKey(phone));
        type(cash, R.id.et_activity_cash_out_code, server.store.smsCodes.get(phone));
        type(cash, R.id.et_activity_cash_out_money, "150");
        cash.findViewById(R.id.tv_activity_cash_out_commit).performClick();
        waitFor("above the balance refused", () -> toast().contains("\u63d0\u73b0\u91d1\u989d"));
        type(cash, R.id.et_activity_cash_out_money, "30");
        cash.findViewById(R.id.tv_activity_cash_out_commit).performClick();
        waitFor("cashed out", cash::isFinishing);
        assertEquals(70d, server.store.balance(me), 0.001);
    }
}
