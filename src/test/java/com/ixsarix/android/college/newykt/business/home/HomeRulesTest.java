package com.ixsarix.android.college.newykt.business.home;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.Store;
import server.StubServer;

/** The rules the home, lesson and sign-up jobs rest on, asked of the stand-in server as the app asks. */
public class HomeRulesTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static String user(String id) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", id);
        u.addProperty("phone", "1390000" + id.substring(id.length() - 4));
        server.store.users.put(id, u);
        return server.store.newToken(id);
    }

    private static int code(String token, String path, String body) throws Exception {
        return call(token, path, body).get("code").getAsInt();
    }

    private static JsonObject call(String token, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/" + path).openConnection();
        c.setRequestProperty("token", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static String lesson(String contentId) {
        return "{\"contentId\":\"" + contentId + "\",\"time\":\"opaque\",\"lastTime\":\"opaque\"}";
    }

    @Test
    public void classHoursStopAtEightADayWith4108() throws Exception {
        String t = user("u-hours-0001");
        String minute = "{\"objectId\":\"ct1\",\"objectType\":1,\"studyTime\":1}";
        int limit = Store.CLASS_HOUR_MINUTES * Store.MAX_CLASS_HOURS_A_DAY;
        for (int i = 0; i < 10; i++) {
            assertEquals(1, code(t, "ykt-app/study/commitStudyTime", minute));
        }
        // the rest of the day's hours studied elsewhere
        server.store.studyMinutes.merge("u-hours-0001|" + Store.today(), limit - 11, Integer::sum);
        assertEquals(1, code(t, "ykt-app/study/commitStudyTime", minute));
        assertEquals(limit, server.store.minutesToday("u-hours-0001"));
        assertEquals(4108, code(t, "ykt-app/study/commitStudyTime", minute));
        assertEquals(4108, code(t, "ykt-app/content/saveContentUserNew", lesson("ct2")));
        // the lesson studied for its whole length (600 s) is finished, and its progress shows it
        JsonObject catalog = call(t, "ykt-app/catalog/getCoursewareCatalogAndContent?coursewareId=cw1", null).getAsJsonObject("data");
        JsonObject ct1 = catalog.getAsJsonArray("coursewareCatalogList").get(0).getAsJsonObject().getAsJsonArray("children")
                .get(0).getAsJsonObject().getAsJsonArray("contents").get(0).getAsJsonObject();
        assertEquals(1.0, ct1.get("progress").getAsDouble(), 0.001);
    }

    @Test
    public void aSecondDeviceIsStoppedWith4109AndACheckedCourseAsksForTheFaceWith4110() throws Exception {
        String phone = user("u-device-0002");
        assertEquals(1, code(phone, "ykt-app/content/saveContentUserNew", lesson("ct1")));
        String tablet = server.store.newToken("u-device-0002");
        assertEquals(4109, code(tablet, "ykt-app/content/saveContentUserNew", lesson("ct1")));

        String t = user("u-face-0003");
        assertEquals(4110, code(t, "ykt-app/content/saveContentUserNew", lesson("ct31")));
        server.store.faceChecks.put("u-face-0003", Store.today());
        assertEquals(1, code(t, "ykt-app/content/saveContentUserNew", lesson("ct31")));
    }

    @Test
    public void anExchangeCodeRedeemsOnceAndMakesAPaidSignUp() throws Exception {
        String a = user("u-cdkey-0004");
        String b = user("u-cdkey-0005");
        String key = "{\"cdkey\":\"CDK-LV-0002\"}";
        assertEquals("低压电工作业（初训）",
                call(a, "ykt-app/cdkey/verify", key).getAsJsonObject("data").get("courseNameMin").getAsString());
        assertEquals(1, code(a, "ykt-app/exchangeRecord/addExchangeRecord", key));
        assertEquals(0, code(b, "ykt-app/cdkey/verify", key));
        assertEquals(0, code(b, "ykt-app/exchangeRecord/addExchangeRecord", key));
        assertEquals(0, code(a, "ykt-app/cdkey/verify", "{\"cdkey\":\"NO-SUCH-KEY\"}"));
        JsonObject orders = call(a, "ykt-app/testUser/pageTestOrder", "{\"pageIndex\":1,\"pageSize\":10,\"searchType\":2}").getAsJsonObject("data");
        assertEquals(1, orders.get("total").getAsInt());
        assertEquals(1, call(a, "ykt-app/exchangeRecord/pageExchangeRecord", "{\"pageIndex\":1,\"pageSize\":10}")
                .getAsJsonObject("data").get("total").getAsInt());
    }

    @Test
    public void aSignUpWaitsUnpaidUntilItsOrderIsPaidAndCanBeCancelledOnlyThen() throws Exception {
        String t = user("u-signup-0006");
        assertEquals(0, code(t, "ykt-app/testUser/addTestUser", "{\"courseIdMin\":\"211\",\"orgId\":\"o1\",\"testPayCost\":\"0\"}"));
        JsonObject r = call(t, "ykt-app/testUser/addTestUser", "{\"courseIdMin\":\"211\",\"orgId\":\"o1\",\"testPayCost\":\"680.00\"}").getAsJsonObject("data");
        JsonObject order = server.store.orders.get(r.get("payDetailId").getAsString());
        assertEquals("0", order.get("state").getAsString());
        assertEquals(680.0, order.get("amount").getAsDouble(), 0.001);
        String unpaid = "{\"pageIndex\":1,\"pageSize\":10,\"searchType\":1}";
        assertEquals(1, call(t, "ykt-app/testUser/pageTestOrder", unpaid).getAsJsonObject("data").get("total").getAsInt());
        order.addProperty("state", "1"); // paid (only tests pay)
        assertEquals(0, call(t, "ykt-app/testUser/pageTestOrder", unpaid).getAsJsonObject("data").get("total").getAsInt());
        assertEquals(0, code(t, "ykt-app/testUser/cancelTestUser?testUserId=" + r.get("testUserId").getAsString(), null));
    }
}
