package com.ixsarix.android.college.newykt.business.userCenter;

import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.alipayCheck;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.fillAlipayForm;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.meTab;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.open;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.payCheckAndBind;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.smsCode;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.text;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.toast;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.type;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.newykt.business.userCenter.activity.AccountDetailActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.BindAlipayActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CashOutActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.RechargeActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.WalletActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Jobs F43-F45 from the Me tab's wallet: balance and detail, recharge (Alipay answers unpaid), cash-out to a bound Alipay account. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * Shared by both tests; its store holds the users, orders, SMS codes and balances the
     * assertions read.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    /** Me tab -> wallet, once it shows the balance. */
    private static Activity wallet(String phone, String balance) {
        // meTab logs the phone in and marks the résumé prompt answered, so the main screen opens
        // straight to the Me tab's header.
        Activity main = meTab(server, phone);
        Activity wallet = open(main, main.findViewById(R.id.tv_fragment_user_center_wallet), WalletActivity.class);
        // The balance is compared as shown text, two decimals, so a stored 100d must appear as
        // "100.00".
        waitFor("balance", () -> text(wallet, R.id.tv_activity_wallet_balance).equals(balance));
        return wallet;
    }

    @Test
    public void theDetailAndARechargeThatAlipayLeavesUnpaid() {
        // Logged in here only to get the user id for store lookups; wallet() logs the same phone
        // in again.
        String me = TestLogin.login(server, RuntimeEnvironment.getApplication(), "13700000031");
        Activity wallet = wallet("13700000031", "0.00");
        open(wallet, wallet.findViewById(R.id.tv_head_right), AccountDetailActivity.class);

        Activity recharge = open(wallet, wallet.findViewById(R.id.tv_activity_wallet_recharge), RechargeActivity.class);
        Touch.tap(recharge.findViewById(R.id.tv_activity_recharge_confirm));
        // Confirming with the amount left empty must be refused; the toast is matched by substring
        // because toast() joins the text of custom-view toasts.
        waitFor("empty amount refused", () -> toast().contains("\u91d1\u989d"));
        type(recharge, R.id.et_activity_recharge_money, "50");
        Touch.tap(recharge.findViewById(R.id.tv_activity_recharge_confirm));
        // Alipay answers unpaid here, so the failure toast follows and the balance must stay 0.
        waitFor("payment not completed", () -> toast().contains("\u652f\u4ed8\u5931\u8d25"));
        assertEquals(0d, server.store.balance(me), 0.001);
    }

    @Test
    public void cashOutToAnAlipayAccountBoundOnTheWayWithinTheBalance() {
        String phone = "13700000032";
        String me = TestLogin.login(server, RuntimeEnvironment.getApplication(), phone);
        // Put into the store before the wallet opens, so its first load shows 100.00.
        server.store.balances.put(me, 100d); // money in the account: only a test may put it there
        Activity wallet = wallet(phone, "100.00");
        Activity cash = open(wallet, wallet.findViewById(R.id.tv_activity_wallet_cashOut), CashOutActivity.class);
        waitFor("no account yet", () -> text(cash, R.id.tv_activity_cash_out_alipayAccount).equals("\u7ed1\u5b9a\u6536\u6b3e\u8d26\u6237"));

        // binding: the app adds the account and asks for the 0.1 Alipay check, which stays unpaid
        Activity bind = open(cash, cash.findViewById(R.id.ll_activity_cash_out_alipayAccount), BindAlipayActivity.class);
        type(bind, R.id.et_activity_bind_alipay_code, fillAlipayForm(server.store, bind, phone, "me@example.com", "\u6d4b\u8bd5"));
        Touch.tap(bind.findViewById(R.id.tv_activity_bind_alipay_bind));
        // The check order appears once binding is submitted; payCheckAndBind then marks it paid
        // and binds the screen's alipayId directly.
        waitFor("Alipay check asked", () -> alipayCheck(server.store, me) != null);
        payCheckAndBind(server.store, me, bind);
        // Robolectric does not deliver activity results itself; code 1001 makes the cash-out
        // screen show the new account.
        shadowOf(cash).receiveResult(bind.getIntent(), 1001, null); // the binding screen's answer once bound
        waitFor("account shown", () -> text(cash, R.id.tv_activity_cash_out_alipayAccount).equals("me@example.com"));

        // smsCode drops the login's code first, so the code typed is the one this screen
        // requested.
        type(cash, R.id.et_activity_cash_out_code, smsCode(server.store, cash, R.id.tv_activity_cash_out_getCode, phone));
        // 150 exceeds the 100 balance and must be refused before the 30 within it is tried.
        type(cash, R.id.et_activity_cash_out_money, "150");
        Touch.tap(cash.findViewById(R.id.tv_activity_cash_out_commit));
        waitFor("above the balance refused", () -> toast().contains("\u63d0\u73b0\u91d1\u989d"));
        type(cash, R.id.et_activity_cash_out_money, "30");
        Touch.tap(cash.findViewById(R.id.tv_activity_cash_out_commit));
        waitFor("cashed out", cash::isFinishing);
        // 100 less the 30 cashed out leaves 70.
        assertEquals(70d, server.store.balance(me), 0.001);
    }
}
