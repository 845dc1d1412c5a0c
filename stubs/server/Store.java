/*
 * Stand-in server (see StubServer): the state that more than one area reads: users and their
 * tokens, SMS codes, wallet balances and orders, and the seed data files. Every balance starts at
 * 0 and every order unpaid; nothing here pays.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {
    /** Users by id; each is a JSON object with at least userId and phone. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** token -> userId */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** phone -> the last SMS code sent to it */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** userId -> wallet balance */
    public final Map<String, Double> balances = new ConcurrentHashMap<>();
    /** orders by orderId; each has orderId, userId, amount, payType, state ("0" unpaid, "1" paid, "2" cancelled) */
    public final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    /**
     * userId -> the user's study state (plans joined, answers, papers, bookings, sign-ins), kept by
     * StudyRoutes and EnterpriseRoutes (see StudyRoutes.state).
     */
    public final Map<String, JsonObject> study = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public String newToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** The user the call's token names, or null. */
    public JsonObject userOrNull(Call call) {
        String token = call.token();
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** The user the call's token names; a call without a valid token gets code 401. */
    public JsonObject user(Call call) {
        JsonObject u = userOrNull(call);
        if (u == null) {
            throw new Fail(401, "please log in");
        }
        return u;
    }

    public JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) {
            if (phone != null && phone.equals(str(u, "phone"))) {
                return u;
            }
        }
        return null;
    }

    public double balance(String userId) {
        return balances.getOrDefault(userId, 0d);
    }

    /** A new unpaid order of the user. */
    public JsonObject newOrder(String userId, double amount, String payType, String title) {
        JsonObject o = new JsonObject();
        String id = newId();
        o.addProperty("orderId", id);
        o.addProperty("userId", userId);
        o.addProperty("amount", amount);
        o.addProperty("payType", payType);
        o.addProperty("title", title);
        o.addProperty("state", "0");
        orders.put(id, o);
        return o;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A seed data file of stubs/server/seed, parsed. */
    public static JsonElement seed(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/server/seed/" + name)) {
            if (in == null) {
                throw new IllegalStateException("no seed file " + name);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One page {list,isLastPage,total} of the rows, by the call's 1-based pageIndex and pageSize. */
    public static JsonObject page(List<? extends JsonElement> rows, Call call) {
        int index = Math.max(1, call.getInt("pageIndex", call.getInt("pageNum", 1)));
        int size = Math.max(1, call.getInt("pageSize", 10));
        int from = Math.min(rows.size(), (index - 1) * size);
        int to = Math.min(rows.size(), from + size);
        JsonArray list = new JsonArray();
        for (JsonElement row : new ArrayList<>(rows).subList(from, to)) {
            list.add(row);
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("isLastPage", to >= rows.size());
        page.addProperty("total", rows.size());
        return page;
    }
}
