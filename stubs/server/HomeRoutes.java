/*
 * Stand-in server (see StubServer): the routes of home, content and courses (SERVER.md section 4).
 * Seed: seed/home.json (banners, settings, course tree, coursewares with their catalogs and
 * lessons, reviews, training sites, exchange codes, quiz papers). State kept here: course joins,
 * reviews, lesson progress and the day's class hours (codes 4108/4109/4110), exchange codes used
 * once and their records, read notices.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class HomeRoutes implements Routes {
    /** Another device of the same user counts as studying for this long after its last report (4109). */
    static final long OTHER_DEVICE_MS = 90_000;
    /** A 24x24 blue picture: what every seeded picture shows. */
    private static final String PICTURE = "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAIAAABvFaqvAAAAH0lEQVR4nGPwqvlPFcQwatCoQaMGjRo0atCoQQNvEAD62vtumoWRBwAAAABJRU5ErkJggg==";

    private Store store;
    private volatile JsonObject seed;
    /** coursewareId -> its catalog (chapters > sections > contents), as seeded. */
    private final Map<String, JsonArray> catalogs = new ConcurrentHashMap<>();
    /** contentId -> [coursewareId, content] */
    private final Map<String, JsonObject> contents = new ConcurrentHashMap<>();
    private final Map<String, String> contentCourseware = new ConcurrentHashMap<>();
    /** userId + "|" + contentId -> seconds studied */
    private final Map<String, Integer> progress = new ConcurrentHashMap<>();
    /** userId + "|" + coursewareId -> the content studied last */
    private final Map<String, String> lastContent = new ConcurrentHashMap<>();
    /** userId -> {token, time of its last study report} (4109) */
    private final Map<String, Object[]> studying = new ConcurrentHashMap<>();
    /** coursewareId -> (userId -> review) */
    private final Map<String, Map<String, JsonObject>> estimates = new ConcurrentHashMap<>();
    /** exchange codes by code; "used" is set once redeemed */
    private final Map<String, JsonObject> cdkeys = new ConcurrentHashMap<>();
    /** userId -> exchange records, newest first */
    private final Map<String, List<JsonObject>> exchangeRecords = new ConcurrentHashMap<>();
    /** userId -> ids of the notices the user has read, and of the orders it read the invoice notice for */
    private final Map<String, Set<String>> readNotices = new ConcurrentHashMap<>();
    /** userId -> ids of the launch-popup coupons the user received */
    private final Map<String, Set<String>> receivedCoupons = new ConcurrentHashMap<>();
    /** userId + "|" + drawPaperId -> when the user was first given the quiz question (ms) */
    private final Map<String, Long> quizStarts = new ConcurrentHashMap<>();
    /** userId + "|" + drawPaperId -> whether the user answered the quiz question right */
    private final Map<String, Boolean> quizAnswers = new ConcurrentHashMap<>();

    @Override
    public void register(Router real, Store store) {
        this.store = store;
        // the seed is read on the first call, when the server's own address (its "${server}") is known
        java.util.function.BiConsumer<String, Router.Handler> on = (path, handler) -> real.on(path, call -> {
            load();
            return handler.handle(call);
        });

        // the seed's pictures, lesson pages and files ("${server}/media/...")
        real.onPrefix("media", call -> {
            String path = call.path;
            if (path.endsWith(".png") || path.endsWith(".jpg")) {
                return new Router.Raw(java.util.Base64.getDecoder().decode(PICTURE), "image/png");
            }
            if (path.endsWith(".html")) {
                String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
                return new Router.Raw(("<html><body><h3>" + name + "</h3><p>Lesson text of " + name + ".</p></body></html>")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
            }
            return new Router.Raw(new byte[0], path.endsWith(".pdf") ? "application/pdf" : "video/mp4");
        });

        // banners (202), launch popup (206) ...
        on.accept("general/guide/image/listGuideImage", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("guideImages")) {
                if (String.valueOf(call.getInt("guideImageType", 202)).equals(Store.str(e.getAsJsonObject(), "guideImageType"))) {
                    list.add(e);
                }
            }
            return list;
        });
        on.accept("general/guide/image/open/saveGuideImageCrt", call -> null);
        on.accept("general/guide/image/callGuideImage", call -> null);
        on.accept("general/guide/image/getRichText", call -> "<p>" + call.get("type", "") + "</p>");
        on.accept("general/buriedPoint/open/addBuriedPoint", call -> null);
        // the latest version of the app type (seed): offered when newer than the one the app runs
        on.accept("general/app/checkAppNewVersion", call -> {
            JsonObject latest = seed.getAsJsonObject("latestVersions").getAsJsonObject(call.get("appType", "2"));
            if (latest != null && parse(Store.str(latest, "versionCode"), 0) > parse(call.get("versionCode"), 0)) {
                return latest;
            }
            JsonObject info = call.json.deepCopy();
            info.addProperty("isForce", "0");
            info.addProperty("content", "");
            return info;
        });
        on.accept("ykt-app/settings/open/getSettings", call -> seed.get("settings"));
        on.accept("ykt-app/settings/getSettings", call -> seed.get("settings"));
        on.accept("platform/open/getDictionanyByCode", call -> {
            JsonObject d = new JsonObject();
            String code = call.get("code", "");
            JsonElement v = seed.getAsJsonObject("dictionaries").get(code);
            d.add(code, v == null ? new JsonObject() : v);
            return d;
        });
        on.accept("general/serviceTel/open/getServiceTelList", call -> seed.get("serviceTels"));
        on.accept("ykt-app/appNotice/pageAppNotice", call -> {
            String userId = userIdOf(call);
            Set<String> read = readNotices.getOrDefault(userId == null ? "" : userId, Set.of());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("notices")) {
                JsonObject n = e.getAsJsonObject();
                // the invoice notice (type 4) is for a user with a paid order to invoice it wasn't read for
                if (String.valueOf(call.getInt("type", 4)).equals(Store.str(n, "type")) && !read.contains(Store.str(n, "noticeId"))
                        && (!"4".equals(Store.str(n, "type")) || userId != null && !toInvoice(userId).isEmpty())) {
                    rows.add(n);
                }
            }
            return Store.page(rows, call);
        });
        on.accept("ykt-app/appNotice/readAll", call -> {
            String userId = userIdOf(call);
            if (userId != null) {
                Set<String> read = readNotices.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
                for (JsonElement e : seed.getAsJsonArray("notices")) {
                    JsonObject n = e.getAsJsonObject();
                    // no noticeId: all the user's notices of the call's type
                    String id = call.get("noticeId", "");
                    if (id.isEmpty() ? String.valueOf(call.getInt("type", 4)).equals(Store.str(n, "type")) : id.equals(Store.str(n, "noticeId"))) {
                        // the invoice notice is read for the orders to invoice so far: a later one brings it back
                        read.addAll("4".equals(Store.str(n, "type")) ? toInvoice(userId) : List.of(Store.str(n, "noticeId")));
                    }
                }
            }
            return null;
        });

        // launch coupon popup: the coupons on offer that the user hasn't received yet
        on.accept("shopping/coupon/open/listReceiveCoupon", call -> {
            JsonObject user = store.userOrNull(call);
            Set<String> got = user == null ? Set.of() : receivedCoupons.getOrDefault(Store.str(user, "userId"), Set.of());
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("couponsOnOffer")) {
                if (!got.contains(Store.str(e.getAsJsonObject(), "couponId"))) {
                    list.add(e);
                }
            }
            return list;
        });
        on.accept("shopping/userCoupon/receiveCoupon", call -> {
            JsonObject user = store.user(call);
            String userId = Store.str(user, "userId");
            Set<String> got = receivedCoupons.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
            for (String id : call.get("couponIds", "").split(",")) {
                for (JsonElement e : seed.getAsJsonArray("couponsOnOffer")) {
                    if (id.trim().equals(Store.str(e.getAsJsonObject(), "couponId")) && got.add(id.trim())) {
                        JsonObject c = e.getAsJsonObject().deepCopy();
                        c.addProperty("status", "1");
                        c.addProperty("reason", "领取");
                        Store.listOf(store.coupons, userId).add(c);
                    }
                }
            }
            return null;
        });

        // course tree and coursewares
        on.accept("ykt-app/course/listCourseByParentId", call -> coursesOf(call.get("parentId", "1"), false));
        on.accept("ykt-app/course/getCourseTreeList", call -> coursesOf(call.get("parentId", "2"), true));
        on.accept("ykt-app/course/listCourseByOrgId", call -> {
            JsonObject org = org(call.get("orgId"));
            JsonArray all = coursesOf(call.get("parentId", "2"), true);
            if (org == null) {
                return all;
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : all) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                JsonArray kids = new JsonArray();
                for (JsonElement k : c.getAsJsonArray("children")) {
                    if (org.getAsJsonArray("courseIds").contains(k.getAsJsonObject().get("courseId"))) {
                        kids.add(k);
                    }
                }
                if (kids.size() > 0) {
                    c.add("children", kids);
                    list.add(c);
                }
            }
            return list;
        });
        on.accept("ykt-app/content/open/pageContentHome", call -> {
            String userId = userIdOf(call);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("homeContents")) {
                String contentId = e.getAsString();
                JsonObject c = contents.get(contentId);
                JsonObject cw = store.courseware(contentCourseware.get(contentId));
                JsonObject row = new JsonObject();
                row.addProperty("contentId", contentId);
                row.addProperty("coursewareId", Store.str(cw, "coursewareId"));
                row.addProperty("courseIdMid", Store.str(cw, "courseIdMid"));
                row.addProperty("courseIdMin", Store.str(cw, "courseIdMin"));
                row.addProperty("title", Store.str(c, "title"));
                row.addProperty("pic", Store.str(cw, "coursewarePicPath"));
                row.add("browseCount", cw.get("browseCount"));
                row.add("catalogType", c.get("catalogType"));
                row.addProperty("file", Store.str(c, "file"));
                row.addProperty("lastTime", userId == null ? 0 : progress.getOrDefault(userId + "|" + contentId, 0));
                row.addProperty("isSign", 0);
                rows.add(row);
            }
            return Store.page(rows, call);
        });
        on.accept("ykt-app/courseware/pageCourseware", call -> {
            String name = call.get("coursewareName", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("coursewares")) {
                JsonObject cw = e.getAsJsonObject();
                if (matches(cw, "courseIdMin", call.get("courseId")) && matches(cw, "courseIdMid", call.get("midId"))
                        && matches(cw, "bigId", call.get("bigId")) && matches(cw, "isPay", call.get("isPay"))
                        && Store.str(cw, "coursewareName").contains(name)) {
                    JsonObject row = store.asSeenBy(cw, store.userOrNull(call) == null ? null : Store.str(store.userOrNull(call), "userId"));
                    row.addProperty("count", store.learners(Store.str(cw, "coursewareId")));
                    rows.add(row);
                }
            }
            return Store.page(rows, call);
        });
        // one set of coursewares with the old routes (Store.courseware): the old screens open theirs here too
        on.accept("ykt-app/courseware/getCoursewareById", call -> {
            JsonObject cw = store.courseware(call.get("coursewareId"));
            if (cw == null) {
                throw new Fail(0, "课程不存在");
            }
            return store.asSeenBy(cw, userIdOf(call));
        });
        on.accept("ykt-app/catalog/getCoursewareCatalogAndContent", call -> {
            String coursewareId = call.get("coursewareId");
            JsonArray chapters = catalogs.get(String.valueOf(coursewareId));
            if (chapters == null) {
                throw new Fail(0, "课程不存在");
            }
            String userId = userIdOf(call);
            chapters = chapters.deepCopy();
            for (JsonObject c : contentsOf(chapters)) {
                int seconds = userId == null ? 0 : progress.getOrDefault(userId + "|" + Store.str(c, "contentId"), 0);
                c.addProperty("lastTime", seconds);
                c.addProperty("progress", Math.min(1d, seconds / Math.max(1d, c.get("time").getAsDouble())));
            }
            JsonObject r = new JsonObject();
            r.add("coursewareCatalogList", chapters);
            String last = userId == null ? null : lastContent.get(userId + "|" + coursewareId);
            r.add("lastContent", last == null ? null : contents.get(last));
            return r;
        });
        // joins kept in Store with the old routes'; a paid courseware is joined with an unpaid order,
        // whose number goes back for the payment; leaving (status 0) cancels that order while unpaid
        on.accept("ykt-app/courseware/saveCoursewareJoin", call -> {
            String userId = Store.str(store.user(call), "userId");
            JsonObject cw = store.courseware(call.get("coursewareId"));
            if (cw == null) {
                throw new Fail(0, "课程不存在");
            }
            JsonObject r = new JsonObject();
            if ("0".equals(call.get("status"))) {
                store.leave(userId, call.get("coursewareId"));
                r.addProperty("payDetailNo", "");
            } else {
                r.addProperty("payDetailNo", store.unpaidOrderNo(store.join(userId, cw)));
            }
            return r;
        });

        // a lesson opens or plays on: the day's cap, another device, the face check
        on.accept("ykt-app/content/saveContentUserNew", call -> {
            String userId = Store.str(store.user(call), "userId");
            String contentId = call.get("contentId");
            String coursewareId = contentCourseware.get(String.valueOf(contentId));
            if (coursewareId == null) {
                throw new Fail(0, "课件不存在");
            }
            checkStudy(call, userId, coursewareId);
            // the point reached (encrypted), sent each minute a sign-up's lesson is open (newTime 1); a
            // video's opening and closing reports carry it too, so each adds a minute as well, to the
            // day, the course and the lesson's progress
            if (call.get("lastTime") != null) {
                store.studied(userId, coursewareId, 1);
                progress.merge(userId + "|" + contentId, 60, Integer::sum);
            }
            lastContent.put(userId + "|" + coursewareId, contentId);
            JsonObject r = new JsonObject();
            r.addProperty("status", 0);
            r.addProperty("redPacketCost", 0d);
            r.addProperty("isFinish", finished(userId, contentId) ? 1 : 0);
            r.addProperty("isPass", 0);
            r.addProperty("baseValue", 0d);
            return r;
        });
        // one minute (studyTime 1) of a lesson (objectType 1), an exercise (2) or an exam (3)
        on.accept("ykt-app/study/commitStudyTime", call -> {
            String userId = Store.str(store.user(call), "userId");
            String objectId = call.get("objectId", "");
            int minutes = Math.max(0, Math.min(1, call.getInt("studyTime", 0)));
            String coursewareId = contentCourseware.get(objectId);
            if (coursewareId != null) {
                checkStudy(call, userId, coursewareId);
            } else {
                checkCap(userId);
            }
            store.studied(userId, coursewareId, minutes);
            // the old screens' learning time (editTeachTime.do) is the minutes on the user's join of the courseware
            JsonObject join = coursewareId == null ? null : store.joinsOf(userId).get(coursewareId);
            if (join != null) {
                synchronized (join) {
                    join.addProperty("date", join.get("date").getAsInt() + minutes);
                }
            }
            boolean wasFinished = finished(userId, objectId);
            if (contents.containsKey(objectId)) {
                progress.merge(userId + "|" + objectId, minutes * 60, Integer::sum);
            }
            JsonObject r = new JsonObject();
            r.addProperty("status", 0);
            r.addProperty("redPacketCost", 0d);
            r.addProperty("isFinish", !wasFinished && finished(userId, objectId) ? 1 : 0);
            r.addProperty("isEnroll", "0");
            r.addProperty("dateCountEnroll", store.minutesToday(userId) / Store.CLASS_HOUR_MINUTES);
            return r;
        });
        on.accept("ykt-app/browsingHistory/addBrowsingHistory", call -> null);

        // reviews
        on.accept("ykt-app/estimate/pageEstimate", call -> {
            String coursewareId = call.get("coursewareId", "");
            String userId = userIdOf(call);
            Map<String, JsonObject> all = estimates.getOrDefault(coursewareId, Map.of());
            List<JsonObject> rows = new ArrayList<>(all.values());
            rows.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "createDate")).reversed());
            JsonObject r = new JsonObject();
            r.add("estimateList", Store.page(rows, call));
            r.add("myEstimate", userId == null ? null : all.get(userId));
            return r;
        });
        on.accept("ykt-app/estimate/saveEstimate", call -> {
            JsonObject user = store.user(call);
            String userId = Store.str(user, "userId");
            String coursewareId = call.get("coursewareId", "");
            if (store.courseware(coursewareId) == null) {
                throw new Fail(0, "课程不存在");
            }
            int value = call.getInt("value", 0);
            if (value < 1 || value > 5) {
                throw new Fail(0, "请选择评分");
            }
            Map<String, JsonObject> all = estimates.computeIfAbsent(coursewareId, k -> new ConcurrentHashMap<>());
            JsonObject e = all.containsKey(userId) ? all.get(userId) : new JsonObject();
            if (!e.has("estimateId")) {
                e.addProperty("estimateId", store.newId());
            }
            e.addProperty("coursewareId", coursewareId);
            e.addProperty("userId", userId);
            e.addProperty("userName", Store.str(user, "userName") != null ? Store.str(user, "userName") : Store.str(user, "phone"));
            e.addProperty("headPortraitUrl", "");
            e.addProperty("value", value);
            e.addProperty("ilustrate", call.get("ilustrate", ""));
            e.addProperty("createDate", SignUpRoutes.now());
            all.put(userId, e);
            return null;
        });

        // training institutions (searchType 1, the default) or exam sites (2) near a point, nearest first
        on.accept("ykt-app/crmOrg/pageCrmOrg", call -> {
            double lat = parse(call.get("lat"), 0);
            double lng = parse(call.get("lng"), 0);
            String courseId = call.get("courseId", "");
            com.google.gson.JsonPrimitive siteType = new com.google.gson.JsonPrimitive(call.getInt("searchType", 1));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("orgs")) {
                JsonObject o = e.getAsJsonObject();
                if (!courseId.isEmpty() && !o.getAsJsonArray("courseIds").contains(new com.google.gson.JsonPrimitive(courseId))
                        || !o.getAsJsonArray("siteTypes").contains(siteType)) {
                    continue;
                }
                JsonObject row = o.deepCopy();
                row.remove("courseIds");
                row.remove("siteTypes");
                JsonArray courseList = new JsonArray();
                for (JsonElement id : o.getAsJsonArray("courseIds")) {
                    JsonObject c = course(id.getAsString());
                    if (c != null) {
                        courseList.add(c);
                    }
                }
                row.add("courseList", courseList);
                double d = Math.hypot(o.get("lat").getAsDouble() - lat, o.get("lng").getAsDouble() - lng);
                row.addProperty("distance", d);
                rows.add(row);
            }
            rows.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
            return Store.page(rows, call);
        });
        on.accept("elec/shareRecord/saveShareRecord", call -> null);
        on.accept("shopping/redpack/addRedpackIncome", call -> null);
        // any non-null data: the app asks for a rating only when this is null
        on.accept("general/evaluate/getEvaluate", call -> "rated");
        on.accept("general/evaluate/saveEvaluate", call -> null);

        // exchange codes: each redeems once
        on.accept("ykt-app/cdkey/verify", call -> {
            store.user(call);
            return usableCdkey(call.get("cdkey", "").trim()).deepCopy();
        });
        on.accept("ykt-app/exchangeRecord/addExchangeRecord", call -> {
            JsonObject user = store.user(call);
            String userId = Store.str(user, "userId");
            JsonObject key;
            synchronized (cdkeys) {
                key = usableCdkey(call.get("cdkey", "").trim());
                key.addProperty("used", userId);
            }
            JsonObject record = new JsonObject();
            record.addProperty("recordId", store.newId());
            record.addProperty("cdkey", Store.str(key, "cdkey"));
            record.addProperty("courseNameMid", Store.str(key, "courseNameMid"));
            record.addProperty("courseNameMin", Store.str(key, "courseNameMin"));
            record.addProperty("className", "");
            record.addProperty("siteName", Store.str(key, "siteName"));
            record.addProperty("status", 2); // 兑换成功: the sign-up below is made at once
            record.addProperty("reason", "");
            record.addProperty("createTime", SignUpRoutes.now());
            exchangeRecords.computeIfAbsent(userId, k -> java.util.Collections.synchronizedList(new ArrayList<>())).add(0, record);
            // the code stands for a paid sign-up of its course at its site
            JsonObject testUser = SignUpRoutes.newTestUser(store, user, Store.str(key, "courseIdMid"), Store.str(key, "courseIdMin"),
                    Store.str(key, "courseNameMid"), Store.str(key, "courseNameMin"), Store.str(key, "siteId"), Store.str(key, "siteName"),
                    key.get("testType").getAsInt());
            testUser.addProperty("payState", 1);
            testUser.addProperty("testState", 2);
            testUser.addProperty("cdkey", Store.str(key, "cdkey"));
            return null;
        });
        on.accept("ykt-app/exchangeRecord/pageExchangeRecord", call -> {
            String userId = Store.str(store.user(call), "userId");
            return Store.page(new ArrayList<>(exchangeRecords.getOrDefault(userId, List.of())), call);
        });

        // activity quiz
        on.accept("shopping/answerDrawActual/queryPaper", call -> {
            JsonElement papers = seed.getAsJsonObject("quizPapers").get(call.get("luckDrawId", ""));
            JsonArray list = new JsonArray();
            if (papers != null) {
                for (JsonElement e : papers.getAsJsonArray()) {
                    // the app marks the choice right or wrong itself, from testAnswer
                    list.add(e.getAsJsonObject().deepCopy());
                }
            }
            return list;
        });
        // a question's time runs from when the user is first given it; a right answer lets the user go on
        on.accept("shopping/answerDrawActual/getSurplusTime", call -> {
            JsonObject paper = quizPaper(call.get("drawPaperId"));
            String key = userIdOf(call) + "|" + call.get("drawPaperId");
            long started = quizStarts.computeIfAbsent(key, k -> System.currentTimeMillis());
            int seconds = paper == null ? 0 : paper.get("answerSecond").getAsInt();
            JsonObject r = new JsonObject();
            r.addProperty("surplusTime", Math.max(0, seconds - (int) ((System.currentTimeMillis() - started) / 1000)));
            r.addProperty("isContinue", 0);
            r.addProperty("isNext", quizAnswers.getOrDefault(key, false) ? 1 : 0);
            return r;
        });
        on.accept("shopping/answerDrawActual/answer", call -> {
            JsonObject paper = quizPaper(call.get("drawPaperId"));
            if (paper == null) {
                throw new Fail(0, "题目不存在");
            }
            boolean right = Store.str(paper, "testAnswer").equalsIgnoreCase(call.get("paperAnswer", "").trim());
            quizAnswers.put(userIdOf(call) + "|" + call.get("drawPaperId"), right);
            JsonObject r = new JsonObject();
            r.addProperty("answerResult", right ? 1 : 0);
            r.addProperty("correctCnt", right ? 1 : 0);
            // a wrong answer (or none in time) knocks the user out; isOver 1 is the app's fail popup
            r.addProperty("isOver", right ? 0 : 1);
            return r;
        });
    }

    private synchronized void load() {
        if (seed != null) {
            return;
        }
        String text = Store.seed("home.json").toString().replace("${server}", store.baseUrl);
        JsonObject loaded = com.google.gson.JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : loaded.getAsJsonObject("catalogs").entrySet()) {
            addCatalog(e.getKey(), e.getValue().getAsJsonArray());
        }
        // the old seed's coursewares (one set with Store.courseware) have their catalogs here too
        String old = Store.seed("old.json").toString().replace("${server}", store.baseUrl);
        for (JsonElement e : com.google.gson.JsonParser.parseString(old).getAsJsonObject().getAsJsonArray("coursewares")) {
            JsonObject cw = e.getAsJsonObject();
            if (cw.has("catalog")) {
                addCatalog(Store.str(cw, "coursewareId"), fromOldCatalog(cw.getAsJsonArray("catalog")));
            }
        }
        for (JsonElement e : loaded.getAsJsonArray("estimates")) {
            JsonObject o = e.getAsJsonObject();
            estimates.computeIfAbsent(Store.str(o, "coursewareId"), k -> new ConcurrentHashMap<>()).put(Store.str(o, "userId"), o);
        }
        for (JsonElement e : loaded.getAsJsonArray("cdkeys")) {
            cdkeys.put(Store.str(e.getAsJsonObject(), "cdkey"), e.getAsJsonObject().deepCopy());
        }
        seed = loaded;
    }

    /** 4108 once the day's class hours are full. */
    private void checkCap(String userId) {
        if (store.minutesToday(userId) >= Store.CLASS_HOUR_MINUTES * Store.MAX_CLASS_HOURS_A_DAY) {
            throw new Fail(4108, "今日已学满8学时");
        }
    }

    /** 4110 face check first (courses that ask for it), 4109 another device studying, 4108 the day's cap. */
    private void checkStudy(Call call, String userId, String coursewareId) {
        JsonObject cw = store.courseware(coursewareId);
        if (cw != null && cw.get("verifyTimes").getAsInt() > 0 && !Store.today().equals(store.faceChecks.get(userId))) {
            throw new Fail(4110, "请先进行身份验证");
        }
        String token = String.valueOf(call.token());
        long now = System.currentTimeMillis();
        Object[] other = studying.get(userId);
        if (other != null && !token.equals(other[0]) && now - (Long) other[1] < OTHER_DEVICE_MS
                && store.tokens.containsKey(String.valueOf(other[0]))) {
            throw new Fail(4109, "您的账号已在别处学习");
        }
        checkCap(userId);
        studying.put(userId, new Object[]{token, now});
    }

    private boolean finished(String userId, String contentId) {
        JsonObject c = contents.get(contentId);
        return c != null && progress.getOrDefault(userId + "|" + contentId, 0) >= c.get("time").getAsInt();
    }

    /** The ids of the user's paid orders not yet invoiced (WalletRoutes' invoices) nor read of in the invoice notice. */
    private List<String> toInvoice(String userId) {
        List<String> r = new ArrayList<>();
        for (JsonObject o : store.orders.values()) {
            if (userId.equals(Store.str(o, "userId")) && "1".equals(Store.str(o, "state")) && Store.str(o, "invoiceId") == null
                    && !readNotices.getOrDefault(userId, Set.of()).contains(Store.str(o, "orderId"))) {
                r.add(Store.str(o, "orderId"));
            }
        }
        return r;
    }

    private JsonObject usableCdkey(String code) {
        JsonObject key = cdkeys.get(code);
        if (key == null) {
            throw new Fail(0, "兑换码不存在");
        }
        if (key.has("used")) {
            throw new Fail(0, "兑换码已被使用");
        }
        return key;
    }

    /** The user of the call: its token, else the userId/personalId it names (login-less clients). */
    private String userIdOf(Call call) {
        JsonObject u = store.userOrNull(call);
        if (u != null) {
            return Store.str(u, "userId");
        }
        String id = call.get("userId", call.get("personalId", ""));
        return id.isEmpty() ? null : id;
    }

    /** How many users have joined the courseware. */
    private JsonArray coursesOf(String parentId, boolean tree) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (parentId.equals(Store.str(c, "parentId"))) {
                JsonObject r = c.deepCopy();
                if (tree) {
                    r.add("children", coursesOf(Store.str(c, "courseId"), true));
                }
                list.add(r);
            }
        }
        return list;
    }

    JsonObject course(String courseId) {
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            if (e.getAsJsonObject().get("courseId").getAsString().equals(courseId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject org(String orgId) {
        for (JsonElement e : seed.getAsJsonArray("orgs")) {
            if (e.getAsJsonObject().get("orgId").getAsString().equals(orgId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject quizPaper(String drawPaperId) {
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("quizPapers").entrySet()) {
            for (JsonElement p : e.getValue().getAsJsonArray()) {
                if (p.getAsJsonObject().get("drawPaperId").getAsString().equals(drawPaperId)) {
                    return p.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static boolean matches(JsonObject o, String key, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(Store.str(o, key));
    }

    private static double parse(String s, double fallback) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private void addCatalog(String coursewareId, JsonArray chapters) {
        catalogs.put(coursewareId, chapters);
        for (JsonObject c : contentsOf(chapters)) {
            contents.put(Store.str(c, "contentId"), c);
            contentCourseware.put(Store.str(c, "contentId"), coursewareId);
        }
    }

    /** An old-seed catalog (its lessons' titel, catalogType and islook as text) in this route's form. */
    private static JsonArray fromOldCatalog(JsonArray old) {
        JsonArray chapters = old.deepCopy();
        for (JsonElement ch : chapters) {
            ch.getAsJsonObject().addProperty("isOpen", 1);
        }
        for (JsonObject c : contentsOf(chapters)) {
            c.add("title", c.remove("titel"));
            c.addProperty("catalogType", c.get("catalogType").getAsInt());
            c.addProperty("isLook", c.remove("islook").getAsInt());
        }
        return chapters;
    }

    private static List<JsonObject> contentsOf(JsonArray chapters) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement ch : chapters) {
            for (JsonElement sec : ch.getAsJsonObject().getAsJsonArray("children")) {
                for (JsonElement c : sec.getAsJsonObject().getAsJsonArray("contents")) {
                    r.add(c.getAsJsonObject());
                }
            }
        }
        return r;
    }
}
