/*
 * Stand-in server (see StubServer): the routes of enterprise training, institution plans and the
 * offline class sign-in (SERVER.md section 7, first part), from seed/enterprise.json and the plans
 * of seed/study.json. Binding a plan puts the user in it (StudyRoutes.state); a plan that costs
 * money gets an unpaid order (Store.newOrder: payType 19 for several plans under one mergeNo,
 * 13 for one institution plan), which the wallet routes pay. A sign-in is checked against the
 * class's sign-in time window and its distance.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class EnterpriseRoutes implements Routes {
    static JsonObject seed;
    private Store store;

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        seed = Store.seed("enterprise.json").getAsJsonObject();
        if (StudyRoutes.seed == null) {
            StudyRoutes.seed = Store.seed("study.json").getAsJsonObject();
        }

        r.on("ykt-app/plan/myPlanPeriodPersonalList", c -> {
            JsonObject u = store.user(c);
            String searchType = c.get("searchType", "");
            String orgId = c.get("orgId", "");
            int objectType = c.getInt("objectType", 0);
            JsonArray list = new JsonArray();
            for (String planId : StudyRoutes.state(store, u).getAsJsonObject("plans").keySet()) {
                JsonObject plan = StudyRoutes.plan(planId);
                JsonObject p = StudyRoutes.planPerson(store, u, plan);
                if ((searchType.isEmpty() || searchType.equals(p.get("searchType").getAsString()))
                        && (orgId.isEmpty() || orgId.equals(Store.str(plan, "orgId")))
                        && (objectType == 0 || objectType == plan.get("planType").getAsInt())) {
                    list.add(p);
                }
            }
            return list;
        });
        // job 37: an enterprise's plans by QR code, bound several at once
        r.on("ykt-app/plan/getOrgQRCodeVo", c -> {
            JsonObject u = store.user(c);
            JsonObject org = org(c.get("orgId"));
            JsonObject joined = StudyRoutes.state(store, u).getAsJsonObject("plans");
            JsonArray planList = new JsonArray();
            JsonArray joinPlanList = new JsonArray();
            for (JsonElement id : org.getAsJsonArray("planIds")) {
                JsonObject plan = StudyRoutes.plan(id.getAsString());
                JsonObject m = joined.getAsJsonObject(id.getAsString());
                JsonObject q = qrPlan(org, plan, m);
                (m == null ? planList : joinPlanList).add(q);
            }
            JsonObject o = new JsonObject();
            o.addProperty("orgName", Store.str(org, "orgName"));
            o.add("planList", planList);
            o.add("joinPlanList", joinPlanList);
            return o;
        });
        r.on("ykt-app/plan/bindPlanPeriods", c -> {
            JsonObject u = store.user(c);
            JsonElement body = JsonParser.parseString(new String(c.body, StandardCharsets.UTF_8));
            if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) {
                throw new Fail(0, "请选择计划");
            }
            String mergeNo = store.newId();
            boolean toPay = false;
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject b = e.getAsJsonObject();
                JsonObject plan = StudyRoutes.plan(Store.str(b, "planId"));
                JsonObject org = org(Store.str(plan, "orgId"));
                String unitId = Store.str(b, "unitId");
                if (org.getAsJsonArray("units").size() > 0 && (unitId == null || unitId.isEmpty())) {
                    throw new Fail(0, "请选择“" + Store.str(plan, "planName") + "”的所在单位");
                }
                JsonObject m = StudyRoutes.join(store, u, Store.str(plan, "planId"), unitId, Store.str(b, "unitName"));
                if (plan.get("planCost").getAsDouble() > 0 && StudyRoutes.payState(store, m) != 3) {
                    JsonObject order = order(u, m, plan, "19");
                    order.addProperty("mergeNo", mergeNo);
                    toPay = true;
                }
            }
            return toPay ? mergeNo : "";
        });
        // job 38: one institution plan by QR code
        r.on("ykt-app/plan/getPlanQRCodeVo", c -> {
            JsonObject u = store.user(c);
            JsonObject plan = StudyRoutes.plan(c.get("planId"));
            JsonObject org = org(Store.str(plan, "orgId"));
            JsonObject m = StudyRoutes.state(store, u).getAsJsonObject("plans").getAsJsonObject(Store.str(plan, "planId"));
            JsonObject o = new JsonObject();
            o.addProperty("orgName", Store.str(org, "orgName"));
            o.addProperty("planName", Store.str(plan, "planName"));
            o.addProperty("planCost", plan.get("planCost").getAsDouble());
            o.addProperty("payState", m == null ? 0 : StudyRoutes.payState(store, m));
            o.addProperty("payDetailNo", m == null || StudyRoutes.payState(store, m) == 3 ? null : Store.str(m, "orderId"));
            o.add("planUnitVoList", org.get("units"));
            return o;
        });
        r.on("ykt-app/plan/bindPlanPeriod", c -> {
            JsonObject u = store.user(c);
            JsonObject plan = StudyRoutes.plan(c.get("planId"));
            JsonObject old = StudyRoutes.state(store, u).getAsJsonObject("plans").getAsJsonObject(Store.str(plan, "planId"));
            if (old != null && StudyRoutes.payState(store, old) == 3) {
                throw new Fail(0, "您已参加该计划");
            }
            String unitId = c.get("unitId");
            if (org(Store.str(plan, "orgId")).getAsJsonArray("units").size() > 0 && (unitId == null || unitId.isEmpty())) {
                throw new Fail(0, "请选择所在单位");
            }
            JsonObject m = StudyRoutes.join(store, u, Store.str(plan, "planId"), unitId, c.get("unitName"));
            if (plan.get("planCost").getAsDouble() <= 0) {
                return "";
            }
            return Store.str(order(u, m, plan, "13"), "orderId");
        });
        // job 39: sign-in to an offline class
        r.on("ykt-app/offlineSign/open/getOfflineSignTime", c -> {
            JsonObject cls = signClass(c.get("offlineClassId"));
            JsonObject o = new JsonObject();
            o.addProperty("offlineClassId", Store.str(cls, "offlineClassId"));
            o.addProperty("offlineClassName", Store.str(cls, "offlineClassName"));
            o.addProperty("courseName", Store.str(cls, "courseName"));
            o.addProperty("distance", cls.get("distance").getAsInt());
            o.add("orgAddress", cls.get("orgAddress"));
            JsonObject u = store.userOrNull(c);
            if (u != null) {
                JsonObject reg = booked(u, Store.str(cls, "offlineClassId"));
                o.addProperty("offlineUserId", reg == null ? null : Store.str(reg, "offlineUserId"));
            }
            long now = System.currentTimeMillis();
            for (JsonElement e : cls.getAsJsonArray("signTimes")) {
                JsonObject t = signTime(e.getAsJsonObject(), u);
                if (millis(Store.str(t, "endTime")) < now) {
                    continue;
                }
                if (millis(Store.str(t, "startTime")) <= now && !o.has("offlineSignTimes")) {
                    o.add("offlineSignTimes", t);
                } else if (!o.has("nextOfflineSignTimes")) {
                    o.add("nextOfflineSignTimes", t);
                }
            }
            return o;
        });
        r.on("ykt-app/offlineSign/saveOfflineSign", c -> {
            JsonObject u = store.user(c);
            return sign(u, c.get("offlineClassId"), c.get("offlineSignTimeId"), c.get("fileId"),
                    number(c.get("lat")), number(c.get("lng")), System.currentTimeMillis());
        });
    }

    /**
     * Signs the user in: the class must be booked by the user, the time must lie in the sign-in
     * window, the place within the class's distance (0: any), a face photo must be given, and
     * each window takes one sign-in.
     */
    JsonObject sign(JsonObject u, String classId, String signTimeId, String fileId, double lat, double lng, long now) {
        JsonObject cls = signClass(classId);
        JsonObject reg = booked(u, classId);
        if (reg == null) {
            throw new Fail(0, "您未预约该班级，不能签到");
        }
        JsonObject window = null;
        for (JsonElement e : cls.getAsJsonArray("signTimes")) {
            if (e.getAsJsonObject().get("offlineSignTimeId").getAsString().equals(signTimeId)) {
                window = signTime(e.getAsJsonObject(), null);
            }
        }
        if (window == null) {
            throw new Fail(0, "签到时间不存在");
        }
        if (now < millis(Store.str(window, "startTime")) || now > millis(Store.str(window, "endTime"))) {
            throw new Fail(0, "不在签到时间内");
        }
        int limit = cls.get("distance").getAsInt();
        JsonObject at = cls.getAsJsonObject("orgAddress");
        if (limit > 0 && metres(lat, lng, at.get("lat").getAsDouble(), at.get("lng").getAsDouble()) > limit) {
            throw new Fail(0, "不在签到范围内");
        }
        if (fileId == null || fileId.isEmpty()) {
            throw new Fail(0, "请先进行人脸识别");
        }
        JsonObject signs = reg.has("signs") ? reg.getAsJsonObject("signs") : new JsonObject();
        reg.add("signs", signs);
        if (signs.has(signTimeId)) {
            throw new Fail(0, "本次已签到");
        }
        JsonObject o = new JsonObject();
        o.addProperty("offlineUserId", Store.str(reg, "offlineUserId"));
        o.addProperty("offlineClassId", classId);
        o.addProperty("offlineSignTimeId", signTimeId);
        o.addProperty("fileId", fileId);
        o.addProperty("lat", lat);
        o.addProperty("lng", lng);
        o.addProperty("signTime", StudyRoutes.now());
        signs.add(signTimeId, o);
        return o;
    }

    private JsonObject org(String orgId) {
        for (JsonElement e : seed.getAsJsonArray("orgs")) {
            if (e.getAsJsonObject().get("orgId").getAsString().equals(orgId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(0, "二维码无效：机构不存在");
    }

    private JsonObject signClass(String classId) {
        for (JsonElement e : seed.getAsJsonArray("signClasses")) {
            if (e.getAsJsonObject().get("offlineClassId").getAsString().equals(classId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(0, "二维码无效：班级不存在");
    }

    /** The user's registration that booked the class, or null. */
    private JsonObject booked(JsonObject u, String classId) {
        for (JsonObject x : StudyRoutes.regs(store, u)) {
            if (classId.equals(Store.str(x, "offlineClassId"))) {
                return x;
            }
        }
        return null;
    }

    /** A sign-in window with its times, and the user's sign-in time if signed. */
    private JsonObject signTime(JsonObject t, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("offlineSignTimeId", Store.str(t, "offlineSignTimeId"));
        o.addProperty("startTime", StudyRoutes.at(t.get("startMinutes").getAsLong()));
        o.addProperty("endTime", StudyRoutes.at(t.get("endMinutes").getAsLong()));
        o.addProperty("signTime", (String) null);
        if (u != null) {
            for (JsonObject x : StudyRoutes.regs(store, u)) {
                JsonObject signs = x.getAsJsonObject("signs");
                if (signs != null && signs.has(Store.str(t, "offlineSignTimeId"))) {
                    o.addProperty("signTime", Store.str(signs.getAsJsonObject(Store.str(t, "offlineSignTimeId")), "signTime"));
                }
            }
        }
        return o;
    }

    private JsonObject qrPlan(JsonObject org, JsonObject plan, JsonObject m) {
        JsonObject q = new JsonObject();
        q.addProperty("planId", Store.str(plan, "planId"));
        q.addProperty("planName", Store.str(plan, "planName"));
        q.addProperty("planCost", plan.get("planCost").getAsDouble());
        q.addProperty("isJoin", m == null ? 0 : 1);
        q.addProperty("joinTime", m == null ? null : Store.str(m, "joinTime"));
        q.addProperty("payState", m == null ? 0 : StudyRoutes.payState(store, m));
        q.addProperty("workUnitId", m == null ? null : Store.str(m, "unitId"));
        q.addProperty("workUnitName", m == null ? null : Store.str(m, "unitName"));
        // 1: a work unit still has to be chosen for the plan
        q.addProperty("companyTip", org.getAsJsonArray("units").size() > 0 && (m == null || Store.str(m, "unitId") == null) ? 1 : 0);
        q.addProperty("check", 0);
        q.add("planUnitVoList", org.get("units"));
        return q;
    }

    /** The membership's unpaid order, made when it has none. */
    private JsonObject order(JsonObject u, JsonObject m, JsonObject plan, String payType) {
        JsonObject order = Store.str(m, "orderId") == null ? null : store.orders.get(Store.str(m, "orderId"));
        if (order == null || !"0".equals(Store.str(order, "state"))) {
            order = store.newOrder(Store.str(u, "userId"), plan.get("planCost").getAsDouble(), payType, Store.str(plan, "planName"));
            m.addProperty("orderId", Store.str(order, "orderId"));
        }
        return order;
    }

    private static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** When the class is over: the end of its last sign-in window. */
    static long classEnd(String classId) {
        long end = Long.MIN_VALUE;
        for (JsonElement e : seed.getAsJsonArray("signClasses")) {
            if (e.getAsJsonObject().get("offlineClassId").getAsString().equals(classId)) {
                for (JsonElement t : e.getAsJsonObject().getAsJsonArray("signTimes")) {
                    end = Math.max(end, millis(StudyRoutes.at(t.getAsJsonObject().get("endMinutes").getAsLong())));
                }
            }
        }
        return end == Long.MIN_VALUE ? Long.MAX_VALUE : end;
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Distance in metres between two points (haversine). */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
