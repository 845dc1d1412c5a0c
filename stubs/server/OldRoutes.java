/*
 * Stand-in server (see StubServer): the old version's loopj endpoints (SERVER.md section 9),
 * `/struts/mapi_xy/*.do`, matched by their last segment. Replies are not the envelope but the
 * old JSON bodies, as the old parsers read them with fastjson: `rs` (a number, 1 = ok), `msg`, and
 * the named lists. Several parsers URL-decode the whole body first, so every reply writes '+' and
 * '%' as JSON escapes. The old screens send the user's id (elecId) as `userId`; yktLogin.do checks
 * the token. Seed data: seed/old.json (course tree, coursewares with catalogs, test course tree,
 * areas, messages, institutions, exams, home banners, mock exam papers); reviews, institution
 * bindings, red-packet draws and old invoice titles are kept here per user. Coursewares, joins and
 * collections are Store's, one set with the new routes (a courseware of either seed opens in the
 * old and the new screens).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers handlers on the Router, in register, for the old app's .do calls and for the ykt-app
 * paths that no other area has claimed. The handlers read the seed old.json and share users,
 * tokens, orders, joins, collections, coupons, red packets and sign-ups with Store. Most .do
 * handlers take the user from the userId parameter alone (oldUser), the OrderApi group from
 * loginName via userByPhone, and the ykt-app group from store.user(call). Replies are built by ok,
 * okWith, fail, paged and orderApi and serialized by raw. register must run first, because it sets
 * seed and store, which the handlers and helpers read.
 */
public final class OldRoutes implements Routes {
    /** Where SignUpRoutes' addTestUser hands on a sign-up at an old test site (siteId instead of orgId). */
    static final String SITE_TEST_USER = "stub/old/siteTestUser";
    private JsonObject seed;
    private Store store;
    /** coursewareId -> reviews {estimateId,userId,value,ilustrate,userHead,updateDate} */
    private final Map<String, List<JsonObject>> estimates = new ConcurrentHashMap<>();
    /** userId -> bound institutions {courseId,courseName,orgId,orgDisName} */
    private final Map<String, List<JsonObject>> orgs = new ConcurrentHashMap<>();
    /** baseID -> users who drew its red packet */
    private final Map<String, Set<String>> draws = new ConcurrentHashMap<>();
    /** userId|courseId -> minutes studied for a test (sign-up) course (testTeachTime.do) */
    private final Map<String, Integer> testMinutes = new ConcurrentHashMap<>();
    /** userId -> the user's exam results (Exambean rows), seeded, then saved by saveExamResult.do */
    private final Map<String, List<JsonObject>> exams = new ConcurrentHashMap<>();
    /** userId -> bank accounts of the old wallet (Bank rows) */
    private final Map<String, List<JsonObject>> banks = new ConcurrentHashMap<>();
    /** userId -> cash-outs of the old wallet (getMoney.do), latest first, as myPayDetail.do lists them */
    private final Map<String, List<JsonObject>> cashOuts = new ConcurrentHashMap<>();
    /** userId -> the files of the old identification (userType, userCardIds, certIds, businessLicenceId, proxyId) */
    private final Map<String, JsonObject> auths = new ConcurrentHashMap<>();
    /** userId|courseId of the password courses whose password the user has given (getCoursePiv.do) */
    private final Set<String> coursesOpened = ConcurrentHashMap.newKeySet();
    /** userId|productCode -> product opening applications */
    private final Set<String> products = ConcurrentHashMap.newKeySet();
    /** userId -> old invoice titles (IncoiveBean) */
    private final Map<String, List<JsonObject>> invoiceTitles = new ConcurrentHashMap<>();

    @Override
    public void register(Router router, Store store) {
        seed = Store.seed("old.json").getAsJsonObject();
        this.store = store;
        // every user starts in the first company of enterprise.json (ENT-GRID), the old tab 委托培训's title
        JsonObject company = Store.seed("enterprise.json").getAsJsonObject().getAsJsonArray("orgs").get(0).getAsJsonObject();
        Store.addLists(seed.getAsJsonObject("userOrgs"), orgs);
        Store.addLists(seed.getAsJsonObject("exams"), exams);
        Store.addLists(seed.getAsJsonObject("invoiceTitles"), invoiceTitles);
        for (JsonObject w : rows(seed.getAsJsonArray("workOrders"))) {
            JsonObject o = w.deepCopy();
            o.addProperty("amount", Double.parseDouble(Store.str(w, "orderCost")));
            o.addProperty("payType", "work");
            o.addProperty("state", "0");
            o.addProperty("createTime", Store.str(w, "payDate"));
            store.orders.put(Store.str(o, "orderId"), o);
        }

        yktApi(router);

        // login of the old screens: the token of the new login, checked
        router.on("yktLogin.do", call -> {
            // In this stub the old login checks only that the token maps to a stored user and,
            // when userId is sent, that it matches that user. A call without userId passes,
            // because userId then defaults to the token's own id.
            String id = call.get("token") == null ? null : store.tokens.get(call.get("token"));
            JsonObject u = id == null ? null : store.users.get(id);
            if (u == null || !id.equals(call.get("userId", id))) {
                return raw(fail("登录已失效，请重新登录"));
            }
            JsonObject info = new JsonObject();
            info.addProperty("userId", id);
            // the old login keeps userName as the phone (photonumber); name is the nickname (昵称),
            // userSex the gender (1 男, 2 女)
            info.addProperty("userName", Store.str(u, "phone"));
            info.addProperty("name", Store.str(u, "nickName"));
            info.addProperty("userSex", u.has("gender") ? u.get("gender").getAsString() : "");
            String head = Store.str(u, "headFileId");
            info.addProperty("userHead", head == null ? "" : store.fileUrl(head));
            info.addProperty("companyId", Store.str(company, "orgId"));
            info.addProperty("companyName", Store.str(company, "orgName"));
            info.addProperty("userUnit", Store.str(u, "userUnit"));
            info.addProperty("isReal", String.valueOf(u.has("ifVerified") ? u.get("ifVerified").getAsInt() : 0));
            info.addProperty("userCard", Store.str(u, "cardNum"));
            info.addProperty("loginName", Store.str(u, "phone"));
            info.addProperty("balance", store.balance(id));
            // total study time of the joined coursewares in minutes (LoginInfo's data, read from "date")
            info.addProperty("date", String.valueOf(store.joinsOf(id).values().stream().mapToInt(j -> j.get("date").getAsInt()).sum()));
            JsonObject r = ok();
            r.add("info", info);
            r.addProperty("token", call.get("token"));
            r.addProperty("elecId", id);
            return raw(r);
        });

        // course tree and coursewares
        router.on("getCoursewareTree.do", call -> {
            return raw(okWith("tree", seed.getAsJsonArray("courseTree")));
        });
        router.on("getCoursewareList.do", call -> {
            String courseId = call.get("courseId", "0");
            String name = call.get("coursewareName", "");
            String userId = call.get("userId", "");
            if (seed.getAsJsonObject("coursePasswords").has(courseId) && !coursesOpened.contains(userId + "|" + courseId)) {
                JsonObject r = fail("请输入课程密码"); // rs 1010: the course asks for its password first
                r.addProperty("rs", 1010);
                return raw(r);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("coursewares")) {
                JsonObject c = e.getAsJsonObject();
                boolean inCourse = "0".equals(courseId) || courseId.equals(Store.str(c, "courseId"))
                        || courseId.equals(Store.str(c, "courseIdBig"));
                boolean named = name.isEmpty() || Store.str(c, "coursewareName").contains(name);
                // filterType 1: free ones, 2: paid ones
                String filter = call.get("filterType", "0");
                boolean kept = "1".equals(filter) ? isPay(c) == 0 : !"2".equals(filter) || isPay(c) == 1;
                if (inCourse && named && kept) {
                    rows.add(courseware(c, userId));
                }
            }
            JsonObject r = paged(rows, call, "coursewares");
            return raw(r);
        });
        Router.Handler info = call -> {
            JsonObject c = courseware(call);
            if (c == null) {
                JsonObject r = fail("课件不存在");
                r.add("coursewareInfo", new JsonObject());
                return raw(r);
            }
            return raw(okWith("coursewareInfo", courseware(c, call.get("userId", ""))));
        };
        router.on("getCoursewareInfo.do", info);
        router.on("getCoursewareInfoByElecCode.do", info);
        Router.Handler catalog = call -> {
            JsonObject c = courseware(call);
            if (c == null) {
                return raw(fail("课件不存在"));
            }
            return raw(okWith("tree", c.getAsJsonArray("catalog")));
        };
        router.on("getCatalogInfo.do", catalog);
        router.on("getCatalogInfoByElecCode.do", catalog);

        // join / collect / review a courseware
        router.on("modifyJoin.do", call -> {
            JsonObject c = courseware(call);
            String userId = call.get("userId", "");
            if (c == null || !store.users.containsKey(userId)) {
                return raw(fail(c == null ? "课件不存在" : "请先登录"));
            }
            if ("1".equals(call.get("joinType"))) { // 1 leaves, anything else joins
                store.leave(userId, Store.str(c, "coursewareId"));
            } else { // a paid courseware is joined with an unpaid order
                store.join(userId, c);
            }
            return raw(ok());
        });
        router.on("modifyCollection.do", call -> {
            JsonObject c = courseware(call);
            String userId = call.get("userId", "");
            if (c == null || !store.users.containsKey(userId)) {
                return raw(fail(c == null ? "课件不存在" : "请先登录"));
            }
            Set<String> mine = store.collections(userId);
            if ("1".equals(call.get("collectionType"))) { // 1 removes, anything else collects
                mine.remove(Store.str(c, "coursewareId"));
            } else {
                mine.add(Store.str(c, "coursewareId"));
            }
            return raw(ok());
        });
        router.on("modifyEstimate.do", call -> {
            JsonObject c = courseware(call);
            String userId = call.get("userId", "");
            JsonObject u = store.users.get(userId);
            int value = call.getInt("value", 0);
            if (c == null || u == null || value < 1 || value > 5) {
                return raw(fail(u == null ? "请先登录" : "评价失败"));
            }
            List<JsonObject> list = Store.listOf(estimates, Store.str(c, "coursewareId"));
            synchronized (list) {
                list.removeIf(e -> userId.equals(Store.str(e, "userId")));
                JsonObject e = new JsonObject();
                e.addProperty("estimateId", store.newId());
                e.addProperty("userId", userId);
                e.addProperty("value", String.valueOf(value));
                e.addProperty("ilustrate", call.get("ilustrate", ""));
                String head = Store.str(u, "headFileId");
                e.addProperty("userHead", head == null ? "" : store.fileUrl(head));
                e.addProperty("updateDate", Store.now());
                list.add(0, e);
            }
            return raw(ok());
        });
        router.on("getEstimateInfo.do", call -> {
            JsonObject c = courseware(call);
            String userId = call.get("userId", "");
            List<JsonObject> all = c == null ? new ArrayList<>() : new ArrayList<>(Store.listOf(estimates, Store.str(c, "coursewareId")));
            JsonObject mine = null;
            for (JsonObject e : all) {
                if (userId.equals(Store.str(e, "userId"))) {
                    mine = e;
                }
            }
            // old paging: rows is the 1-based page number, pager the page size
            int page = Math.max(1, call.getInt("rows", 1));
            int size = Math.max(1, call.getInt("pager", 10));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                list.add(all.get(i));
            }
            JsonObject r = ok();
            r.addProperty("count", all.size());
            r.addProperty("estimateObj", mine == null ? "{}" : mine.toString());
            r.add("estimateList", list);
            return raw(r);
        });

        // learning time of joined coursewares
        router.on("getJoinDate.do", call -> {
            JsonObject tree = new JsonObject();
            tree.add("children", timeTree(call.get("userId", "")));
            return raw(okWith("tree", tree));
        });
        router.on("getAllJoinDate.do", call -> {
            return raw(okWith("tree", timeTree(call.get("userId", ""))));
        });
        router.on("getCoursewareDateList.do", call -> {
            String userId = call.get("userId", "");
            String courseId = call.get("courseId", "");
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonObject> j : store.joinsOf(userId).entrySet()) {
                JsonObject c = store.courseware(j.getKey());
                if (c != null && (courseId.isEmpty() || courseId.equals(Store.str(c, "courseId")))) {
                    JsonObject row = courseware(c, userId);
                    row.addProperty("date", j.getValue().get("date").getAsInt());
                    list.add(row);
                }
            }
            return raw(okWith("coursewares", list));
        });

        // my joined / collected coursewares (MyJoinCourseListApi of the old part: page = page number, rows = size)
        router.on("getCoursewareJoinList.do", call -> {
            String userId = call.get("userId", "");
            List<JsonObject> list = coursewares(store.joins(userId), userId);
            return raw(pagedBy(list, call.getInt("page", 1), call.getInt("rows", 10), "coursewares"));
        });
        router.on("getCoursewareCollectionList.do", call -> {
            String userId = call.get("userId", "");
            List<JsonObject> list = coursewares(store.collections(userId), userId);
            return raw(pagedBy(list, call.getInt("page", 1), call.getInt("rows", 10), "coursewares"));
        });

        // old home (XyHomeDataApi of the old part): open classes, hot coursewares, banners, class pictures, course password
        router.on("getHomeData.do", call -> {
            JsonArray overt = new JsonArray();
            for (JsonElement big : seed.getAsJsonArray("courseTree")) {
                for (JsonElement child : big.getAsJsonObject().getAsJsonArray("children")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("courseId", Store.str(child.getAsJsonObject(), "courseId"));
                    o.addProperty("midCourseid", Store.str(big.getAsJsonObject(), "courseId"));
                    o.addProperty("name", Store.str(child.getAsJsonObject(), "name"));
                    o.addProperty("file", "${server}/media/img/course" + Store.str(child.getAsJsonObject(), "courseId") + ".png");
                    overt.add(o);
                }
            }
            List<JsonObject> hot = rows(seed.getAsJsonArray("coursewares"));
            hot.sort((a, b) -> b.get("joinUser").getAsInt() - a.get("joinUser").getAsInt());
            JsonArray hotList = new JsonArray();
            for (JsonObject c : hot) {
                JsonObject h = new JsonObject();
                for (String k : new String[]{"coursewareName", "coursewareId", "file", "joinUser", "isPay", "coursewareCost"}) {
                    h.addProperty(k, c.get(k).getAsString());
                }
                hotList.add(h);
            }
            JsonArray shelf = seed.getAsJsonArray("coursewares");
            JsonArray newList = new JsonArray(); // 最新课程: the seed's coursewares, the last added first
            for (int i = shelf.size() - 1; i >= 0; i--) {
                JsonObject c = new JsonObject();
                for (String k : new String[]{"coursewareName", "coursewareId", "file", "joinUser", "isPay", "coursewareCost"}) {
                    c.addProperty(k, shelf.get(i).getAsJsonObject().get(k).getAsString());
                }
                newList.add(c);
            }
            JsonObject r = ok();
            r.add("overtList", overt);
            r.add("hotList", hotList);
            r.add("newCourseInfoList", newList);
            r.add("homePlayImgList", seed.getAsJsonArray("homePlayImgList"));
            return raw(r);
        });
        router.on("getCoursePictureList.do", call -> {
            return raw(okWith("courseMap", seed.getAsJsonArray("coursePictures")));
        });
        router.on("getCoursePiv.do", call -> {
            JsonElement pass = seed.getAsJsonObject("coursePasswords").get(call.get("courseId", ""));
            boolean open = pass == null || pass.getAsString().equals(call.get("coursePass"));
            if (open) {
                coursesOpened.add(call.get("userId", "") + "|" + call.get("courseId", ""));
            }
            return raw(open ? ok() : fail("课程密码错误"));
        });
        // In this stub both viewer uploads ignore every parameter, record nothing and reply ok.
        router.on("uploadLiveUser.do", call -> raw(ok()));
        router.on("uploadProductLiveUser.do", call -> raw(ok()));

        // study time reported by the old players (AppTeachingApi of the old part), in minutes
        router.on("editTeachTime.do", call -> {
            String userId = call.get("userId", "");
            JsonObject join = store.joinsOf(userId).get(call.get("coursewareId", ""));
            int minutes = Math.max(0, call.getInt("dateCount", 0));
            if (join == null) {
                return raw(fail("请先参加该课程"));
            }
            int total;
            synchronized (join) {
                total = join.get("date").getAsInt() + minutes;
                join.addProperty("date", total);
            }
            JsonObject r = ok();
            // In this stub isEnroll is fixed at "0" and status at 0 whatever the call sends; only
            // dateCountEnroll, the join's running total of minutes, depends on the call.
            r.addProperty("isEnroll", "0");
            r.addProperty("dateCountEnroll", String.valueOf(total));
            r.addProperty("status", 0);
            return raw(r);
        });
        router.on("testTeachTime.do", call -> {
            String userId = call.get("userId", "");
            String courseId = call.get("courseId", "");
            if (!store.users.containsKey(userId) || courseName(courseId) == null) {
                return raw(fail(courseName(courseId) == null ? "课程不存在" : "请先登录"));
            }
            int total = testMinutes.merge(userId + "|" + courseId, Math.max(0, call.getInt("dateCount", 0)), Integer::sum);
            JsonObject r = ok();
            r.addProperty("isEnroll", "1");
            r.addProperty("dateCountEnroll", String.valueOf(total));
            r.addProperty("status", 0);
            return raw(r);
        });

        // orders of paid coursewares (old "my orders"): orderType 1 unpaid, 2 paid, 0 both
        router.on("getOrderList.do", call ->
                raw(paged(courseOrders(store, call.get("userId", ""), call.get("orderType", "1")), call, "orders")));

        // test (certificate) course tree
        router.on("getTestCourseInfo.do", call -> {
            return raw(okWith("bidList", seed.getAsJsonArray("testCourses")));
        });
        router.on("getCourseDateCountList.do", call -> {
            return raw(okWith("data", array(minCourses(call.get("courseIdMid", "")))));
        });

        // safety training: areas and the courses of an area
        router.on("getSafeAreaList.do", call -> {
            return raw(okWith("safeAreaMap", seed.getAsJsonArray("safeAreas")));
        });
        router.on("getSafeCourseList.do", call -> {
            String area = call.get("areaName", "");
            String courseId = call.get("courseId", "");
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("safeCourses")) {
                JsonObject c = e.getAsJsonObject();
                if ((area.isEmpty() || area.equals(Store.str(c, "areaName")))
                        && (courseId.isEmpty() || courseId.equals(Store.str(c, "parentId")) || courseId.equals(Store.str(c, "courseId")))) {
                    list.add(c);
                }
            }
            return raw(okWith("courseMap", list));
        });

        // institutions the user is bound to, per certificate course; bind (orgType 0, from a QR) / unbind (1)
        router.on("getRQCodeList.do", call -> {
            String userId = call.get("userId", "");
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject o : new ArrayList<>(Store.listOf(orgs, userId))) {
                String[] mid = midOf(Store.str(o, "courseId"));
                JsonObject g = groups.computeIfAbsent(mid[0], k -> {
                    JsonObject n = new JsonObject();
                    n.addProperty("courseId", mid[0]);
                    n.addProperty("courseName", mid[1]);
                    n.add("courseList", new JsonArray());
                    return n;
                });
                g.getAsJsonArray("courseList").add(o);
            }
            JsonArray list = new JsonArray();
            groups.values().forEach(list::add);
            return raw(okWith("orgList", list));
        });
        router.on("updateOrgByUser.do", call -> {
            String userId = call.get("userId", "");
            String courseId = call.get("courseId", "");
            String orgId = call.get("orgId", "");
            if (!store.users.containsKey(userId)) {
                return raw(fail("请先登录"));
            }
            List<JsonObject> mine = Store.listOf(orgs, userId);
            if ("1".equals(call.get("orgType"))) {
                if (!mine.removeIf(o -> courseId.equals(Store.str(o, "courseId")) && orgId.equals(Store.str(o, "orgId")))) {
                    return raw(fail("未加入该机构"));
                }
                return raw(ok());
            }
            JsonObject org = null;
            for (JsonElement e : seed.getAsJsonArray("institutions")) {
                if (orgId.equals(Store.str(e.getAsJsonObject(), "orgId"))) {
                    org = e.getAsJsonObject();
                }
            }
            String courseName = courseName(courseId);
            if (org == null || courseName == null) {
                return raw(fail("二维码无效"));
            }
            mine.removeIf(o -> courseId.equals(Store.str(o, "courseId")));
            JsonObject b = new JsonObject();
            b.addProperty("courseId", courseId);
            b.addProperty("courseName", courseName);
            b.addProperty("orgId", orgId);
            b.addProperty("orgDisName", Store.str(org, "orgDisName"));
            mine.add(b);
            return raw(ok());
        });

        // messages, red packets, exams
        router.on("getAppMessageList.do", call -> raw(paged(rows(seed.getAsJsonArray("messages")), call, "activitys")));
        // the page of a notice message (its contentHtml) or of a handout (its teachingHtml): stub/old/page/ID.html
        router.onPrefix("stub/old/page", call -> {
            String id = call.path.substring(call.path.lastIndexOf('/') + 1).replace(".html", "");
            for (JsonObject m : rows(seed.getAsJsonArray("messages"))) {
                if (id.equals(Store.str(m, "activityId")) && m.has("page")) {
                    return page(Store.str(m, "title"), Store.str(m, "page"));
                }
            }
            List<JsonObject> handouts = rows(seed.getAsJsonArray("hontouts"));
            for (int i = 0; i < handouts.size(); i++) { // each handout, then those listed under it
                handouts.addAll(rows(handouts.get(i).getAsJsonArray("listHontout")));
                if (id.equals(Store.str(handouts.get(i), "teachingId"))) {
                    return page(Store.str(handouts.get(i), "teachingName"), "<p>" + Store.str(handouts.get(i), "teachingContent") + "</p>");
                }
            }
            throw new Fail(404, "no such page");
        });
        router.on("getMyRedPacketList.do", call -> {
            List<JsonObject> list = new ArrayList<>(Store.listOf(store.redPackets, call.get("userId", "")));
            JsonObject r = paged(list, call, "rows");
            return raw(r);
        });
        router.on("extractRedPacket.do", call -> {
            String userId = call.get("userId", "");
            String baseId = call.get("baseID", "");
            // In this stub any non-empty baseID yields a draw for a known user, because no list of
            // valid red packets is kept. The draws set allows one packet per user per baseID, and
            // every packet carries the seed's single redPacketCost.
            double cost = seed.get("redPacketCost").getAsDouble();
            Set<String> got = draws.computeIfAbsent(baseId, k -> ConcurrentHashMap.newKeySet());
            JsonObject r;
            if (!store.users.containsKey(userId) || baseId.isEmpty()) {
                r = fail("未中奖");
            } else {
                r = ok();
                boolean first = got.add(userId);
                r.addProperty("isGet", first ? 1 : 0);
                if (first) {
                    JsonObject packet = new JsonObject();
                    packet.addProperty("redPacketId", store.newId());
                    packet.addProperty("redPacketCost", cost);
                    packet.addProperty("createTime", Store.now());
                    packet.addProperty("provideState", 0);
                    Store.listOf(store.redPackets, userId).add(0, packet);
                }
            }
            r.addProperty("redPacketCost", cost);
            r.addProperty("redPacketCount", got.size());
            return raw(r);
        });
        router.on("getMyTestList.do", call -> {
            String type = call.get("type", "");
            String name = call.get("courseName", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : new ArrayList<>(Store.listOf(exams, call.get("userId", "")))) {
                if ((type.isEmpty() || type.equals(Store.str(x, "type"))) && (name.isEmpty() || Store.str(x, "courseName").contains(name))) {
                    list.add(x);
                }
            }
            return raw(paged(list, call, "rows"));
        });
        router.on("getSitePlanList.do", call -> {
            String site = call.get("siteId", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("sitePlans")) {
                if (site.isEmpty() || site.equals(Store.str(e.getAsJsonObject(), "siteId"))) {
                    list.add(e.getAsJsonObject());
                }
            }
            return raw(paged(list, call, "sitePlanMap"));
        });
        router.on("getCompanyTestList.do", call -> raw(paged(rows(seed.getAsJsonArray("companyExams")), call, "rows")));
        router.on("checkSiteTime.do", call -> {
            JsonObject r = ok();
            // In this stub the site time check ignores its parameters and answers check "1".
            r.addProperty("check", "1");
            return raw(r);
        });
        // In this stub queryPermit.do answers ok for any caller, without looking at the user or at
        // any permit.
        router.on("queryPermit.do", call -> raw(ok()));

        // skill certificates, activities, electrician certificates, recommended training, mock exam results
        router.on("getSkillStateList.do", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("skills")) {
                JsonObject k = e.getAsJsonObject().deepCopy();
                k.remove("minList");
                list.add(k);
            }
            return raw(okWith("skillList", list));
        });
        router.on("getSkillSmallList.do", call -> {
            String userId = call.get("userId", "");
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("skills")) {
                if (call.get("courseId", "").equals(Store.str(e.getAsJsonObject(), "courseId"))) {
                    for (JsonElement m : e.getAsJsonObject().getAsJsonArray("minList")) {
                        JsonObject min = m.getAsJsonObject();
                        JsonObject row = new JsonObject();
                        row.addProperty("courseId", Store.str(min, "courseId"));
                        row.addProperty("courseName", Store.str(min, "courseName"));
                        // In this stub every small course is reported with state "0"; the state is
                        // not derived from the user's study.
                        row.addProperty("state", "0");
                        JsonArray cws = new JsonArray();
                        for (JsonElement id : min.getAsJsonArray("coursewareIds")) {
                            cws.add(courseware(store.courseware(id.getAsString()), userId));
                        }
                        row.add("coursewares", cws);
                        list.add(row);
                    }
                }
            }
            return raw(okWith("minList", list));
        });
        router.on("getActivityList.do", call -> raw(pagedBy(rows(seed.getAsJsonArray("activities")),
                call.getInt("page", 1), call.getInt("rows", 10), "activitys")));
        router.on("getElecCertInfo.do", call -> {
            JsonArray all = seed.getAsJsonObject("certificates").getAsJsonArray(call.get("skillType", "1"));
            all = all == null ? new JsonArray() : all;
            JsonArray owned = seed.getAsJsonObject("userCertificates").getAsJsonArray(call.get("userId", ""));
            JsonArray shown = new JsonArray();
            JsonArray mine = new JsonArray();
            for (JsonElement c : all) {
                // isPass "0": the user holds it (TrainAndAuthenticationActivity then offers no mock exam)
                JsonObject cert = c.getAsJsonObject().deepCopy();
                boolean got = owned != null && owned.contains(cert.get("certId"));
                cert.addProperty("isPass", got ? "0" : "1");
                shown.add(cert);
                if (got) {
                    mine.add(cert);
                }
            }
            JsonObject r = okWith("allCerts", shown);
            r.add("elecCerts", mine);
            r.addProperty("certCount", String.valueOf(mine.size()));
            return raw(r);
        });
        router.on("getRecommendCourseList.do", call -> {
            String userId = call.get("userId", "");
            JsonArray mids = new JsonArray();
            for (JsonElement big : seed.getAsJsonArray("courseTree")) {
                if (!call.get("courseId", "").equals(Store.str(big.getAsJsonObject(), "courseId"))) {
                    continue;
                }
                for (JsonElement child : big.getAsJsonObject().getAsJsonArray("children")) {
                    JsonObject mid = new JsonObject();
                    String courseId = Store.str(child.getAsJsonObject(), "courseId");
                    mid.addProperty("courseId", courseId);
                    mid.addProperty("name", Store.str(child.getAsJsonObject(), "name"));
                    mid.addProperty("testType", Store.str(child.getAsJsonObject(), "isTest"));
                    JsonArray cws = new JsonArray();
                    for (JsonObject c : rows(seed.getAsJsonArray("coursewares"))) {
                        if (courseId.equals(Store.str(c, "courseId"))) {
                            cws.add(courseware(c, userId));
                        }
                    }
                    mid.add("coursewares", cws);
                    mids.add(mid);
                }
            }
            return raw(okWith("midList", mids));
        });
        router.on("saveExamResult.do", call -> {
            String userId = call.get("userId", "");
            JsonObject exam = null;
            for (JsonElement e : seed.getAsJsonArray("mockExams")) {
                if (call.get("baseId", "").equals(Store.str(e.getAsJsonObject(), "baseId"))) {
                    exam = e.getAsJsonObject();
                }
            }
            if (!store.users.containsKey(userId) || exam == null) {
                return raw(fail(exam == null ? "试卷不存在" : "请先登录"));
            }
            JsonObject x = new JsonObject();
            x.addProperty("exameId", store.newId());
            // a paper hangs in the test course tree (safety training, special work), the course tree,
            // or, with no course, on the skill certificate sent as cardType
            String courseId = Store.str(exam, "courseId");
            String testCourse = courseId.isEmpty() ? null : courseName(courseId);
            x.addProperty("courseName", courseId.isEmpty() ? certName(call.get("cardType", ""))
                    : testCourse != null ? testCourse : courseTreeName(courseId));
            x.addProperty("baseValue", call.getDouble("score", 0));
            x.addProperty("createDate", Store.now());
            x.addProperty("sessionSetId", Store.str(exam, "baseId"));
            // In this stub the saved result's sessionName and type are fixed. The score and isPass
            // are stored as the call sends them, with no check against the paper.
            x.addProperty("sessionName", "模拟考试");
            x.addProperty("userid", userId);
            x.addProperty("type", "1");
            x.addProperty("isPass", call.get("isPass", "0"));
            Store.listOf(exams, userId).add(0, x);
            return raw(ok());
        });

        // teaching material of the old screens (AppTeachingApi of the old part): videos, interactives,
        // explanations, exercises one by one, mock exam papers
        router.on("getViedoList.do", call -> raw(okWith("chapterList", seed.getAsJsonArray("videos"))));
        router.on("getInteractiveList.do", call -> raw(okWith("chapterList", seed.getAsJsonArray("interactives"))));
        router.on("getErrorHontOutList.do", call -> raw(okWith("hontoutList", seed.getAsJsonArray("hontouts"))));
        router.on("getTestExercise.do", call -> {
            List<JsonObject> bank = questions(call.get("courseId", ""), call.get("testType", ""));
            int no = call.getInt("testNo", 1);
            if (no < 1 || no > bank.size()) {
                JsonObject r = fail("没有更多题目了");
                r.addProperty("count", bank.size());
                return raw(r);
            }
            JsonObject r = okWith("test", bank.get(no - 1));
            r.addProperty("count", bank.size());
            return raw(r);
        });
        router.on("getMockExamination.do", call -> {
            JsonObject exam = null;
            // a skill certificate's mock exam (TrainAndAuthenticationActivity) names no course: the paper seeded with courseId ""
            for (JsonElement e : seed.getAsJsonArray("mockExams")) {
                JsonObject x = e.getAsJsonObject();
                if (call.get("courseId", "").equals(Store.str(x, "courseId")) || call.get("sessionSetId", "").equals(Store.str(x, "baseId"))) {
                    exam = x;
                }
            }
            if (exam == null) {
                return raw(fail("暂无模拟试卷"));
            }
            JsonArray tests = new JsonArray();
            for (JsonObject q : questions(Store.str(exam, "courseId"), "")) {
                JsonObject t = q.deepCopy();
                t.addProperty("baseId", Store.str(exam, "baseId"));
                tests.add(t);
            }
            JsonObject r = okWith("examination", exam);
            r.add("testList", tests);
            return raw(r);
        });

        // the old wallet, identification and products (EdgApi of the old part, mapi/*.do); the user is userId
        router.on("getCensus.do", call -> {
            JsonObject u = oldUser(call);
            if (u == null) {
                return raw(fail("请先登录"));
            }
            JsonObject r = ok();
            r.addProperty("total", String.valueOf(store.balance(Store.str(u, "userId"))));
            JsonElement points = seed.getAsJsonObject("integral").get(Store.str(u, "userId"));
            r.addProperty("integral", points == null ? "0" : points.getAsString());
            return raw(r);
        });
        router.on("vallidSessionAuth.do", call -> raw(oldUser(call) == null ? fail("请先登录") : ok()));
        router.on("modifyUserInfo.do", call -> {
            JsonObject u = oldUser(call);
            if (u == null) {
                return raw(fail("请先登录"));
            }
            // the old login hands userName out as the phone: only another userName is a name typed on 姓名
            if (!call.get("userName", "").isEmpty() && !call.get("userName").equals(Store.str(u, "phone"))) {
                u.addProperty("name", call.get("userName"));
            }
            if (!call.get("name", "").isEmpty()) {
                u.addProperty("nickName", call.get("name"));
            }
            if (!call.get("userSex", "").isEmpty()) {
                u.addProperty("gender", call.getInt("userSex", 0));
            }
            u.addProperty("userUnit", call.get("userUnit", Store.str(u, "userUnit")));
            return raw(ok());
        });
        router.on("getBankList.do", call -> {
            JsonObject u = oldUser(call);
            return raw(u == null ? fail("请先登录") : okWith("bankList", array(Store.listOf(banks, Store.str(u, "userId")))));
        });
        router.on("addAccount.do", call -> {
            JsonObject u = oldUser(call);
            if (u == null || call.get("bankNo", "").isEmpty()) {
                return raw(fail(u == null ? "请先登录" : "请输入账号"));
            }
            JsonObject b = new JsonObject();
            b.addProperty("bankId", store.newId());
            for (String k : new String[]{"bankNo", "bankName", "bankInfo", "bankType", "accountType"}) {
                b.addProperty(k, call.get(k, ""));
            }
            b.addProperty("accountNamt", call.get("accountName", ""));
            Store.listOf(banks, Store.str(u, "userId")).add(b);
            return raw(ok());
        });
        router.on("removeAccount.do", call -> {
            JsonObject u = oldUser(call);
            String id = call.get("bankId", "");
            boolean gone = u != null && Store.listOf(banks, Store.str(u, "userId")).removeIf(b -> id.equals(Store.str(b, "bankId")));
            return raw(gone ? ok() : fail("账户不存在"));
        });
        // cash-out to a bank account: from the wallet balance, refused when it is short
        router.on("getMoney.do", call -> {
            JsonObject u = oldUser(call);
            if (u == null) {
                return raw(fail("请先登录"));
            }
            String userId = Store.str(u, "userId");
            String accountId = call.get("accountId", "");
            double money = call.getDouble("money", 0);
            if (Store.listOf(banks, userId).stream().noneMatch(b -> accountId.equals(Store.str(b, "bankId")))) {
                return raw(fail("请选择提现账户"));
            }
            if (money <= 0 || !store.take(userId, money)) {
                return raw(fail("余额不足"));
            }
            JsonObject m = new JsonObject();
            m.addProperty("payDetailNo", store.newId());
            m.addProperty("payType", "2"); // MoneyInfoAdapter's money out of the wallet ("-")
            m.addProperty("money", String.valueOf(money));
            m.addProperty("createDate", Store.now());
            Store.listOf(cashOuts, userId).add(0, m);
            return raw(ok());
        });
        // the user's coupons as old discounts (DisCount: faceVal, endDate, state 0 usable / 1 used / 3 expired, as DisCountListAdapter reads it)
        router.on("getDisCountList.do", call -> {
            JsonObject u = oldUser(call);
            if (u == null) {
                return raw(fail("请先登录"));
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : new ArrayList<>(Store.listOf(store.coupons, Store.str(u, "userId")))) {
                JsonObject dc = new JsonObject();
                dc.addProperty("faceVal", c.has("disAmount") ? c.get("disAmount").getAsString() : "0");
                dc.addProperty("endDate", Store.str(c, "endTime"));
                String end = Store.str(c, "endTime");
                dc.addProperty("state", "3".equals(Store.str(c, "status")) ? "1"
                        : end != null && end.compareTo(Store.now()) < 0 ? "3" : "0");
                list.add(dc);
            }
            JsonObject r = pagedBy(list, call.getInt("page", 1), call.getInt("rows", 10), "disList");
            r.addProperty("total", String.valueOf(list.size()));
            return raw(r);
        });
        router.on("getElecSkillList.do", call -> {
            JsonObject r = okWith("skillList", seed.getAsJsonArray("elecSkills"));
            r.add("proList", seed.getAsJsonArray("titles"));
            return raw(r);
        });
        router.on("getUserAuthentication.do", call -> {
            JsonObject u = oldUser(call);
            if (u == null) {
                return raw(fail("请先登录"));
            }
            JsonObject a = auths.getOrDefault(Store.str(u, "userId"), new JsonObject());
            JsonObject r = okWith("idCardList", files(Store.str(a, "userCardIds")));
            r.add("certificateList", files(Store.str(a, "certIds")));
            String licence = Store.str(a, "businessLicenceId");
            String proxy = Store.str(a, "proxyId");
            r.addProperty("businessLicenceFileId", licence);
            r.addProperty("businessLicenceFileUrl", licence == null || licence.isEmpty() ? null : store.fileUrl(licence));
            r.addProperty("proxyFileId", proxy);
            r.addProperty("proxyFileUrl", proxy == null || proxy.isEmpty() ? null : store.fileUrl(proxy));
            return raw(r);
        });
        router.on("subAuthentication.do", call -> {
            JsonObject u = oldUser(call);
            if (u == null || call.get("userCardIds", "").isEmpty()) {
                return raw(fail(u == null ? "请先登录" : "请上传身份证照片"));
            }
            JsonObject a = new JsonObject();
            for (String k : new String[]{"userType", "userCardIds", "certIds", "businessLicenceId", "proxyId"}) {
                a.addProperty(k, call.get(k, ""));
            }
            auths.put(Store.str(u, "userId"), a);
            return raw(ok());
        });
        Router.Handler upload = call -> {
            Call.Part p = call.files.get("file");
            if (p == null) {
                return raw(fail("请选择图片"));
            }
            String id = store.saveFile(p.fileName, p.bytes);
            JsonObject f = new JsonObject();
            f.addProperty("fileId", id);
            f.addProperty("fileUrl", store.fileUrl(id));
            return raw(okWith("file", f));
        };
        router.on("uploadFile.do", upload);
        router.on("verifyFace.do", upload); // no face check can be made here: the photo is kept
        router.on("openProduct.do", call -> {
            JsonObject u = oldUser(call);
            if (u == null || call.get("productCode", "").isEmpty()) {
                return raw(fail(u == null ? "请先登录" : "请选择产品"));
            }
            products.add(Store.str(u, "userId") + "|" + call.get("productCode"));
            return raw(ok());
        });
        router.on("openProductState.do", call -> {
            JsonObject u = oldUser(call);
            JsonObject r = u == null ? fail("请先登录") : ok();
            r.addProperty("state", u != null && products.contains(Store.str(u, "userId") + "|" + call.get("productCode", "")) ? 1 : 0);
            return raw(r);
        });
        router.on("onlineBUser.do", call -> raw(okWith("list", seed.getAsJsonArray("onlineUsers"))));
        // first-commit OrderApi (mapi/*.do, result under the key ""; the user is loginName): wallet
        // movements (orders paid from the wallet, refunds, cash-outs), points, and the user's work orders
        router.on("myPayDetail.do", call -> {
            JsonObject u = store.userByPhone(call.get("loginName"));
            if (u == null) {
                return raw(orderApi("0", "请先登录"));
            }
            String userId = Store.str(u, "userId");
            JsonArray list = new JsonArray();
            for (JsonObject o : store.orders.values()) {
                if (userId.equals(Store.str(o, "userId")) && "4".equals(Store.str(o, "payMethod"))) {
                    JsonObject m = new JsonObject();
                    m.addProperty("payDetailNo", Store.str(o, "orderId"));
                    m.addProperty("payType", o.has("refundAmount") ? "4" : "3");
                    m.addProperty("money", o.get("amount").getAsString());
                    m.addProperty("createDate", Store.str(o, "payTime"));
                    m.addProperty("state", Store.str(o, "state"));
                    list.add(m);
                }
            }
            Store.listOf(cashOuts, userId).forEach(list::add);
            JsonObject r = orderApi("1", "操作成功");
            r.addProperty("total", store.balance(userId));
            r.add("list", list);
            return raw(r);
        });
        router.on("myIntegral.do", call -> {
            JsonObject u = store.userByPhone(call.get("loginName"));
            JsonArray list = u == null ? null : seed.getAsJsonObject("integralDetail").getAsJsonArray(Store.str(u, "userId"));
            JsonObject r = orderApi(u == null ? "0" : "1", u == null ? "请先登录" : "操作成功");
            r.add("list", list == null ? new JsonArray() : list);
            return raw(r);
        });
        router.on("getOrderManageApi.do", call -> {
            JsonObject u = store.userByPhone(call.get("loginName"));
            if (u == null) {
                return raw(orderApi("0", "请先登录"));
            }
            JsonObject orders = new JsonObject();
            orders.addProperty("userId", Store.str(u, "userId"));
            JsonArray list = new JsonArray();
            for (JsonObject o : workOrders(Store.str(u, "userId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("orderId", Store.str(o, "orderId"));
                row.addProperty("orderNo", Store.str(o, "orderNo"));
                row.addProperty("orderName", Store.str(o, "title"));
                row.addProperty("orderCost", Store.str(o, "orderCost"));
                row.addProperty("orderState", Store.str(o, "state"));
                list.add(row);
            }
            orders.add("orderList", list);
            JsonObject r = orderApi("1", "操作成功");
            r.addProperty("total", String.valueOf(list.size()));
            r.add("returnUserOrder", orders);
            return raw(r);
        });
        // work orders of the electrical service (seed "workOrders", kept in Store.orders, unpaid): the
        // order's cost and electricians, wallet payment (deducts the balance, refused when it is short),
        // the electricians to rate and the user's rating of a paid order
        router.on("getOrderUserInfo.do", call -> {
            JsonObject o = workOrder(call);
            if (o == null) {
                return raw(fail("工单不存在"));
            }
            JsonObject r = ok();
            r.addProperty("orderCost", Store.str(o, "orderCost"));
            r.addProperty("payDate", Store.str(o, "payDate"));
            r.add("detailList", o.get("electricians"));
            return raw(r);
        });
        // product/struts/mapi/orderStateModify.do: the electrician sets the state of a work order
        // (StartXuanJianActivity: 3, the whole line patrolled), which the order list then shows
        router.on("orderStateModify.do", call -> {
            if (store.userByPhone(call.get("loginName")) == null) {
                return raw(fail("请先登录"));
            }
            for (JsonObject o : store.orders.values()) {
                if ("work".equals(Store.str(o, "payType")) && Store.str(o, "orderNo").equals(call.get("orderNo", ""))) {
                    o.addProperty("state", call.get("state", ""));
                    return raw(ok());
                }
            }
            return raw(fail("工单不存在"));
        });
        router.on("orderPay.do", call -> {
            JsonObject o = workOrder(call);
            if (o == null) {
                return raw(fail("工单不存在"));
            }
            if (!"1".equals(call.get("payType"))) {
                // In this stub only payType 1, the wallet, is carried out; any other pay type gets
                // a failure reply and no payment is made.
                return raw(fail("支付宝、微信支付请在对应应用中完成"));
            }
            if (Math.abs(call.getDouble("cost", -1) - o.get("amount").getAsDouble()) > 1e-9) {
                return raw(fail("支付金额与工单不符"));
            }
            try {
                store.payByWallet(Store.str(o, "userId"), java.util.Collections.singletonList(o));
            } catch (Fail f) {
                return raw(fail(f.getMessage()));
            }
            return raw(ok());
        });
        router.on("orderEstimateList.do", call -> {
            JsonObject u = store.userByPhone(call.get("loginName"));
            JsonObject o = u == null ? null : workOrder(Store.str(u, "userId"), call);
            JsonObject r = orderApi(o == null ? "0" : "1", u == null ? "请先登录" : o == null ? "工单不存在" : "操作成功");
            JsonArray users = new JsonArray();
            for (JsonElement e : o == null ? new JsonArray() : o.getAsJsonArray("electricians")) {
                JsonObject el = new JsonObject();
                el.addProperty("userId", Store.str(e.getAsJsonObject(), "userId"));
                el.addProperty("userName", Store.str(e.getAsJsonObject(), "name"));
                el.addProperty("userHead", Store.str(e.getAsJsonObject(), "userHead"));
                users.add(el);
            }
            r.add("orderUserList", users);
            return raw(r);
        });
        router.on("orderAppraise.do", call -> {
            JsonObject o = workOrder(call);
            if (o == null) {
                return raw(fail("工单不存在"));
            }
            if (!"1".equals(Store.str(o, "state"))) {
                return raw(fail("工单未支付，不能评价"));
            }
            o.addProperty("appraise", call.get("content", ""));
            return raw(ok());
        });

        // the electrical-service products (TyfwProductApi of the old part, product/struts/api)
        router.on("queryServiceListApi.do", call -> raw(okWith("serviceList", seed.getAsJsonArray("services"))));

        // the old sign-up's sites (seed "sites"): areas, sites of an area, courses of a site, open times;
        // the courses of a middle class; the user's sign-ups
        router.on("getTestAreaList.do", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject site : rows(seed.getAsJsonArray("sites"))) {
                JsonObject a = new JsonObject();
                a.addProperty("areaName", Store.str(site, "city"));
                if (!list.contains(a)) {
                    list.add(a);
                }
            }
            return raw(okWith("testAreaMap", list));
        });
        router.on("getTestSiteList.do", call -> {
            String min = call.get("courseIdMin", "");
            JsonArray list = new JsonArray();
            int enrolled = 0;
            for (JsonObject site : sitesIn(call.get("testAreaName", ""))) {
                boolean teaches = min.isEmpty() || rows(site.getAsJsonArray("courses")).stream().anyMatch(c -> min.equals(Store.str(c, "courseId")));
                if (teaches) {
                    list.add(siteRow(site));
                    enrolled += site.get("enrollCount").getAsInt();
                }
            }
            JsonObject r = okWith("siteMap", list);
            r.addProperty("enrollCount", enrolled);
            return raw(r);
        });
        router.on("getCourseBySite.do", call -> {
            JsonObject site = site(call.get("siteId", ""));
            return raw(site == null ? fail("考点不存在") : okWith("courseMap", site.getAsJsonArray("courses")));
        });
        router.on("getSiteTimeList.do", call -> {
            JsonObject site = site(call.get("siteId", ""));
            JsonArray list = new JsonArray();
            for (JsonObject t : site == null ? new ArrayList<JsonObject>() : rows(site.getAsJsonArray("times"))) {
                if (call.get("courseIdMin", "").equals(Store.str(t, "courseIdMin"))) {
                    JsonObject r = new JsonObject();
                    r.addProperty("siteTimeId", Store.str(t, "siteTimeId"));
                    r.addProperty("siteTime", Store.str(t, "siteTime"));
                    list.add(r);
                }
            }
            return raw(okWith("siteTimeMap", list));
        });
        router.on("getTestByUserAdd.do", call -> {
            return raw(okWith("courseMap", array(minCourses(call.get("courseIdMid", "")))));
        });
        // the old sign-up form: a sign-up (made as the sign-up routes make theirs) with an unpaid order
        router.on("getTestByUserUpdate.do", call -> {
            JsonObject u = oldUser(call);
            if (u == null) {
                return raw(fail("请先登录"));
            }
            JsonObject[] made = signUpAtSite(u, call);
            if (made == null) {
                return raw(fail("请完整填写报名信息"));
            }
            JsonObject r = okWith("testMap", new JsonArray());
            r.addProperty("payDetailId", Store.str(made[1], "orderId"));
            String photo = call.get("fileName", "");
            r.addProperty("imageFileUrl", photo.isEmpty() ? "" : store.fileUrl(photo));
            return raw(r);
        });
        // the old booking's YktApi addTestUser names a test site (siteId) where the new one names an
        // institution (orgId): SignUpRoutes hands such a call on to this route
        router.on(SITE_TEST_USER, call -> {
            JsonObject[] made = signUpAtSite(store.user(call), call);
            if (made == null) {
                throw new Fail(0, "请完整填写报名信息");
            }
            JsonObject r = new JsonObject();
            r.addProperty("testUserId", Store.str(made[0], "testUserId"));
            r.addProperty("payDetailId", Store.str(made[1], "orderId"));
            r.addProperty("fileUrl", call.get("fileId", "").isEmpty() ? "" : store.fileUrl(call.get("fileId")));
            return r;
        });
        router.on("getTestByUserListNew.do", call -> {
            JsonObject r = okWith("testMap", array(records(call.get("userId", ""))));
            // In this stub courseIdMid comes back as "" whatever the call sends.
            r.addProperty("courseIdMid", "");
            return raw(r);
        });

        // old invoice titles (IncoiveBean)
        router.on("getInvoiceTitleList.do", call -> raw(okWith("list", array(Store.listOf(invoiceTitles, call.get("userId", ""))))));
        router.on("saveInvoiceTitle.do", call -> {
            String userId = call.get("userId", "");
            if (!store.users.containsKey(userId) || call.get("name", "").isEmpty()) {
                return raw(fail("请填写发票抬头"));
            }
            saveTitle(store, userId, call);
            return raw(ok());
        });
        router.on("deleteInvoiceTitle.do", call -> {
            String id = call.get("invoiceTitleId", "");
            boolean gone = Store.listOf(invoiceTitles, call.get("userId", "")).removeIf(o -> id.equals(Store.str(o, "invoiceTitleId")));
            return raw(gone ? ok() : fail("发票抬头不存在"));
        });
        router.on("setDefaultInvoiceTitle.do", call -> {
            String id = call.get("invoiceTitleId", "");
            List<JsonObject> mine = Store.listOf(invoiceTitles, call.get("userId", ""));
            boolean found = false;
            for (JsonObject o : mine) {
                boolean it = id.equals(Store.str(o, "invoiceTitleId"));
                o.addProperty("isDefault", it ? 1 : 0);
                found |= it;
            }
            return raw(found ? ok() : fail("发票抬头不存在"));
        });

        // the same titles and orders through YktApi (Retrofit, token): ykt-app/invoiceTitle/*, payDetail/pageCoursewareOrder
        router.on("ykt-app/invoiceTitle/pageInvoiceTitle", call ->
                Store.page(new ArrayList<>(Store.listOf(invoiceTitles, Store.str(store.user(call), "userId"))), call));
        router.on("ykt-app/invoiceTitle/saveInvoiceTitle", call -> {
            JsonObject u = store.user(call);
            if (call.get("name", "").isEmpty()) {
                throw new Fail(0, "请填写发票抬头");
            }
            saveTitle(store, Store.str(u, "userId"), call);
            return null;
        });
        router.on("ykt-app/invoiceTitle/delInvoiceTitle", call -> {
            String id = call.get("invoiceTitleId", "");
            if (!Store.listOf(invoiceTitles, Store.str(store.user(call), "userId")).removeIf(o -> id.equals(Store.str(o, "invoiceTitleId")))) {
                throw new Fail(0, "发票抬头不存在");
            }
            return null;
        });
        router.on("ykt-app/invoiceTitle/saveDefaultInvoiceTitle", call -> {
            String id = call.get("invoiceTitleId", "");
            boolean found = false;
            for (JsonObject o : Store.listOf(invoiceTitles, Store.str(store.user(call), "userId"))) {
                boolean it = id.equals(Store.str(o, "invoiceTitleId"));
                o.addProperty("isDefault", it ? 1 : 0);
                found |= it;
            }
            if (!found) {
                throw new Fail(0, "发票抬头不存在");
            }
            return null;
        });
        router.on("ykt-app/payDetail/pageCoursewareOrder", call ->
                Store.page(courseOrders(store, Store.str(store.user(call), "userId"), call.get("orderType", "1")), call));

        // picture upload of the old sign-up form (multipart "image")
        router.on("cutPic.do", call -> {
            Call.Part p = call.files.get("image");
            if (p == null) {
                return raw(fail("请选择图片"));
            }
            String id = store.saveFile(p.fileName, p.bytes);
            JsonObject r = ok();
            r.addProperty("fileName", id);
            r.addProperty("fileUrl", store.fileUrl(id));
            return raw(r);
        });
    }

    /**
     * The user's orders of paid coursewares (MyJoinCourseList rows): orderType 1 unpaid, 2 paid,
     * else both; a row's state is "3" once paid (as the order lists read it).
     */
    private List<JsonObject> courseOrders(Store store, String userId, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : store.orders.values()) {
            String cid = Store.str(o, "coursewareId");
            JsonObject c = cid == null ? null : store.courseware(cid);
            String state = Store.str(o, "state");
            boolean wanted = "1".equals(type) ? "0".equals(state) : "2".equals(type) ? "1".equals(state) : !"2".equals(state);
            if (c != null && userId.equals(Store.str(o, "userId")) && wanted) {
                JsonObject row = new JsonObject();
                row.addProperty("coursewareId", cid);
                row.addProperty("coursewareName", Store.str(c, "coursewareName"));
                JsonObject join = store.joinsOf(userId).get(cid);
                row.addProperty("joinId", join == null ? "" : Store.str(join, "joinId"));
                row.addProperty("file", Store.str(c, "file"));
                row.addProperty("coursewareCost", o.get("amount").getAsDouble());
                row.addProperty("payDetailId", Store.str(o, "orderId"));
                row.addProperty("payDetailNo", Store.str(o, "orderId"));
                row.addProperty("state", "1".equals(state) ? "3" : state);
                row.addProperty("joinUser", c.get("joinUser").getAsInt());
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds or updates (by invoiceTitleId) an old invoice title (IncoiveBean) of the user; isDefault 1 makes it the only default. */
    private void saveTitle(Store store, String userId, Call call) {
        List<JsonObject> mine = Store.listOf(invoiceTitles, userId);
        synchronized (mine) {
            String id = call.get("invoiceTitleId", "");
            JsonObject t = null;
            for (JsonObject o : mine) {
                if (id.equals(Store.str(o, "invoiceTitleId"))) {
                    t = o;
                }
            }
            if (t == null) {
                t = new JsonObject();
                t.addProperty("invoiceTitleId", store.newId());
                mine.add(t);
            }
            for (String k : new String[]{"type", "name", "taxNumber", "addressee", "address", "postCode", "mobile",
                    "companyAddress", "companyPhone", "bank", "bankAccount"}) {
                t.addProperty(k, call.get(k, ""));
            }
            int isDefault = call.getInt("isDefault", 0);
            if (isDefault == 1) {
                mine.forEach(o -> o.addProperty("isDefault", 0));
            }
            t.addProperty("isDefault", isDefault);
        }
    }

    /** A courseware as the old lists and details read it, with the user's join/collection/order. */
    private JsonObject courseware(JsonObject c, String userId) {
        JsonObject r = store.asSeenBy(c, userId);
        r.remove("catalog");
        if (!r.has("file")) { // a courseware of the new seed: its picture
            r.addProperty("file", Store.str(c, "coursewarePicPath"));
        }
        return r;
    }

    /** The coursewares of the given ids, as the user sees them. */
    private List<JsonObject> coursewares(java.util.Collection<String> ids, String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            JsonObject c = store.courseware(id);
            if (c != null) {
                list.add(courseware(c, userId));
            }
        }
        return list;
    }

    private JsonObject courseware(Call call) {
        String id = call.get("coursewareId");
        if (id == null) {
            String code = call.get("elecCode");
            for (JsonElement e : seed.getAsJsonArray("coursewares")) {
                if (code != null && code.equals(Store.str(e.getAsJsonObject(), "elecCode"))) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }
        return store.courseware(id);
    }

    /** Minutes studied per course (level 2) of the user's joined coursewares, of either seed. */
    private JsonArray timeTree(String userId) {
        Map<String, JsonObject> courses = new LinkedHashMap<>();
        for (Map.Entry<String, JsonObject> j : store.joinsOf(userId).entrySet()) {
            JsonObject c = store.courseware(j.getKey());
            if (c == null) {
                continue;
            }
            JsonObject row = courses.computeIfAbsent(Store.str(c, "courseId"), id -> {
                JsonObject n = new JsonObject();
                n.addProperty("courseId", id);
                n.addProperty("name", Store.str(c, "courseName"));
                n.addProperty("level", "2");
                n.addProperty("date", 0);
                return n;
            });
            row.addProperty("date", row.get("date").getAsInt() + j.getValue().get("date").getAsInt());
        }
        JsonArray tree = new JsonArray();
        courses.values().forEach(tree::add);
        return tree;
    }

    /** The small courses {courseId, courseName, dateCount} of a middle course of the test course tree (all when mid is ""). */
    private List<JsonObject> minCourses(String mid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement big : seed.getAsJsonArray("testCourses")) {
            for (JsonElement m : big.getAsJsonObject().getAsJsonArray("midList")) {
                if (mid.isEmpty() || mid.equals(Store.str(m.getAsJsonObject(), "courseId"))) {
                    for (JsonElement min : m.getAsJsonObject().getAsJsonArray("minList")) {
                        JsonObject c = new JsonObject();
                        c.addProperty("courseId", Store.str(min.getAsJsonObject(), "courseId"));
                        c.addProperty("courseName", Store.str(min.getAsJsonObject(), "name"));
                        c.addProperty("dateCount", min.getAsJsonObject().get("dateCount").getAsInt());
                        list.add(c);
                    }
                }
            }
        }
        return list;
    }

    /** {middle course, small course} of the test course tree for a small course's id, or null. */
    private JsonObject[] testCourse(String courseId) {
        for (JsonElement big : seed.getAsJsonArray("testCourses")) {
            for (JsonElement m : big.getAsJsonObject().getAsJsonArray("midList")) {
                for (JsonElement min : m.getAsJsonObject().getAsJsonArray("minList")) {
                    if (courseId.equals(Store.str(min.getAsJsonObject(), "courseId"))) {
                        return new JsonObject[]{m.getAsJsonObject(), min.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    /** The middle course (id, name) that holds the given small course of the test course tree. */
    private String[] midOf(String courseId) {
        JsonObject[] c = testCourse(courseId);
        return c == null ? new String[]{courseId, ""} : new String[]{Store.str(c[0], "courseId"), Store.str(c[0], "name")};
    }

    private String courseName(String courseId) {
        JsonObject[] c = testCourse(courseId);
        return c == null ? null : Store.str(c[1], "name");
    }

    /**
     * YktApi (Retrofit, token) calls that only the old and orphan screens make and no other area
     * answers: collections and joins of coursewares, today's study time, the sign-up sites,
     * times and courses of the old sign-up, open classes, the user's sign-ups; three are the same
     * as another area's calls and are answered by its routes. Registered only where no area has
     * the path.
     */
    private void yktApi(Router router) {
        java.util.function.BiConsumer<String, Router.Handler> on = (path, h) -> {
            if (router.handler(path) == null) {
                router.on(path, h);
            }
        };
        java.util.function.BiConsumer<String, String> same = (path, target) -> on.accept(path, call -> {
            Router.Handler h = router.handler(target);
            if (h == null) {
                throw new Fail(404, "no such call: " + path);
            }
            return h.handle(call);
        });
        same.accept("ykt-app/course/getCourseCoursewareList", "ykt-app/course/getCourseTreeList");
        same.accept("ykt-app/course/getCourseTreeListByOrgId", "ykt-app/course/listCourseByOrgId");
        same.accept("ykt-app/courseware/pageHotCourseware", "ykt-app/courseware/pageCourseware");

        on.accept("ykt-app/courseware/saveCoursewareCollection", call -> {
            String userId = Store.str(store.user(call), "userId");
            String id = call.get("coursewareId", "");
            if (store.courseware(id) == null) {
                throw new Fail(0, "课件不存在");
            }
            Set<String> mine = store.collections(userId);
            if ("1".equals(call.get("status"))) {
                mine.add(id);
            } else {
                mine.remove(id);
            }
            return null;
        });
        on.accept("ykt-app/courseware/pageCoursewareJoin", call -> Store.page(newCoursewares(call, store.joins(userIdOf(call))), call));
        on.accept("ykt-app/courseware/pageCoursewareCollection", call ->
                Store.page(newCoursewares(call, store.collections(userIdOf(call))), call));
        on.accept("ykt-app/courseware/myCoursewareJoin", call -> newCoursewares(call, store.joins(userIdOf(call))));
        on.accept("ykt-app/courseware/myCoursewareCollection", call ->
                newCoursewares(call, store.collections(userIdOf(call))));
        on.accept("ykt-app/study/getTodayLearnTime", call -> {
            String userId = userIdOf(call);
            JsonObject r = new JsonObject();
            r.addProperty("personalId", userId);
            r.addProperty("studyDuration", store.minutesToday(userId));
            // In this stub studyTimeId is userId|today, so it gives one id per user per day rather
            // than an id of a stored record.
            r.addProperty("studyTimeId", userId + "|" + Store.today());
            return r;
        });

        // sign-up sites (seed old.json "sites"): areas, sites of a city, their courses and times
        on.accept("ykt-app/testClass/open/listTestCourse", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : minCourses(call.get("courseIdMid", ""))) {
                // In this stub each test course is listed with an empty testBatchId and a
                // totalTestNum of 0, because no batch data is kept.
                t.addProperty("testBatchId", "");
                t.addProperty("totalTestNum", 0);
                list.add(t);
            }
            return list;
        });
        on.accept("ykt-app/site/open/listSiteArea", call -> {
            JsonArray list = new JsonArray();
            java.util.Set<String> seen = new java.util.LinkedHashSet<>();
            for (JsonObject site : rows(seed.getAsJsonArray("sites"))) {
                if (seen.add(Store.str(site, "city"))) {
                    JsonObject a = new JsonObject();
                    a.addProperty("areaName", Store.str(site, "city"));
                    list.add(a);
                }
            }
            return list;
        });
        on.accept("ykt-app/site/open/treeSiteArea", call -> {
            Map<String, JsonObject> provinces = new LinkedHashMap<>();
            for (JsonObject site : rows(seed.getAsJsonArray("sites"))) {
                JsonObject p = provinces.computeIfAbsent(Store.str(site, "province"), k -> {
                    JsonObject n = new JsonObject();
                    n.addProperty("province", k);
                    n.add("cities", new JsonArray());
                    return n;
                });
                JsonObject c = new JsonObject();
                c.addProperty("city", Store.str(site, "city"));
                c.addProperty("check", Store.str(site, "city").equals(call.get("city")) ? 1 : 0);
                if (!p.getAsJsonArray("cities").contains(c)) {
                    p.getAsJsonArray("cities").add(c);
                }
            }
            JsonArray list = new JsonArray();
            provinces.values().forEach(list::add);
            return list;
        });
        on.accept("ykt-app/site/open/listSite", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject site : sitesIn(call.get("city", ""))) {
                list.add(siteRow(site));
            }
            return list;
        });
        on.accept("ykt-app/siteCourse/listSiteCourse", call -> {
            JsonObject site = site(call.get("siteId", ""));
            if (site == null) {
                throw new Fail(0, "考点不存在");
            }
            return site.getAsJsonArray("courses");
        });
        on.accept("ykt-app/siteTime/listSiteTime", call -> {
            JsonObject site = site(call.get("siteId", ""));
            JsonArray list = new JsonArray();
            for (JsonObject t : site == null ? new ArrayList<JsonObject>() : rows(site.getAsJsonArray("times"))) {
                if (call.get("courseMinId", "").isEmpty() || call.get("courseMinId").equals(Store.str(t, "courseIdMin"))) {
                    JsonObject r = new JsonObject();
                    r.addProperty("siteTimeId", Store.str(t, "siteTimeId"));
                    r.addProperty("siteTime", Store.str(t, "siteTime"));
                    list.add(r);
                }
            }
            return list;
        });
        on.accept("ykt-app/testClass/open/openingInquiry", call -> {
            String min = call.get("courseIdMin", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject site : sitesIn(call.get("city", ""))) {
                for (JsonObject t : rows(site.getAsJsonArray("times"))) {
                    if (!min.isEmpty() && !min.equals(Store.str(t, "courseIdMin"))) {
                        continue;
                    }
                    JsonObject course = null;
                    for (JsonObject c : rows(site.getAsJsonArray("courses"))) {
                        if (Store.str(t, "courseIdMin").equals(Store.str(c, "courseId"))) {
                            course = c;
                        }
                    }
                    JsonObject r = siteRow(site);
                    r.addProperty("siteTimeId", Store.str(t, "siteTimeId"));
                    r.addProperty("siteTime", Store.str(t, "siteTime"));
                    r.addProperty("abortTime", Store.str(t, "abortTime"));
                    r.addProperty("status", t.get("status").getAsInt());
                    r.addProperty("courseIdMin", Store.str(t, "courseIdMin"));
                    r.addProperty("testType", site.get("testType").getAsInt());
                    if (course != null) {
                        r.addProperty("courseName", Store.str(course, "courseName"));
                        r.addProperty("dateCount", course.get("dateCount").getAsInt());
                        r.addProperty("payCost", Store.str(course, "payCost"));
                        r.addProperty("discountCost", Store.str(course, "discountCost"));
                    }
                    rows.add(r);
                }
            }
            return Store.page(rows, call);
        });
        // the user's sign-ups (Store.testUsers, written by the sign-up routes) as old records
        on.accept("ykt-app/testUser/pageTestUser", call -> Store.page(records(userIdOf(call)), call));
    }

    /** The user's sign-ups (Store.testUsers, written by the sign-up routes) as old records (RecordMap), newest first. */
    private List<JsonObject> records(String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : store.testUsers.values()) {
            if (!userId.equals(Store.str(t, "userId"))) {
                continue;
            }
            JsonObject r = new JsonObject();
            for (String k : new String[]{"testUserId", "payDetailId", "userName", "userCardNum", "courseName", "siteName",
                    "siteAddress", "siteTel", "startDate", "endDate", "testPayType", "testPayCost"}) {
                r.add(k, t.has(k) ? t.get(k) : com.google.gson.JsonNull.INSTANCE);
            }
            JsonObject order = store.orders.get(String.valueOf(Store.str(t, "payDetailId")));
            String state = order == null ? "0" : Store.str(order, "state");
            r.addProperty("testPayState", "1".equals(state) ? "1" : "0");
            r.addProperty("testState", state);
            rows.add(r);
        }
        rows.sort((a, b) -> String.valueOf(Store.str(b, "testUserId")).compareTo(String.valueOf(Store.str(a, "testUserId"))));
        return rows;
    }

    private String userIdOf(Call call) {
        return Store.str(store.user(call), "userId");
    }

    /** The coursewares of the ids, of the big class bigId if the call names one, as the user sees them. */
    private List<JsonObject> newCoursewares(Call call, Set<String> ids) {
        String userId = userIdOf(call);
        String big = call.get("bigId", "");
        List<JsonObject> list = new ArrayList<>();
        for (String id : new ArrayList<>(ids)) {
            JsonObject c = store.courseware(id);
            if (c != null && (big.isEmpty() || big.equals(Store.str(c, "bigId")))) {
                list.add(store.asSeenBy(c, userId));
            }
        }
        return list;
    }

    private List<JsonObject> sitesIn(String city) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject site : rows(seed.getAsJsonArray("sites"))) {
            if (city.isEmpty() || city.equals(Store.str(site, "city"))) {
                list.add(site);
            }
        }
        return list;
    }

    /**
     * A sign-up of the user at an old test site (siteId, courseIdMin of the test course tree, the
     * form's fields) with its unpaid order: {sign-up, order}; null when the site, course, name or
     * ID card number is missing.
     */
    private JsonObject[] signUpAtSite(JsonObject u, Call call) {
        JsonObject site = site(call.get("siteId", ""));
        JsonObject[] course = testCourse(call.get("courseIdMin", ""));
        if (site == null || course == null || call.get("userName", "").isEmpty() || call.get("userCardNum", "").isEmpty()) {
            return null;
        }
        double cost = call.getDouble("testPayCost", 0);
        JsonObject t = SignUpRoutes.newTestUser(store, u, Store.str(course[0], "courseId"), Store.str(course[1], "courseId"),
                Store.str(course[0], "name"), Store.str(course[1], "name"), Store.str(site, "siteId"), Store.str(site, "siteName"),
                site.get("testType").getAsInt());
        for (String k : new String[]{"userName", "userTel", "userCardNum", "siteTimeId", "edu", "invoiceTitleId", "invoiceType", "isPost"}) {
            t.addProperty(k, call.get(k, ""));
        }
        for (String k : new String[]{"userCardType", "testPayType", "sex"}) {
            t.addProperty(k, call.getInt(k, 0));
        }
        t.addProperty("workCorp", call.get("work_corp", call.get("workCorp", "")));
        t.addProperty("siteAddress", Store.str(site, "siteAddress"));
        t.addProperty("siteTel", Store.str(site, "siteTel"));
        t.addProperty("testPayCost", cost);
        JsonObject order = store.newOrder(Store.str(u, "userId"), cost, "11", Store.str(course[1], "name"));
        order.addProperty("testUserId", Store.str(t, "testUserId"));
        t.addProperty("payDetailId", Store.str(order, "orderId"));
        return new JsonObject[]{t, order};
    }

    private JsonObject site(String siteId) {
        for (JsonObject site : rows(seed.getAsJsonArray("sites"))) {
            if (siteId.equals(Store.str(site, "siteId"))) {
                return site;
            }
        }
        return null;
    }

    /** SiteMap fields of a site. */
    private static JsonObject siteRow(JsonObject site) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"siteId", "siteName", "siteAddress", "siteTel", "siteUserName", "payType"}) {
            r.addProperty(k, Store.str(site, k));
        }
        r.addProperty("enrollCount", site.get("enrollCount").getAsInt());
        return r;
    }

    /** The user's work orders (Store.orders rows from seed "workOrders"). */
    private List<JsonObject> workOrders(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : store.orders.values()) {
            if ("work".equals(Store.str(o, "payType")) && userId.equals(Store.str(o, "userId"))) {
                list.add(o);
            }
        }
        return list;
    }

    /** The work order (by orderNo, else orderId) of the user the call names by userId, or null. */
    private JsonObject workOrder(Call call) {
        JsonObject u = oldUser(call);
        return u == null ? null : workOrder(Store.str(u, "userId"), call);
    }

    private JsonObject workOrder(String userId, Call call) {
        for (JsonObject o : workOrders(userId)) {
            if (call.get("orderNo", "").isEmpty() ? Store.str(o, "orderId").equals(call.get("orderId", ""))
                    : Store.str(o, "orderNo").equals(call.get("orderNo"))) {
                return o;
            }
        }
        return null;
    }

    /** A reply of the first-commit OrderApi: its result code under the key "", and msg. */
    private static JsonObject orderApi(String result, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("", result);
        r.addProperty("msg", msg);
        return r;
    }

    /** The user an old call names by userId, or null. */
    private JsonObject oldUser(Call call) {
        return store.users.get(call.get("userId", ""));
    }

    /** {fileId,fileUrl} rows of comma separated file ids. */
    private JsonArray files(String ids) {
        JsonArray list = new JsonArray();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                JsonObject f = new JsonObject();
                f.addProperty("fileId", id.trim());
                f.addProperty("fileUrl", store.fileUrl(id.trim()));
                list.add(f);
            }
        }
        return list;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        new ArrayList<>(rows).forEach(a::add);
        return a;
    }

    /** The question bank of a course (and question type, if given), in question number order. */
    private List<JsonObject> questions(String courseId, String testType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : rows(seed.getAsJsonArray("questions"))) {
            if (courseId.equals(Store.str(q, "courseId")) && (testType.isEmpty() || testType.equals(Store.str(q, "testType")))) {
                list.add(q);
            }
        }
        return list;
    }

    /** The name of a course of the course tree. */
    private String courseTreeName(String courseId) {
        for (JsonElement big : seed.getAsJsonArray("courseTree")) {
            for (JsonElement child : big.getAsJsonObject().getAsJsonArray("children")) {
                if (courseId.equals(Store.str(child.getAsJsonObject(), "courseId"))) {
                    return Store.str(child.getAsJsonObject(), "name");
                }
            }
        }
        return "";
    }

    /** The name of a skill certificate of the seed, by its certCode. */
    private String certName(String certCode) {
        for (Map.Entry<String, JsonElement> type : seed.getAsJsonObject("certificates").entrySet()) {
            for (JsonObject c : rows(type.getValue().getAsJsonArray())) {
                if (certCode.equals(Store.str(c, "certCode"))) {
                    return Store.str(c, "certName");
                }
            }
        }
        return "";
    }

    private static int isPay(JsonObject c) {
        return c.get("isPay").getAsInt();
    }

    /** A page of the old screens: the title, then the body. */
    private static Router.Raw page(String title, String body) {
        String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        return new Router.Raw(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static List<JsonObject> rows(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        a.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    /** rs 1, count, and one page under the given key (old paging: rows is the 1-based page number, page the page size). */
    private static JsonObject paged(List<JsonObject> all, Call call, String key) {
        return pagedBy(all, call.getInt("rows", 1), call.getInt("page", 10), key);
    }

    private static JsonObject pagedBy(List<JsonObject> all, int index, int size, String key) {
        index = Math.max(1, index);
        size = Math.max(1, size);
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            list.add(all.get(i));
        }
        JsonObject r = ok();
        r.addProperty("count", all.size());
        r.add(key, list);
        return r;
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("rs", 1);
        r.addProperty("msg", "操作成功");
        return r;
    }

    /** rs 1 and one named value. */
    private static JsonObject okWith(String key, JsonElement value) {
        JsonObject r = ok();
        r.add(key, value);
        return r;
    }

    private static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("rs", 0);
        r.addProperty("msg", msg);
        return r;
    }

    /**
     * The body as written, with '+' and '%' escaped so that parsers which URL-decode it first read it
     * unchanged; "${server}" in seed file URLs becomes this server's address.
     */
    private Router.Raw raw(JsonObject body) {
        return new Router.Raw(Router.GSON.toJson(body).replace("${server}", store.baseUrl)
                .replace("+", "\\u002b").replace("%", "\\u0025"));
    }
}
