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
    /** userId -> the user's coupons (UserCouponList rows: couponId, couponName, couponType, disAmount, limitAmount, ...). */
    public final Map<String, List<JsonObject>> coupons = new ConcurrentHashMap<>();
    /** userId -> red packets won (RedPackageBean rows: redPacketCost, createTime, provideState). */
    public final Map<String, List<JsonObject>> redPackets = new ConcurrentHashMap<>();
    /** Uploaded files by fileId (OSS / cutPic stand-in): name and bytes; served at fileUrl(id). */
    public final Map<String, Call.Part> files = new ConcurrentHashMap<>();
    /** The server's own address, "http://127.0.0.1:PORT" (set by StubServer). */
    public volatile String baseUrl = "";
    /** Certificate sign-ups by testUserId (SignUpRoutes writes them; the study routes read them). */
    public final Map<String, JsonObject> testUsers = new ConcurrentHashMap<>();
    /** userId + "|" + yyyy-MM-dd -> minutes the user studied that day (HomeRoutes: commitStudyTime, and a sign-up's lesson's minutes by saveContentUserNew). */
    public final Map<String, Integer> studyMinutes = new ConcurrentHashMap<>();
    /** userId + "|" + courseIdMin + "|" + yyyy-MM-dd -> minutes of those that were the lessons of that course's coursewares (a sign-up's hours). */
    public final Map<String, Integer> courseMinutes = new ConcurrentHashMap<>();
    /** userId -> the day (yyyy-MM-dd) of the user's last passed face comparison (lessons that ask for it: 4110). */
    public final Map<String, String> faceChecks = new ConcurrentHashMap<>();
    /**
     * userId -> coursewareId -> the user's join {joinId, date (minutes studied), payDetailNo (the
     * order of a paid courseware)}: one store for the old and new routes.
     */
    private final Map<String, Map<String, JsonObject>> joinRecords = new ConcurrentHashMap<>();
    /** userId -> the ids of the coursewares the user joined: live sets over joinRecords (see joins). */
    public final Map<String, java.util.Set<String>> courseJoins = new ConcurrentHashMap<>();
    /** userId -> ids of the coursewares the user collected (old and new routes). */
    public final Map<String, java.util.Set<String>> courseCollections = new ConcurrentHashMap<>();
    /** The coursewares of the old (old.json) and new (home.json) seeds by id, read on first use. */
    private volatile Map<String, JsonObject> coursewares;
    /** A class hour is 45 minutes of study; a day counts at most 8 (code 4108). */
    public static final int CLASS_HOUR_MINUTES = 45;
    public static final int MAX_CLASS_HOURS_A_DAY = 8;

    /** The class hours that a day's minutes count for: whole class hours, at most the day's maximum. */
    static int classHours(int minutes) {
        return Math.min(MAX_CLASS_HOURS_A_DAY, minutes / CLASS_HOUR_MINUTES);
    }

    /**
     * userId -> the user's study state (plans joined, answers, papers, bookings, sign-ins), kept by
     * StudyRoutes and EnterpriseRoutes (see StudyRoutes.state).
     */
    public final Map<String, JsonObject> study = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final java.security.SecureRandom random = new java.security.SecureRandom();

    /** Issues a random 6-digit SMS code for the phone, keeps it and prints it (the SMS stand-in). */
    public String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in server] SMS to " + phone + ": code " + code);
        return code;
    }

    /** Whether the code is the one last sent to the phone. */
    public boolean smsOk(String phone, String code) {
        return phone != null && code != null && code.equals(smsCodes.get(phone));
    }

    /** Keeps an uploaded file; returns its id (its URL is fileUrl(id)). */
    public String saveFile(String fileName, byte[] bytes) {
        String id = newId();
        files.put(id, new Call.Part(fileName == null ? id : fileName, bytes));
        return id;
    }

    public String fileUrl(String fileId) {
        Call.Part p = files.get(fileId);
        String name = p == null ? "" : p.fileName;
        int dot = name.lastIndexOf('.');
        return baseUrl + "/stub/file/get/" + fileId + (dot >= 0 ? name.substring(dot) : "");
    }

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
            throw new Fail(401, "请先登录");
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
        o.addProperty("createTime", now());
        orders.put(id, o);
        return o;
    }

    /** The user's list in one of the per-user maps (coupons, redPackets), made on first use. */
    public static List<JsonObject> listOf(Map<String, List<JsonObject>> map, String userId) {
        return map.computeIfAbsent(userId, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** Adds the rows of a seed object {userId: [rows]} to the users' lists of the map. */
    public static void addLists(JsonObject byUser, Map<String, List<JsonObject>> into) {
        for (Map.Entry<String, JsonElement> e : byUser.entrySet()) {
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                listOf(into, e.getKey()).add(row.getAsJsonObject());
            }
        }
    }

    /** Orders of a merge (several plan orders paid at once): those whose "mergeNo" is the given one. */
    public List<JsonObject> ordersOfMerge(String mergeNo) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (mergeNo != null && mergeNo.equals(str(o, "mergeNo"))) {
                r.add(o);
            }
        }
        return r;
    }

    /**
     * Pays the user's unpaid orders from the wallet: fails (code 0, "钱包余额不足") when the balance
     * is short, else deducts the sum and marks them paid ("state" "1", "payTime", "payMethod" "4").
     */
    public synchronized void payByWallet(String userId, List<JsonObject> toPay) {
        double sum = 0;
        for (JsonObject o : toPay) {
            if (!userId.equals(str(o, "userId"))) {
                throw new Fail(0, "订单不存在");
            }
            if (!"0".equals(str(o, "state"))) {
                throw new Fail(0, "订单已支付或已取消");
            }
            sum += o.get("amount").getAsDouble();
        }
        if (toPay.isEmpty()) {
            throw new Fail(0, "订单不存在");
        }
        if (!take(userId, sum)) {
            throw new Fail(0, "钱包余额不足");
        }
        for (JsonObject o : toPay) {
            o.addProperty("state", "1");
            o.addProperty("payMethod", "4");
            o.addProperty("payTime", now());
        }
    }

    /** Takes the amount from the user's balance; false (and nothing taken) when the balance is short. */
    public synchronized boolean take(String userId, double amount) {
        if (balance(userId) + 1e-9 < amount) {
            return false;
        }
        balances.put(userId, Math.round((balance(userId) - amount) * 100) / 100d);
        return true;
    }

    /** Cancels an order: an unpaid one just closes; one paid by wallet gives the money back. */
    public synchronized void cancelOrder(JsonObject o) {
        if ("1".equals(str(o, "state")) && "4".equals(str(o, "payMethod"))) {
            String userId = str(o, "userId");
            balances.put(userId, Math.round((balance(userId) + o.get("amount").getAsDouble()) * 100) / 100d);
            o.addProperty("refundAmount", o.get("amount").getAsDouble());
        }
        o.addProperty("state", "2");
    }

    /** The time now as the app's dates read: yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
    }

    /** Today as yyyy-MM-dd. */
    public static String today() {
        return java.time.LocalDate.now().toString();
    }

    /** Minutes the user studied today. */
    public int minutesToday(String userId) {
        return studyMinutes.getOrDefault(userId + "|" + today(), 0);
    }

    /** Counts the minutes into the user's day, and into the course of the lesson's courseware when there is one. */
    public void studied(String userId, String coursewareId, int minutes) {
        studyMinutes.merge(userId + "|" + today(), minutes, Integer::sum);
        JsonObject cw = courseware(coursewareId);
        if (cw != null) {
            courseMinutes.merge(userId + "|" + str(cw, "courseIdMin") + "|" + today(), minutes, Integer::sum);
        }
    }

    /** The user's joins by coursewareId (a live map). */
    public Map<String, JsonObject> joinsOf(String userId) {
        Map<String, JsonObject> mine = joinRecords.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
        courseJoins.computeIfAbsent(userId, k -> new java.util.AbstractSet<String>() {
            @Override
            public java.util.Iterator<String> iterator() {
                return mine.keySet().iterator();
            }

            @Override
            public int size() {
                return mine.size();
            }

            @Override
            public boolean contains(Object id) {
                return mine.containsKey(id);
            }

            @Override
            public boolean add(String id) { // a join with no order
                return mine.putIfAbsent(id, newJoin()) == null;
            }

            @Override
            public boolean remove(Object id) {
                return mine.remove(id) != null;
            }
        });
        return mine;
    }

    /** The coursewares the user joined (a live set; adding one joins it). */
    public java.util.Set<String> joins(String userId) {
        joinsOf(userId);
        return courseJoins.get(userId);
    }

    private JsonObject newJoin() {
        JsonObject j = new JsonObject();
        j.addProperty("joinId", newId());
        j.addProperty("date", 0);
        return j;
    }

    /** The coursewares the user collected (a live set). */
    public java.util.Set<String> collections(String userId) {
        return courseCollections.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
    }

    /**
     * Joins the user to the courseware (once). A paid one (isPay 1) is joined with an unpaid order
     * of its cost (payType "10"), whose number the join keeps as payDetailNo.
     */
    public synchronized JsonObject join(String userId, JsonObject courseware) {
        String id = str(courseware, "coursewareId");
        JsonObject j = joinsOf(userId).get(id);
        if (j == null) {
            j = newJoin();
            if (courseware.get("isPay").getAsInt() == 1) {
                JsonObject order = newOrder(userId, courseware.get("coursewareCost").getAsDouble(), "10",
                        str(courseware, "coursewareName"));
                order.addProperty("coursewareId", id);
                j.addProperty("payDetailNo", str(order, "orderId"));
            }
            joinsOf(userId).put(id, j);
        }
        return j;
    }

    /** The user leaves the courseware; its order, while unpaid, is cancelled with it. */
    public synchronized void leave(String userId, String coursewareId) {
        JsonObject j = joinsOf(userId).remove(coursewareId);
        JsonObject order = j == null || !j.has("payDetailNo") ? null : orders.get(str(j, "payDetailNo"));
        if (order != null && "0".equals(str(order, "state"))) {
            cancelOrder(order);
        }
    }

    /** The number of the join's order while it is unpaid, else "". */
    public String unpaidOrderNo(JsonObject join) {
        JsonObject order = join == null || !join.has("payDetailNo") ? null : orders.get(str(join, "payDetailNo"));
        return order != null && "0".equals(str(order, "state")) ? str(order, "orderId") : "";
    }

    /** A courseware of either seed by id, or null (the old and new routes answer one set). */
    public JsonObject courseware(String id) {
        if (coursewares == null) {
            Map<String, JsonObject> all = new java.util.LinkedHashMap<>();
            for (String file : new String[]{"home.json", "old.json"}) {
                String text = seed(file).getAsJsonObject().getAsJsonArray("coursewares").toString();
                for (JsonElement e : JsonParser.parseString(text.replace("${server}", baseUrl)).getAsJsonArray()) {
                    all.put(str(e.getAsJsonObject(), "coursewareId"), e.getAsJsonObject());
                }
            }
            coursewares = all;
        }
        return id == null ? null : coursewares.get(id);
    }

    /** How many learn a courseware: the seed's joinUser and the users who joined it here. */
    public int learners(String coursewareId) {
        int n = courseware(coursewareId).get("joinUser").getAsInt();
        for (java.util.Set<String> joined : courseJoins.values()) {
            n += joined.contains(coursewareId) ? 1 : 0;
        }
        return n;
    }

    /**
     * A copy of the courseware as the user sees it: isJoin, joinId, date, isCollection, and state
     * "1" joined with its order unpaid (payDetailNo that order's number), "3" joined, free or
     * paid, else "0".
     */
    public JsonObject asSeenBy(JsonObject courseware, String userId) {
        JsonObject r = courseware.deepCopy();
        String id = str(courseware, "coursewareId");
        JsonObject j = userId == null ? null : joinsOf(userId).get(id);
        JsonObject order = j == null || !j.has("payDetailNo") ? null : orders.get(str(j, "payDetailNo"));
        String orderState = order == null ? "1" : str(order, "state");
        r.addProperty("isJoin", j == null ? 0 : 1);
        r.addProperty("joinId", j == null ? "" : str(j, "joinId"));
        r.addProperty("date", j == null ? 0 : j.get("date").getAsInt());
        r.addProperty("isCollection", userId != null && collections(userId).contains(id) ? 1 : 0);
        r.addProperty("payDetailNo", unpaidOrderNo(j));
        r.addProperty("state", j == null ? "0" : "0".equals(orderState) ? "1" : "1".equals(orderState) ? "3" : "0");
        return r;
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
