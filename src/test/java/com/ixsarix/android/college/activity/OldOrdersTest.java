package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.utils.AppCache;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;
import server.StubServer;

/** O11 (paying a work order from the wallet) and O4 (the old booking at a test site). */
@RunWith(RobolectricTestRunner.class)
public class OldOrdersTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * UserPayActivity, as a work order's payment opens it after the old login: the order and its
     * electrician show; the wallet is refused while the balance is short and Alipay leaves it unpaid.
     */
    @Test
    public void aWorkOrderStaysUnpaid() throws Exception {
        OldScreens.logIn("123456"); // the payment reads the balance the login kept
        Intent intent = new Intent(OldScreens.context(), UserPayActivity.class).putExtra("orderId", "WO1")
                .putExtra("orderNo", "GD202612010001").putExtra("cost", "120.00").putExtra("date", "2026-12-01 09:30:00");
        UserPayActivity screen = OldScreens.start(UserPayActivity.class, intent);
        assertTrue(OldScreens.waitFor(() -> OldScreens.find(screen, "李强") != null));
        assertTrue(screen.findViewById(R.id.rl_no).isShown()); // the wallet is offered only when the balance covers the cost
        assertFalse(screen.findViewById(R.id.rl_yue).isShown());
        Touch.tap(screen.findViewById(R.id.rl_zhifubao));
        Touch.tap(screen.findViewById(R.id.btn_sure));
        OldScreens.idle(500);
        assertFalse(screen.isFinishing());

        // the wallet payment itself is refused by the server while the balance is short
        LoginInfo user = (LoginInfo) AppCache.get("LOGININFO_OBJ", OldScreens.context());
        String[] paid = new String[1];
        EdgApi.orderPay(user, "GD202612010001", "1", "120.00", replyInto(paid));
        assertTrue(OldScreens.waitFor(() -> paid[0] != null));
        assertEquals("钱包余额不足", EdgApi.orderPayRsParse(paid[0]).get("remark"));
        assertEquals("0", Store.str(server.store.orders.get("WO1"), "state"));
        assertEquals(0d, server.store.balance(OldScreens.USER_ID), 0);
    }

    /** XYSubmitAgreementActivity as XYAddAgreementActivity starts it: submitting signs the user up at site O1 with an unpaid order. */
    @Test
    public void oldBookingSignsUpAtTheTestSite() throws Exception {
        OldScreens.loginAsSeedUser(server);
        Intent intent = new Intent(OldScreens.context(), XYSubmitAgreementActivity.class)
                .putExtra("name", "张明").putExtra("idnumber", "110101199001011234").putExtra("type", "低压电工作业")
                .putExtra("examPlace", "北京电工培训中心").putExtra("payCost", "280").putExtra("discountCost", "260")
                .putExtra("courseIdmin", "1011").putExtra("phoneNumber", OldScreens.PHONE).putExtra("siteId", "O1")
                .putExtra("siteTimeId", "ST1").putExtra("siteTime", "2027-01-10 08:30").putExtra("cardType", "1")
                .putExtra("userPay", "1").putExtra("sex", 1).putExtra("studentMin", 3);
        XYSubmitAgreementActivity screen = OldScreens.start(XYSubmitAgreementActivity.class, intent);
        Touch.tap(screen.findViewById(R.id.ll_submit));
        assertTrue(OldScreens.waitFor(() -> server.store.testUsers.values().stream().anyMatch(t -> t.has("payDetailId"))));
        JsonObject signUp = server.store.testUsers.values().iterator().next();
        assertEquals("O1", Store.str(signUp, "siteId"));
        assertEquals("1011", Store.str(signUp, "courseIdMin"));
        JsonObject order = server.store.orders.get(Store.str(signUp, "payDetailId"));
        assertEquals(260d, order.get("amount").getAsDouble(), 0);
        assertEquals("0", Store.str(order, "state"));
        assertTrue(OldScreens.waitFor(() -> !screen.findViewById(R.id.ll_submit).isEnabled()));
    }

    private static TextHttpResponseHandler replyInto(String[] into) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                into[0] = body;
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                into[0] = "failed " + status;
            }
        };
    }
}
