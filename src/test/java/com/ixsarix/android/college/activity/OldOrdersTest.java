package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.PayInfo;
import com.ixsarix.android.college.netapi.EdgApi;
import com.ixsarix.android.college.utils.AppCache;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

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

    /** UserPayActivity's calls: the work order's cost and electrician; wallet payment refused while the balance is short. */
    @Test
    public void workOrderWalletPaymentIsRefusedWhenTheBalanceIsShort() throws Exception {
        OldScreens.loginAsSeedUser();
        LoginInfo user = (LoginInfo) AppCache.get("LOGININFO_OBJ", OldScreens.context());
        PayInfo order = new PayInfo();
        order.setOrderId("WO1");
        order.setOrderNo("GD202612010001");
        String[] info = new String[1];
        EdgApi.getOrderUserInfo(user, order, replyInto(info));
        assertTrue(OldScreens.waitFor(() -> info[0] != null));
        EdgApi.getOrderUserInfoRsParse(info[0], order);
        assertEquals("120.00", order.getOrderCost());
        assertEquals("李强", order.getDetailInfo().get(0).getName());

        String[] paid = new String[1];
        EdgApi.orderPay(user, "GD202612010001", "1", "120.00", replyInto(paid));
        assertTrue(OldScreens.waitFor(() -> paid[0] != null));
        Map<String, String> reply = EdgApi.orderPayRsParse(paid[0]);
        assertEquals("0", reply.get("result"));
        assertEquals("钱包余额不足", reply.get("remark"));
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
        screen.findViewById(R.id.ll_submit).performClick();
        assertTrue(OldScreens.waitFor(() -> !server.store.testUsers.isEmpty()));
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
