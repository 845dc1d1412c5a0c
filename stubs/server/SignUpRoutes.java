/*
 * Stand-in server (see StubServer): the routes of certificate sign-up (SERVER.md section 5).
 * A sign-up (Store.testUsers) is made with an unpaid order (Store.newOrder, payType "11"); its state
 * follows the order: 1 unpaid, 2 paid (to be used), 4 closed, 5 refunded, 3 done once a
 * certificate is issued. Materials (ID card, one-inch photo, diploma, signature) are kept with it.
 * Seed: seed/signup.json (the sign-up form preview and certificate pictures).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class SignUpRoutes implements Routes {
    private Store store;
    private JsonObject seed;
    private JsonObject home;

    @Override
    public void register(Router router, Store store) {
        this.store = store;
        seed = Store.seed("signup.json").getAsJsonObject();

        router.on("ykt-app/testUser/addTestUser", call -> {
            if (call.get("orgId", "").isEmpty() && !call.get("siteId", "").isEmpty()) {
                return router.handler(OldRoutes.SITE_TEST_USER).handle(call); // the old booking names a test site
            }
            JsonObject user = store.user(call);
            String courseIdMin = call.get("courseIdMin", "");
            JsonObject org = org(call.get("orgId", ""));
            if (courseIdMin.isEmpty()) {
                throw new Fail(0, "请选择类别");
            }
            if (org == null) {
                throw new Fail(0, "请选择培训机构");
            }
            double cost = Double.parseDouble(call.get("testPayCost", "0"));
            if (cost <= 0) {
                throw new Fail(0, "支付金额不能为0");
            }
            JsonObject course = course(courseIdMin);
            if (course == null) {
                throw new Fail(0, "类别不存在");
            }
            JsonObject mid = course(Store.str(course, "parentId"));
            JsonObject t = newTestUser(store, user, Store.str(mid, "courseId"), courseIdMin, Store.str(mid, "courseName"),
                    Store.str(course, "courseName"), Store.str(org, "orgId"), Store.str(org, "orgName"), course.get("testType").getAsInt());
            t.addProperty("testPayCost", cost);
            t.addProperty("testPayType", call.getInt("testPayType", 0));
            t.addProperty("siteAddress", Store.str(org, "address"));
            t.addProperty("isJL", org.get("isJL").getAsInt());
            JsonObject order = store.newOrder(Store.str(user, "userId"), cost, "11", Store.str(course, "courseName"));
            order.addProperty("testUserId", Store.str(t, "testUserId"));
            t.addProperty("payDetailId", Store.str(order, "orderId"));
            JsonObject r = new JsonObject();
            r.addProperty("testUserId", Store.str(t, "testUserId"));
            r.addProperty("payDetailId", Store.str(order, "orderId"));
            r.addProperty("fileUrl", "");
            return r;
        });
        // photos: the one-inch photo is cut (kept as sent), then saved under a file id; ID cards are read
        router.on("general/picture/cutPic", call -> {
            store.user(call);
            Call.Part photo = call.files.isEmpty() ? null : call.files.values().iterator().next();
            if (photo == null || photo.bytes.length == 0) {
                throw new Fail(0, "请上传照片");
            }
            String fileId = store.saveFile(photo.fileName, photo.bytes);
            JsonObject r = new JsonObject();
            r.addProperty("fileName", fileId);
            r.addProperty("fileUrl", store.fileUrl(fileId));
            return r;
        });
        router.on("general/picture/savePic", call -> {
            store.user(call);
            String fileId = call.get("fileName", "");
            if (!store.files.containsKey(fileId)) {
                throw new Fail(0, "照片不存在");
            }
            return fileId;
        });
        router.on("general/picture/saveIdCard", call -> {
            JsonObject user = store.user(call);
            String face = call.get("faceImageId", "");
            String back = call.get("backImageId", "");
            if (!store.files.containsKey(face) || !store.files.containsKey(back)) {
                throw new Fail(0, "请上传身份证正反面");
            }
            user.addProperty("idCardFaceId", face);
            user.addProperty("idCardBackId", back);
            return idCard(user);
        });
        router.on("general/picture/getIdCard", call -> {
            JsonObject user = store.users.get(call.get("personalId", ""));
            if (user == null) {
                user = store.user(call);
            }
            return user.has("idCardFaceId") ? idCard(user) : null;
        });
        router.on("ykt-app/testUser/getTestUserById", call -> view(mine(call)));
        router.on("ykt-app/testUser/preview", call -> {
            JsonObject t = mine(call);
            JsonObject form = new JsonObject();
            form.addProperty("fileUrl", fix(Store.str(seed, "previewUrl")) + "?testUserId=" + Store.str(t, "testUserId"));
            return form;
        });
        router.on("ykt-app/testUser/submitTestUserInfo", call -> {
            JsonObject t = mine(call);
            for (String k : new String[]{"userName", "userCardNum", "userTel", "fileId"}) {
                if (call.get(k, "").isEmpty()) {
                    throw new Fail(0, "请完善报名资料");
                }
            }
            for (String k : new String[]{"userName", "userCardNum", "userTel", "userAddress", "edu", "workCorp", "firstTime",
                    "fileId", "fileUrl", "eduImageFileId", "signImageFileId"}) {
                t.addProperty(k, call.get(k, ""));
            }
            t.addProperty("sex", call.getInt("sex", 1));
            t.addProperty("userCardType", call.getInt("userCardType", 1));
            t.addProperty("isConfirm", 1);
            return null;
        });
        router.on("ykt-app/testUser/remind", call -> {
            String userId = Store.str(store.user(call), "userId");
            for (JsonObject t : store.testUsers.values()) {
                if (userId.equals(Store.str(t, "userId")) && stateWithOrder(t) == 2 && t.get("isConfirm").getAsInt() == 0) {
                    return view(t);
                }
            }
            return null;
        });
        router.on("ykt-app/testUser/pageTestOrder", call -> {
            String userId = Store.str(store.user(call), "userId");
            String searchType = call.get("searchType", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : store.testUsers.values()) {
                int state = stateWithOrder(t);
                if (userId.equals(Store.str(t, "userId")) && (searchType.isEmpty()
                        || searchType.equals(String.valueOf(state)) || ("4".equals(searchType) && state == 5))) {
                    JsonObject o = view(t);
                    o.addProperty("className", className(userId, Store.str(t, "testUserId")));
                    rows.add(o);
                }
            }
            rows.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "testUserId")).reversed());
            return Store.page(rows, call);
        });
        router.on("ykt-app/testUser/cancelTestUser", call -> {
            JsonObject t = mine(call);
            JsonObject order = store.orders.get(String.valueOf(Store.str(t, "payDetailId")));
            if (order == null || !"0".equals(Store.str(order, "state"))) {
                throw new Fail(0, "该报名不能取消");
            }
            order.addProperty("state", "2");
            return null;
        });
        router.on("ykt-app/testUser/getCert", call -> {
            JsonObject t = mine(call);
            if (stateWithOrder(t) != 3) {
                throw new Fail(0, "证书尚未发放");
            }
            JsonObject c = new JsonObject();
            for (String k : new String[]{"testUserId", "userName", "userCardNum", "courseNameMid", "courseNameMin", "startTime", "finishTime", "signTime"}) {
                c.addProperty(k, Store.str(t, k));
            }
            c.add("enrollCount", t.get("enrollCount"));
            c.addProperty("picUrl", fix(Store.str(seed, "certPicUrl")));
            JsonObject qr = new JsonObject();
            qr.addProperty("fileUrl", fix(Store.str(seed, "certQrUrl")));
            c.add("qrCode", qr);
            return c;
        });
    }

    /** The ID card as read from its photos: the real-name details the user gave. */
    private JsonObject idCard(JsonObject user) {
        JsonObject c = new JsonObject();
        String id = Store.str(user, "cardNum");
        c.addProperty("name", Store.str(user, "name"));
        // the ID number's 17th digit tells the sex: odd 男, even 女
        c.addProperty("sex", id == null || id.length() < 17 ? "" : (id.charAt(16) - '0') % 2 == 1 ? "男" : "女");
        c.addProperty("idNumber", id);
        c.addProperty("address", "");
        c.addProperty("faceImageUrl", store.fileUrl(Store.str(user, "idCardFaceId")));
        c.addProperty("backImageUrl", store.fileUrl(Store.str(user, "idCardBackId")));
        return c;
    }

    /** A new sign-up of the user (also made by an exchange code, HomeRoutes). */
    static JsonObject newTestUser(Store store, JsonObject user, String courseIdMid, String courseIdMin, String courseNameMid,
                                  String courseNameMin, String siteId, String siteName, int testType) {
        JsonObject t = new JsonObject();
        t.addProperty("testUserId", store.newId());
        t.addProperty("userId", Store.str(user, "userId"));
        t.addProperty("userName", Store.str(user, "name"));
        t.addProperty("userTel", Store.str(user, "phone"));
        t.addProperty("userCardNum", Store.str(user, "cardNum"));
        t.addProperty("courseIdMid", courseIdMid);
        t.addProperty("courseIdMin", courseIdMin);
        t.addProperty("courseNameMid", courseNameMid);
        t.addProperty("courseNameMin", courseNameMin);
        t.addProperty("courseName", courseNameMin);
        t.addProperty("siteId", siteId);
        t.addProperty("siteName", siteName);
        t.addProperty("orgId", siteId);
        t.addProperty("orgName", siteName);
        t.addProperty("testType", testType);
        t.addProperty("testPayCost", 0d);
        t.addProperty("refundAmount", 0d);
        t.addProperty("dateCount", 0);
        t.addProperty("enrollCount", 0);
        t.addProperty("isConfirm", 0);
        t.addProperty("isAuthorize", 0);
        t.addProperty("isJL", 0);
        t.addProperty("createTime", now());
        t.addProperty("testState", 1);
        store.testUsers.put(Store.str(t, "testUserId"), t);
        return t;
    }

    /** The sign-up's state as the app reads it: 1 unpaid, 2 paid, 3 done, 4 closed, 5 refunded. */
    static int state(JsonObject t) {
        if (t.has("testState") && t.get("testState").getAsInt() == 3) {
            return 3;
        }
        if (t.has("payState")) {
            return 2;
        }
        return 1;
    }

    private int stateWithOrder(JsonObject t) {
        JsonObject order = store.orders.get(String.valueOf(Store.str(t, "payDetailId")));
        if (order == null) {
            return state(t);
        }
        switch (String.valueOf(Store.str(order, "state"))) {
            case "1":
                return state(t) == 3 ? 3 : 2;
            case "2":
                return order.has("refundAmount") ? 5 : 4;
            default:
                return 1;
        }
    }

    private JsonObject view(JsonObject t) {
        JsonObject o = t.deepCopy();
        int state = stateWithOrder(t);
        o.addProperty("testState", state);
        JsonObject order = store.orders.get(String.valueOf(Store.str(t, "payDetailId")));
        if (order != null && order.has("refundAmount")) {
            o.add("refundAmount", order.get("refundAmount"));
        }
        return o;
    }

    /** The class booked for the sign-up (what StudyRoutes' addOfflineClassUser keeps), "" while none is. */
    private String className(String userId, String testUserId) {
        JsonObject study = store.study.get(userId);
        JsonObject reg = study == null ? null : study.getAsJsonObject("regs").getAsJsonObject(testUserId);
        return reg == null || !reg.has("className") ? "" : Store.str(reg, "className");
    }

    private JsonObject mine(Call call) {
        String userId = Store.str(store.user(call), "userId");
        JsonObject t = store.testUsers.get(call.get("testUserId", ""));
        if (t == null || !userId.equals(Store.str(t, "userId"))) {
            throw new Fail(0, "报名信息不存在");
        }
        return t;
    }

    private JsonObject course(String courseId) {
        for (JsonElement e : home().getAsJsonArray("courses")) {
            if (e.getAsJsonObject().get("courseId").getAsString().equals(courseId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject org(String orgId) {
        for (JsonElement e : home().getAsJsonArray("orgs")) {
            if (e.getAsJsonObject().get("orgId").getAsString().equals(orgId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The course tree and training sites of seed/home.json. */
    private synchronized JsonObject home() {
        if (home == null) {
            home = Store.seed("home.json").getAsJsonObject();
        }
        return home;
    }

    private String fix(String url) {
        return url == null ? "" : url.replace("${server}", store.baseUrl);
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
    }
}
