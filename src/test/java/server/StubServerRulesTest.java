package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The rules the account and wallet jobs rest on, as the stand-in server answers them over HTTP. */
public class StubServerRulesTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    static JsonObject call(String method, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(b);
        }
        return JsonParser.parseString(b.toString(StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static String loginByCode(String phone) throws Exception {
        assertEquals(1, call("GET", "general/sms/sendVerficationCode?mobile=" + phone, null, null).get("code").getAsInt());
        String code = server.store.smsCodes.get(phone);
        JsonObject r = call("POST", "customer/app/login", null,
                "{\"loginName\":\"" + phone + "\",\"code\":\"" + code + "\",\"type\":\"cus\"}");
        assertEquals(1, r.get("code").getAsInt());
        return r.getAsJsonObject("data").get("token").getAsString();
    }

    @Test
    public void loginByCodeCreatesTheUserAndItsTokenIsAcceptedLater() throws Exception {
        assertEquals(null, server.store.userByPhone("13900000077"));
        String token = loginByCode("13900000077");
        assertNotNull(server.store.userByPhone("13900000077"));
        JsonObject head = call("GET", "elec/elec/personal/getMyHeadInfo", token, null);
        assertEquals("13900000077", head.getAsJsonObject("data").get("mobile").getAsString());
        assertEquals(401, call("GET", "elec/elec/personal/getMyHeadInfo", null, null).get("code").getAsInt());
        assertEquals(401, call("GET", "elec/elec/personal/getMyHeadInfo", "nope", null).get("code").getAsInt());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        call("GET", "general/sms/sendVerficationCode?mobile=13900000078", null, null);
        String wrong = server.store.smsCodes.get("13900000078").equals("000000") ? "111111" : "000000";
        JsonObject r = call("POST", "customer/app/login", null, "{\"loginName\":\"13900000078\",\"code\":\"" + wrong + "\"}");
        assertEquals(0, r.get("code").getAsInt());
        assertEquals(null, server.store.userByPhone("13900000078"));
        assertEquals(0, call("GET", "general/sms/verficationCode?mobile=13900000078&code=" + wrong, null, null).get("code").getAsInt());
    }

    @Test
    public void pageSplitsRowsByIndexAndSize() throws Exception {
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("i", i);
            rows.add(o);
        }
        server.router().on("test/page", call -> Store.page(rows, call));
        JsonObject p = call("POST", "test/page", null, "{\"pageIndex\":2,\"pageSize\":2}").getAsJsonObject("data");
        JsonArray list = p.getAsJsonArray("list");
        assertEquals(2, list.size());
        assertEquals(2, list.get(0).getAsJsonObject().get("i").getAsInt());
        assertFalse(p.get("isLastPage").getAsBoolean());
        assertEquals(5, p.get("total").getAsInt());
        p = call("POST", "test/page", null, "{\"pageIndex\":3,\"pageSize\":2}").getAsJsonObject("data");
        assertTrue(p.get("isLastPage").getAsBoolean());
    }

    @Test
    public void walletPaymentDeductsTheBalanceAndRefusesWhenShort() throws Exception {
        String token = loginByCode("13800000001");
        JsonObject order = server.store.newOrder("10001", 30, "11", "报名费");
        String pay = "{\"payDetailNo\":\"" + Store.str(order, "orderId") + "\"}";
        JsonObject r = call("POST", "ykt-app/payDetail/accountPay", token, pay);
        assertEquals("钱包余额不足", r.get("msg").getAsString());
        assertEquals("0", Store.str(order, "state"));

        server.store.balances.put("10001", 50.0); // money put in by the test alone
        assertEquals(1, call("POST", "ykt-app/payDetail/accountPay", token, pay).get("code").getAsInt());
        assertEquals(20.0, server.store.balance("10001"), 0.001);
        assertEquals("1", Store.str(order, "state"));
        assertEquals(0, call("POST", "ykt-app/payDetail/accountPay", token, pay).get("code").getAsInt());
        assertEquals(20.0, server.store.balance("10001"), 0.001);
    }

    @Test
    public void appPayLeavesTheOrderUnpaidAndCancelRefundsAWalletPayment() throws Exception {
        String token = loginByCode("13800000002");
        JsonObject order = server.store.newOrder("10002", 12.5, "11", "补考费");
        String no = Store.str(order, "orderId");
        JsonObject r = call("POST", "finance/alipay/tradeAppPay", token,
                "{\"amount\":12.5,\"outTradeNo\":\"" + no + "\",\"payType\":\"11\"}");
        assertTrue(r.get("data").getAsString().contains(no));
        assertEquals("0", Store.str(order, "state"));

        server.store.balances.put("10002", 12.5);
        call("POST", "ykt-app/payDetail/accountPay", token, "{\"payDetailNo\":\"" + no + "\"}");
        assertEquals(0.0, server.store.balance("10002"), 0.001);
        JsonObject invoiceable = call("POST", "finance/finance/getInvoiceDetailListPage", token, "{\"pageIndex\":1}");
        assertEquals(1, invoiceable.getAsJsonObject("data").get("total").getAsInt());

        server.store.cancelOrder(order);
        assertEquals("2", Store.str(order, "state"));
        assertEquals(12.5, server.store.balance("10002"), 0.001);
    }

    @Test
    public void oldJoinOfAPaidCoursewareLeavesAnUnpaidOrder() throws Exception {
        call("GET", "struts/mapi_xy//modifyJoin.do?userId=10002&coursewareId=OW2&joinType=0", null, null);
        JsonObject info = call("GET", "struts/mapi_xy//getCoursewareInfo.do?userId=10002&coursewareId=OW2", null, null);
        assertEquals(1, info.get("rs").getAsInt());
        JsonObject c = info.getAsJsonObject("coursewareInfo");
        assertEquals("1", c.get("isJoin").getAsString());
        assertEquals("0", c.get("state").getAsString());
        assertEquals("0", Store.str(server.store.orders.get(c.get("payDetailNo").getAsString()), "state"));
    }
}
