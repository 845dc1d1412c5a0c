package com.ixsarix.android.college.newykt.business.study;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsarix.android.college.TestLogin;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.StubServer;

/** What the study tests set up on the stand-in server for the logged-in user, the way the app's other jobs would. */
final class StudyData {
    private StudyData() {
    }

    /** Posts JSON with the stored login's token; returns the reply's data. */
    static JsonElement post(StubServer server, Context context, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestProperty("token", TestLogin.prefs(context).getString("token"));
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("data");
        }
    }

    /** A certificate sign-up of the logged-in user for the course (low-voltage 211 or its review 212) at the school, paid by the test itself; returns its offlineUserId. */
    static String paidSignUp(StubServer server, Context context, String courseIdMin, String orgId) throws Exception {
        JsonObject t = post(server, context, "/ykt-app/testUser/addTestUser",
                "{\"courseIdMin\":\"" + courseIdMin + "\",\"orgId\":\"" + orgId + "\",\"testPayCost\":\"100\"}").getAsJsonObject();
        server.store.orders.get(t.get("payDetailId").getAsString()).addProperty("state", "1");
        return "OU" + t.get("testUserId").getAsString();
    }

    /**
     * Logs a new user in with a paid sign-up at the school; the user is verified (job 8) and,
     * when asked, the sign-up's materials are handed in (job 25). Returns the testUserId.
     */
    static String signUp(StubServer server, String phone, String orgId, boolean materials) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String userId = TestLogin.login(server, context, phone);
        String testUserId = paidSignUp(server, context, "211", orgId).substring(2);
        server.store.users.get(userId).addProperty("ifVerified", 1);
        if (materials) {
            server.store.testUsers.get(testUserId).addProperty("isConfirm", 1);
        }
        return testUserId;
    }
}
