/*
 * Checks, over real HTTP calls to a test server started once for the class, the rules the server
 * applies to exams, class bookings, sign-ins, plan binding and a sign-up's study states. Each test
 * makes its own user with user(), which stores the user and hands back a token; call() then sends
 * that token with every request. The server and its store are shared by all tests, so bookings and
 * attempts made in one test stay for the next. Orders are marked paid by writing to the store
 * directly, between the calls that create them and the calls that need them paid.
 */
package com.ixsarix.android.college.newykt.business.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.StubServer;

/** The rules the study and enterprise jobs rest on, asked of the stand-in server as the app asks. */
public class StudyRulesTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    private static String user(String id) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", id);
        // The phone ends in the id's last two characters, so "u-exam-01" gives 13900000001.
        u.addProperty("phone", "139000000" + id.substring(id.length() - 2));
        server.store.users.put(id, u);
        return server.store.newToken(id);
    }

    /** A paid certificate sign-up of the user (paid by the test itself); returns its offlineUserId. */
    private static String signUp(String token) throws Exception {
        JsonObject t = call(token, "ykt-app/testUser/addTestUser", "{\"courseIdMin\":\"211\",\"orgId\":\"o1\",\"testPayCost\":\"100\"}")
                .getAsJsonObject("data");
        // Setting state "1" on the stored order is what counts the sign-up as paid; later bookings
        // and sign-ins rest on it.
        server.store.orders.get(t.get("payDetailId").getAsString()).addProperty("state", "1");
        // The "OU" prefix makes the offlineUserId that bookings and sign-ins take; getCert takes
        // the bare testUserId, so callers strip it with substring(2).
        return "OU" + t.get("testUserId").getAsString();
    }

    /**
     * Returns the whole reply (code, msg and data), unlike StudyData.post, which keeps only data.
     * A null body makes a GET; any other body is POSTed as JSON.
     */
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
        // An HTTP error status would make getInputStream throw, so the refusals checked here are
        // read from the reply's code and msg.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Answers for the plan paper's questions: Q101 B, Q108 B (single), Q104 ABC, Q109 ABD (multi), Q106 B (judge). */
    private static JsonObject submit(String token, String single, String multi, String judge) throws Exception {
        JsonObject paper = call(token, "ykt-app/test/getPlanTestPaper?periodId=PD1", null).getAsJsonObject("data");
        JsonArray list = new JsonArray();
        // Q109 always gets "AB" against its key ABD, so it is always wrong and the best score is 4
        // of 5 questions, 80.
        for (String[] a : new String[][]{{"Q101", single}, {"Q108", single}, {"Q104", multi}, {"Q109", "AB"}, {"Q106", judge}}) {
            JsonObject o = new JsonObject();
            o.addProperty("testId", a[0]);
            o.addProperty("answer", a[1]);
            list.add(o);
        }
        JsonObject body = new JsonObject();
        // The answers must carry the baseId of the paper just fetched, so each submit asks for the
        // paper first.
        body.addProperty("baseId", paper.get("baseId").getAsString());
        body.add("testPaperAnswerDtoList", list);
        return call(token, "ykt-app/test/saveTestPaperAnswer", body.toString());
    }

    @Test
    public void examIsScoredAgainstTheKeyWithThePapersPassMarkAndAttempts() throws Exception {
        String t = user("u-exam-01");
        // single right x2, multi letters in another order still right, judge right, one multi wrong: 4 x 20
        JsonObject r = submit(t, "B", "CBA", "B").getAsJsonObject("data");
        assertEquals(80, r.get("baseValue").getAsDouble(), 0.001);
        assertEquals(1, r.get("isPass").getAsInt());
        // a multi missing a letter, a wrong single and a wrong judge give nothing: 0 of 100, below 60
        r = submit(t, "A", "AB", "A").getAsJsonObject("data");
        assertEquals(0, r.get("baseValue").getAsDouble(), 0.001);
        assertEquals(0, r.get("isPass").getAsInt());
        // Both submits count as finished attempts, whether passed or not.
        JsonObject test = call(t, "ykt-app/plan/getPersonalPlanTestByPlanId?planId=P1", null).getAsJsonObject("data");
        assertEquals(2, test.get("finishTestNumber").getAsInt());
        // This third attempt uses the last one, so asking for the paper a fourth time is refused
        // with a message instead of data.
        submit(t, "B", "ABC", "B");
        JsonObject fourth = call(t, "ykt-app/test/getPlanTestPaper?periodId=PD1", null);
        assertEquals("考试次数已用完", fourth.get("msg").getAsString());
    }

    @Test
    public void aFullClassTakesNoMoreBookings() throws Exception {
        String a = user("u-seat-01");
        String b = user("u-seat-02");
        // OC2 has room for one: the first booking gets code 1.
        JsonObject ok = call(a, "ykt-app/offlineClass/addOfflineClassUser", "{\"offlineClassId\":\"OC2\",\"offlineUserId\":\"" + signUp(a) + "\"}");
        assertEquals(1, ok.get("code").getAsInt());
        // Each user books with their own paid sign-up; the second gets code 0.
        JsonObject full = call(b, "ykt-app/offlineClass/addOfflineClassUser", "{\"offlineClassId\":\"OC2\",\"offlineUserId\":\"" + signUp(b) + "\"}");
        assertEquals(0, full.get("code").getAsInt());
        assertTrue(full.get("msg").getAsString().contains("名额已满"));
        JsonArray rows = call(b, "ykt-app/offlineClass/pageOfflineClassAq", "{\"pageIndex\":1,\"pageSize\":10}")
                .getAsJsonObject("data").getAsJsonArray("list");
        // After the one booking, OC2's row shows no seats left (remainNumber 0) and status 2.
        for (JsonElement row : rows) {
            if ("OC2".equals(row.getAsJsonObject().get("offlineClassId").getAsString())) {
                assertEquals(0, row.getAsJsonObject().get("remainNumber").getAsInt());
                assertEquals(2, row.getAsJsonObject().get("status").getAsInt());
            }
        }
    }

    @Test
    public void signInOnlyInTheTimeWindowAndNearTheClass() throws Exception {
        String t = user("u-sign-01");
        String ou = signUp(t);
        call(t, "ykt-app/offlineClass/addOfflineClassUser", "{\"offlineClassId\":\"OC1\",\"offlineUserId\":\"" + ou + "\"}");
        // Only the sign-time id and the latitude change between calls; the longitude stays
        // 120.1551.
        String sign = "{\"offlineClassId\":\"OC1\",\"offlineUserId\":\"" + ou + "\",\"fileId\":\"F1\",\"offlineSignTimeId\":\"%s\",\"lat\":%s,\"lng\":120.1551}";
        // ST2 is refused for its time window before the place is looked at.
        assertEquals("不在签到时间内", call(t, "ykt-app/offlineSign/saveOfflineSign", String.format(sign, "ST2", "30.2741")).get("msg").getAsString());
        // A latitude 0.02 degrees off, about 2.2 km, is refused as out of range.
        assertEquals("不在签到范围内", call(t, "ykt-app/offlineSign/saveOfflineSign", String.format(sign, "ST1", "30.2941")).get("msg").getAsString());
        // 0.0004 degrees off, about 44 m, is near enough and is accepted.
        assertEquals(1, call(t, "ykt-app/offlineSign/saveOfflineSign", String.format(sign, "ST1", "30.2745")).get("code").getAsInt());
        // The same sign-time can be used only once per sign-up.
        assertEquals("本次已签到", call(t, "ykt-app/offlineSign/saveOfflineSign", String.format(sign, "ST1", "30.2745")).get("msg").getAsString());
    }

    @Test
    public void bindingAPaidPlanLeavesItUnpaid() throws Exception {
        String t = user("u-bind-01");
        // The reply's data is the mergeNo that ties the orders made by the binding together.
        String mergeNo = call(t, "ykt-app/plan/bindPlanPeriods", "[{\"planId\":\"P2\",\"unitId\":\"U1\",\"unitName\":\"运维一班\"}]")
                .get("data").getAsString();
        assertTrue(!mergeNo.isEmpty());
        // P2 still shows as paid (payState 1) in the enterprise's QR listing.
        JsonObject qr = call(t, "ykt-app/plan/getOrgQRCodeVo?orgId=ENT-GRID", null).getAsJsonObject("data");
        for (JsonElement p : qr.getAsJsonArray("joinPlanList")) {
            if ("P2".equals(p.getAsJsonObject().get("planId").getAsString())) {
                assertEquals(1, p.getAsJsonObject().get("payState").getAsInt());
            }
        }
        // Orders without a mergeNo map to null and never match; exactly one order of this binding
        // must be left at state "0", unpaid.
        long unpaid = server.store.orders.values().stream()
                .filter(o -> mergeNo.equals(o.has("mergeNo") ? o.get("mergeNo").getAsString() : null) && "0".equals(o.get("state").getAsString()))
                .count();
        assertEquals(1, unpaid);
    }

    /** A sign-up's row on the Study tab (TestUserPlan). */
    private static JsonObject row(String token) throws Exception {
        // searchType 2 lists the sign-ups; each user here has one, so the first row is theirs.
        return call(token, "ykt-app/study/pagePlan", "{\"pageIndex\":1,\"pageSize\":5,\"searchType\":2}")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonObject("testUserObj");
    }

    @Test
    public void aSignUpsClassIsRatedOnlyOnceAttendedWhichIssuesItsCertificateAndOpensItsExam() throws Exception {
        String t = user("u-state-01");
        String ou = signUp(t);
        // studyStatus goes 1 after signing up, 2 after booking a class, 3 after signing in, 4
        // after rating it.
        assertEquals(1, row(t).get("studyStatus").getAsInt());
        call(t, "ykt-app/offlineClass/addOfflineClassUser", "{\"offlineClassId\":\"OC1\",\"offlineUserId\":\"" + ou + "\"}");
        assertEquals(2, row(t).get("studyStatus").getAsInt());
        String rating = "{\"offlineClassId\":\"OC1\",\"teacherEvaluationList\":[{\"trainTeacher\":\"张工\",\"teacherEvaluation\":\"1\"}]}";
        // Rating and the certificate are both refused until the user has signed in at the class.
        assertEquals("您未参加该班级的培训", call(t, "ykt-app/evaluation/addStudentEvaluation", rating).get("msg").getAsString());
        assertEquals("证书尚未发放", call(t, "ykt-app/testUser/getCert?testUserId=" + ou.substring(2), null).get("msg").getAsString());
        call(t, "ykt-app/offlineSign/saveOfflineSign", "{\"offlineClassId\":\"OC1\",\"offlineUserId\":\"" + ou
                + "\",\"fileId\":\"F1\",\"offlineSignTimeId\":\"ST1\",\"lat\":30.2745,\"lng\":120.1551}");
        // Signing in is what marks the class attended and opens the exam (testPlanStatus 1).
        assertEquals(3, row(t).get("studyStatus").getAsInt());
        assertEquals(1, row(t).get("testPlanStatus").getAsInt());
        // Rating issues the certificate: testPlanStatus moves to 9 and getCert returns data with
        // its times.
        assertEquals(1, call(t, "ykt-app/evaluation/addStudentEvaluation", rating).get("code").getAsInt());
        assertEquals(4, row(t).get("studyStatus").getAsInt());
        assertEquals(9, row(t).get("testPlanStatus").getAsInt());
        JsonObject cert = call(t, "ykt-app/testUser/getCert?testUserId=" + ou.substring(2), null).getAsJsonObject("data");
        for (String k : new String[]{"startTime", "finishTime", "signTime"}) {
            assertTrue(k, cert.has(k) && !cert.get(k).isJsonNull());
        }
        // Booking a sitting of the offline exam moves testPlanStatus to 10.
        call(t, "ykt-app/offlineTest/addOfflineTestUser", "{\"offlineTestId\":\"OT1\",\"offlineTestTimeId\":\"OTT1\",\"offlineUserId\":\"" + ou + "\"}");
        assertEquals(10, row(t).get("testPlanStatus").getAsInt());
    }
}
