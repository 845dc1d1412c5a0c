/*
 * Stand-in server (see StubServer): the routes of the study tab and exams (SERVER.md section 6),
 * from seed/study.json and each user's study state (Store.study): the plans the user is in and
 * their progress, exercise answers, the wrong-question book, exam papers scored against the seed's
 * answers with the paper's pass mark, offline class and exam bookings with their seats,
 * evaluations, and the states of a certificate sign-up that follow from them. EnterpriseRoutes
 * binds plans into the same state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StudyRoutes implements Routes {
    /** What the app's option helper (StringUtils.parseOptions) splits a question's testOptions on. */
    static final String OPTION_SEPARATOR = "|";

    static JsonObject seed;
    /** Server start: seed times given in days or minutes from now count from here. */
    static final long BASE = System.currentTimeMillis();
    /** offline class / exam id -> seats taken (all users). */
    private final Map<String, Integer> seatsTaken = new ConcurrentHashMap<>();
    /** testId -> comments on the question (all users). */
    private final Map<String, JsonArray> comments = new ConcurrentHashMap<>();
    private Store store;

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        seed = Store.seed("study.json").getAsJsonObject();

        // job 26: plans, class hours, certificate, popups
        r.on("ykt-app/study/pagePlan", this::pagePlan);
        r.on("ykt-app/testUser/getTodayClassHour", c -> {
            int minutes = store.minutesToday(Store.str(store.user(c), "userId"));
            JsonObject o = new JsonObject();
            o.addProperty("completeClassHour", Store.classHours(minutes));
            o.addProperty("hour", Store.CLASS_HOUR_MINUTES);     // the minutes that count as one class hour
            o.addProperty("maxClassHour", seed.getAsJsonObject("todayClassHour").get("maxClassHour").getAsDouble());
            return o;
        });
        r.on("ykt-app/noticeSet/getIsPopup", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("isPop", "0");
            o.add("dictMap", seed.get("popup"));
            return o;
        });
        // job 27: consent, plan detail
        r.on("ykt-app/testUser/authorize", c -> {
            registration(store.user(c), c.get("testUserId")).addProperty("isAuthorize", 1);
            store.testUsers.get(c.get("testUserId")).addProperty("isAuthorize", 1);
            return null;
        });
        r.on("ykt-app/plan/getPlanPeriodPersonalDetail", this::planDetail);
        // job 28: daily practice
        r.on("ykt-app/practice/getPractice", c -> {
            registration(store.user(c), c.get("testUserId"));
            JsonObject p = seed.getAsJsonObject("practice");
            JsonObject o = new JsonObject();
            o.addProperty("practiceId", Store.str(p, "practiceId"));
            o.addProperty("practiceName", Store.str(p, "practiceName"));
            JsonObject file = p.getAsJsonObject("contentFile").deepCopy();
            file.addProperty("fileUrl", url(Store.str(file, "fileUrl")));
            o.add("contentFile", file);
            JsonArray tests = new JsonArray();
            for (JsonElement id : p.getAsJsonArray("testIds")) {
                tests.add(question(id.getAsString(), true));
            }
            o.add("practiceTestList", tests);
            return o;
        });
        r.on("ykt-app/practice/submitPracticePaper", c -> {
            JsonObject st = state(store, store.user(c));
            JsonArray list = c.json.has("practiceTestList") ? c.json.getAsJsonArray("practiceTestList") : new JsonArray();
            if (list.size() == 0) {
                throw new Fail(0, "请先作答");
            }
            st.addProperty("practiceDate", today());
            for (JsonObject reg : regs(store, store.user(c))) {
                reg.addProperty("isPractice", 1);
            }
            return null;
        });
        // job 29: sequential question bank
        r.on("ykt-app/course/getLastTestNoByCourseId", c -> lastTestNo(store.user(c), "course:" + c.get("courseId")));
        r.on("ykt-app/course/getLastTestNoByPlanId", c -> lastTestNo(store.user(c), "plan:" + c.get("planId")));
        r.on("ykt-app/test/getCourseExercisesTestByNo", this::exerciseByNo);
        r.on("ykt-app/test/getExercisesTestByNo", this::exerciseByNo);
        r.on("ykt-app/test/saveCourseExercisesTestAnswer", this::saveExerciseAnswer);
        r.on("ykt-app/test/saveExercisesTestAnswer", this::saveExerciseAnswer);
        r.on("ykt-app/test/getExercisesReportVo", c -> report(store.user(c), "course:" + c.get("courseId")));
        r.on("ykt-app/test/getExercisesTestReport", c -> report(store.user(c), "plan:" + c.get("planId")));
        r.on("ykt-app/errorTest/AddErrorTest", this::addErrorTest);
        r.on("ykt-app/errorTest/cancelErrTest", c -> {
            JsonObject errors = state(store, store.user(c)).getAsJsonObject("errors");
            if (errors.remove(c.get("errorTestId", "")) == null) {
                throw new Fail(0, "错题不存在");
            }
            return null;
        });
        r.on("ykt-app/errorTest/addErrorCount", c -> {
            JsonObject e = state(store, store.user(c)).getAsJsonObject("errors").getAsJsonObject(c.get("errorTestId", ""));
            if (e != null) {
                e.addProperty("errorCount", e.get("errorCount").getAsInt() + 1);
            }
            return null;
        });
        r.on("ykt-app/errorTest/errorTestVoList", this::errorTests);
        r.on("ykt-app/test/like", c -> {
            JsonObject likes = state(store, store.user(c)).getAsJsonObject("likes");
            String testId = c.get("testId", "");
            if ("0".equals(c.get("operate"))) {
                likes.remove(testId);
            } else {
                likes.addProperty(testId, c.get("type", "1"));
            }
            return null;
        });
        r.on("ykt-app/testComment/addTestComment", c -> {
            JsonObject u = store.user(c);
            String content = c.get("content", "").trim();
            if (content.isEmpty()) {
                throw new Fail(0, "请输入评论内容");
            }
            JsonObject o = new JsonObject();
            o.addProperty("commentId", store.newId());
            o.addProperty("testId", c.get("testId"));
            o.addProperty("content", content);
            o.addProperty("userId", Store.str(u, "userId"));
            o.addProperty("userName", Store.str(u, "userName") == null ? Store.str(u, "phone") : Store.str(u, "userName"));
            o.addProperty("upCount", 0);
            o.addProperty("downCount", 0);
            o.addProperty("likeType", "0");
            o.add("testCommentReplyList", new JsonArray());
            comments.computeIfAbsent(c.get("testId", ""), k -> new JsonArray()).add(o);
            return null;
        });
        r.on("ykt-app/testComment/pageTestComment", c -> {
            JsonArray all = comments.getOrDefault(c.get("testId", ""), new JsonArray());
            List<JsonElement> rows = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0; i--) {
                rows.add(all.get(i));
            }
            return Store.page(rows, c);
        });
        r.on("ykt-app/testComment/like", c -> null);
        // job 30: timed exams
        r.on("ykt-app/plan/getPersonalPlanTestByPlanId", c -> {
            JsonObject u = store.user(c);
            JsonObject plan = plan(c.get("planId"));
            JsonObject m = membership(u, Store.str(plan, "planId"));
            JsonObject paper = batch(Store.str(plan, "testBatchId"));
            JsonObject o = new JsonObject();
            o.addProperty("planId", Store.str(plan, "planId"));
            o.addProperty("number", plan.get("testNumber").getAsInt());
            o.addProperty("finishTestNumber", m.get("finishTestNumber").getAsInt());
            o.addProperty("setBaseTime", paper.get("setBaseTime").getAsInt());
            o.addProperty("setBaseTotal", paper.get("setBaseTotal").getAsDouble());
            o.addProperty("setBasePass", paper.get("setBasePass").getAsDouble());
            o.addProperty("dateStr", day(plan.get("startDays").getAsInt()) + "~" + day(plan.get("endDays").getAsInt()));
            return o;
        });
        r.on("ykt-app/test/getPlanTestPaper", c -> {
            JsonObject u = store.user(c);
            JsonObject plan = null;
            for (JsonElement p : seed.getAsJsonArray("plans")) {
                if (p.getAsJsonObject().get("periodId").getAsString().equals(c.get("periodId"))) {
                    plan = p.getAsJsonObject();
                }
            }
            if (plan == null) {
                throw new Fail(0, "考试不存在");
            }
            JsonObject m = membership(u, Store.str(plan, "planId"));
            int number = plan.get("testNumber").getAsInt();
            if (number != 0 && m.get("finishTestNumber").getAsInt() >= number) {
                throw new Fail(0, "考试次数已用完");
            }
            return newPaper(u, Store.str(plan, "testBatchId"), "plan", Store.str(plan, "planId"));
        });
        r.on("ykt-app/test/getTestPaper", c -> {
            JsonObject u = store.user(c);
            JsonObject course = seed.getAsJsonObject("courses").getAsJsonObject(c.get("courseId", ""));
            if (course == null) {
                throw new Fail(0, "该课程暂无模拟考试");
            }
            return newPaper(u, Store.str(course, "mockTestBatchId"), "mock", c.get("courseId"));
        });
        r.on("ykt-app/test/getAllQuestion", c -> {
            JsonObject u = store.user(c);
            JsonObject b = batch(c.get("testBatchId"));
            return newPaper(u, c.get("testBatchId"), "true", Store.str(b, "courseIdMid"));
        });
        r.on("ykt-app/test/saveTestPaperAnswer", c -> {
            JsonObject u = store.user(c);
            JsonArray answers = c.json.has("testPaperAnswerDtoList") ? c.json.getAsJsonArray("testPaperAnswerDtoList") : new JsonArray();
            return submitPaper(u, c.get("baseId"), answers);
        });
        r.on("ykt-app/test/listUpdateTest", c -> {
            String batchId = c.get("testBatchId", "");
            JsonArray list = new JsonArray();
            if (c.get("updateTime", "").isEmpty()) {     // the seed's questions never change after a first load
                for (JsonElement id : batch(batchId).getAsJsonArray("testIds")) {
                    JsonObject q = question(id.getAsString(), true);
                    q.addProperty("testBatchId", batchId);
                    q.addProperty("isValid", "1");
                    list.add(q);
                }
            }
            return list;
        });
        r.on("ykt-app/test/testRecords", c -> {
            JsonObject papers = state(store, store.user(c)).getAsJsonObject("papers");
            String kind = c.getInt("recordsType", 1) == 1 ? "mock" : c.getInt("recordsType", 1) == 2 ? "true" : "plan";
            String owner = "mock".equals(kind) ? c.get("courseId") : "true".equals(kind) ? c.get("courseIdMid") : c.get("planId");
            List<JsonElement> rows = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : papers.entrySet()) {
                JsonObject p = e.getValue().getAsJsonObject();
                if (kind.equals(Store.str(p, "kind")) && p.has("score") && (owner == null || owner.equals(Store.str(p, "owner")))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("testBatchName", Store.str(batch(Store.str(p, "batchId")), "name"));
                    o.addProperty("baseId", e.getKey());
                    o.addProperty("baseTime", Store.str(p, "baseTime"));
                    o.addProperty("score", Math.round(p.get("score").getAsDouble()));
                    rows.add(0, o);
                }
            }
            return Store.page(rows, c);
        });
        r.on("ykt-app/test/getPaperDtoList", c -> {
            JsonObject p = state(store, store.user(c)).getAsJsonObject("papers").getAsJsonObject(c.get("baseId", ""));
            if (p == null || !p.has("score")) {
                throw new Fail(0, "试卷不存在或未交卷");
            }
            return p.getAsJsonArray("result");
        });
        r.on("ykt-app/test/allQuestionsList", c -> {
            JsonObject papers = state(store, store.user(c)).getAsJsonObject("papers");
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("batches").entrySet()) {
                JsonObject b = e.getValue().getAsJsonObject();
                if (!b.has("courseIdMid") || !Store.str(b, "courseIdMid").equals(c.get("courseIdMid"))) {
                    continue;
                }
                int times = 0;
                double best = 0;
                for (Map.Entry<String, JsonElement> pe : papers.entrySet()) {
                    JsonObject p = pe.getValue().getAsJsonObject();
                    if (e.getKey().equals(Store.str(p, "batchId")) && p.has("score")) {
                        times++;
                        best = Math.max(best, p.get("score").getAsDouble());
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("testBatchId", e.getKey());
                o.addProperty("testBatchName", Store.str(b, "name"));
                o.addProperty("theNumber", times);
                o.addProperty("baseValue", best);
                list.add(o);
            }
            return list;
        });
        // job 31: offline classes and exams
        r.on("ykt-app/offlineClass/pageOfflineClassAq", c -> offlineRows("offlineClasses", "offlineClassId", c));
        r.on("ykt-app/offlineTest/pageOfflineTest", c -> offlineRows("offlineTests", "offlineTestId", c));
        r.on("ykt-app/offlineClass/addOfflineClassUser", c -> {
            JsonObject reg = registrationByOfflineUser(store.user(c), c.get("offlineUserId"));
            JsonObject cls = offline("offlineClasses", "offlineClassId", c.get("offlineClassId"));
            if (c.get("offlineClassId").equals(Store.str(reg, "offlineClassId"))) {
                throw new Fail(0, "您已预约该班级");
            }
            takeSeat(cls, "offlineClassId");
            if (reg.has("offlineClassId")) {     // a class booked before gives its seat back
                seatsTaken.merge(Store.str(reg, "offlineClassId"), -1, Integer::sum);
            }
            reg.addProperty("offlineClassId", Store.str(cls, "offlineClassId"));
            reg.addProperty("className", Store.str(cls, "className"));
            reg.addProperty("studyAddress", Store.str(cls, "address"));
            reg.addProperty("studyTimeStart", day(cls.get("studyTimeStartDays").getAsInt()));
            return null;
        });
        r.on("ykt-app/offlineTest/addOfflineTestUser", c -> {
            JsonObject u = store.user(c);
            JsonObject reg = registrationByOfflineUser(u, c.get("offlineUserId"));
            JsonObject t = offline("offlineTests", "offlineTestId", c.get("offlineTestId"));
            if (c.get("offlineTestId").equals(Store.str(reg, "offlineTestId"))) {
                throw new Fail(0, "您已预约该场考试");
            }
            takeSeat(t, "offlineTestId");
            if (reg.has("offlineTestId")) {
                seatsTaken.merge(Store.str(reg, "offlineTestId"), -1, Integer::sum);
            }
            reg.addProperty("offlineTestId", Store.str(t, "offlineTestId"));
            reg.addProperty("testTimeStart", day(t.get("testTimeStartDays").getAsInt()));
            reg.addProperty("testTimeEnd", dayAt(t.get("testTimeStartDays").getAsInt(), 660));     // two hours, as the list shows it
            reg.addProperty("testAddress", Store.str(t, "address"));
            double fee = t.get("repeatFee").getAsDouble();
            if (fee <= 0) {
                return null;
            }
            JsonObject order = store.newOrder(Store.str(u, "userId"), fee, "200", "补考费：" + Store.str(t, "className"));
            JsonObject o = new JsonObject();
            o.addProperty("money", fee);
            o.addProperty("payDetailId", Store.str(order, "orderId"));
            return o;
        });
        // job 32: evaluation of the offline training
        r.on("ykt-app/evaluation/toStudentEvaluation", c -> {
            JsonObject reg = registrationByOfflineUser(store.user(c), c.get("offlineUserId"));
            if (!reg.has("offlineClassId")) {
                throw new Fail(0, "暂无可评价的培训");
            }
            JsonObject cls = offline("offlineClasses", "offlineClassId", Store.str(reg, "offlineClassId"));
            JsonObject o = new JsonObject();
            o.addProperty("offlineClassId", Store.str(cls, "offlineClassId"));
            o.addProperty("trainTeacher", Store.str(cls, "trainTeacher"));
            o.addProperty("status", reg.has("evaluation") ? 1 : 0);
            return o;
        });
        r.on("ykt-app/evaluation/addStudentEvaluation", c -> {
            JsonObject reg = null;
            for (JsonObject e : regs(store, store.user(c))) {
                if (c.get("offlineClassId", "").equals(Store.str(e, "offlineClassId"))) {
                    reg = e;
                }
            }
            if (reg == null) {
                throw new Fail(0, "您未参加该班级的培训");
            }
            if (reg.has("evaluation")) {
                throw new Fail(0, "您已评价过了");
            }
            if (studyStatus(reg) < 3) {
                throw new Fail(0, "您未参加该班级的培训");
            }
            JsonArray teachers = c.json.has("teacherEvaluationList") ? c.json.getAsJsonArray("teacherEvaluationList") : new JsonArray();
            if (teachers.size() == 0) {
                throw new Fail(0, "请为老师评分");
            }
            reg.add("evaluation", c.json.deepCopy());
            issueCertificate(reg);
            return null;
        });
        // job 33: plan report
        r.on("ykt-app/plan/getPlanReport", c -> {
            JsonObject u = store.user(c);
            JsonObject plan = plan(c.get("planId"));
            JsonObject m = membership(u, Store.str(plan, "planId"));
            JsonObject p = planPerson(u, plan);
            JsonObject o = new JsonObject();
            o.addProperty("planEndTime", day(plan.get("endDays").getAsInt()));
            o.addProperty("finishDuration", m.get("finishDuration").getAsInt());
            o.addProperty("studyTime", plan.get("studyTime").getAsInt());
            o.addProperty("isFinish", p.get("isFinish").getAsInt());
            o.addProperty("needStudy", plan.get("needStudy").getAsInt());
            o.addProperty("needExam", plan.get("needExam").getAsInt());
            o.addProperty("score", m.get("bestScore").getAsDouble());
            o.addProperty("isPass", m.get("isPass").getAsInt());
            o.addProperty("ranking", ranking(u, Store.str(plan, "planId")));
            JsonArray list = new JsonArray();
            list.add(o);
            return list;
        });
        // jobs 34-36: rankings, my companies and institutions, live classes
        r.on("ykt-app/plan/myEntList", c -> orgs(store.user(c), 1));
        r.on("ykt-app/orgStudent/myOrgList", c -> orgs(store.user(c), 2));
        // the course categories of a company (parentId 3) or an institution (parentId 5) the user
        // belongs to; any other parentId is the course tree's (HomeRoutes)
        Router.Handler courseTree = r.handler("ykt-app/course/listCourseByOrgId");
        r.on("ykt-app/course/listCourseByOrgId", c -> {
            String parentId = c.get("parentId", "");
            if (!"3".equals(parentId) && !"5".equals(parentId)) {
                return courseTree.handle(c);
            }
            JsonArray courses = orgCategories(c, parentId);
            return courses != null ? courses : new JsonArray();
        });
        // the coursewares of a company's (bigId 3) or an institution's (bigId 5) course categories,
        // as the training home asks for them (midId one category, or "" for all of them)
        Router.Handler coursewares = r.handler("ykt-app/courseware/pageCourseware");
        r.on("ykt-app/courseware/pageCourseware", c -> {
            String bigId = c.get("bigId", "");
            if (!"3".equals(bigId) && !"5".equals(bigId)) {
                return coursewares.handle(c);
            }
            JsonArray courses = orgCategories(c, bigId);
            List<JsonElement> rows = new ArrayList<>();
            if (courses != null) {
                String midId = c.get("midId", "");
                JsonObject asked = c.json.deepCopy();
                c.json.remove("bigId");
                c.json.addProperty("pageIndex", 1);
                c.json.addProperty("pageSize", Integer.MAX_VALUE);
                for (JsonElement course : courses) {
                    String id = Store.str(course.getAsJsonObject(), "courseId");
                    if (midId.isEmpty() || midId.equals(id)) {
                        c.json.addProperty("midId", id);
                        ((JsonObject) coursewares.handle(c)).getAsJsonArray("list").forEach(rows::add);
                    }
                }
                asked.entrySet().forEach(e -> c.json.add(e.getKey(), e.getValue()));
            }
            return Store.page(rows, c);
        });
        // rankings of a company the user is in, over the time range the call names: its departments
        // (the seed's rows of that range) and its people (by their passes in it), the user's own
        // entry first with the plans of the company the user passed in it
        r.on("ykt-app/plan/rankingListDepartment", c -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : member(store.user(c), c.get("orgId", ""), 1) ? seed.getAsJsonArray("departmentRanking") : new JsonArray()) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                if (inRange(c, day(o.remove("days").getAsInt()))) {
                    o.addProperty("rank", rows.size() + 1);
                    rows.add(o);
                }
            }
            return rows;
        });
        r.on("ykt-app/plan/rankingListPersonal", c -> {
            JsonObject u = store.user(c);
            String orgId = c.get("orgId", "");
            List<JsonElement> rows = new ArrayList<>();
            if (!member(u, orgId, 1)) {
                return Store.page(rows, c);
            }
            int passed = 0;
            String unit = null;
            for (Map.Entry<String, JsonElement> e : state(store, u).getAsJsonObject("plans").entrySet()) {
                if (orgId.equals(Store.str(plan(e.getKey()), "orgId"))) {
                    JsonObject m = e.getValue().getAsJsonObject();
                    passed += m.get("isPass").getAsInt() == 1 && inRange(c, Store.str(m, "passTime")) ? 1 : 0;
                    unit = Store.str(m, "unitName");
                }
            }
            for (JsonElement e : seed.getAsJsonArray("personalRanking")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                int times = 0;
                for (JsonElement d : o.remove("passDays").getAsJsonArray()) {
                    times += inRange(c, day(d.getAsInt())) ? 1 : 0;
                }
                o.addProperty("passingTimes", times);
                o.addProperty("isMine", 0);
                if (times > 0) {
                    rows.add(o);
                }
            }
            rows.sort((a, b) -> b.getAsJsonObject().get("passingTimes").getAsInt() - a.getAsJsonObject().get("passingTimes").getAsInt());
            int rank = 1;
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).getAsJsonObject().addProperty("rank", i + 1);
                rank += rows.get(i).getAsJsonObject().get("passingTimes").getAsInt() > passed ? 1 : 0;
            }
            JsonObject mine = new JsonObject();
            mine.addProperty("rank", rank);
            mine.addProperty("personalName", Store.str(u, "name") == null ? Store.str(u, "phone") : Store.str(u, "name"));
            mine.addProperty("headFileUrl", Store.str(u, "headFileId") == null ? null : store.fileUrl(Store.str(u, "headFileId")));
            mine.addProperty("departmentName", unit);
            mine.addProperty("passingTimes", passed);
            mine.addProperty("prize", 0);
            mine.addProperty("isMine", 1);
            rows.add(0, mine);
            return Store.page(rows, c);
        });
        r.on("ykt-app/liveNotice/getLiveNoticeList", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("liveNotices")) {
                JsonObject n = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("title", Store.str(n, "title"));
                o.addProperty("coverUrl", Store.str(n, "coverUrl"));
                o.addProperty("url", url(Store.str(n, "url")));
                o.addProperty("startTime", dayAt(n.get("startDays").getAsInt(), 600));
                o.addProperty("endTime", dayAt(n.get("endDays").getAsInt(), 690));
                list.add(o);
            }
            return list;
        });
    }

    /** The course categories that the call's company ("3") or institution ("5") gives the user in it, or null. */
    private JsonArray orgCategories(Call c, String kind) {
        String orgId = c.get("orgId", "");
        JsonElement courses = seed.getAsJsonObject("orgCourses").get(orgId);
        return courses != null && member(store.user(c), orgId, "3".equals(kind) ? 1 : 2) ? courses.getAsJsonArray() : null;
    }

    /** Whether the user is in a plan of the company (type 1) or institution (type 2). */
    private boolean member(JsonObject u, String orgId, int type) {
        for (JsonElement o : orgs(u, type)) {
            if (orgId.equals(Store.str(o.getAsJsonObject(), "orgId"))) {
                return true;
            }
        }
        return false;
    }

    /** The user's place among the plan's members: passed first, then by best score. */
    private int ranking(JsonObject u, String planId) {
        JsonObject mine = membership(u, planId);
        int place = 1;
        for (Map.Entry<String, JsonObject> e : store.study.entrySet()) {
            JsonObject m = e.getValue().getAsJsonObject("plans").getAsJsonObject(planId);
            if (m == null || e.getKey().equals(Store.str(u, "userId"))) {
                continue;
            }
            int byPass = Integer.compare(m.get("isPass").getAsInt(), mine.get("isPass").getAsInt());
            if (byPass > 0 || byPass == 0 && m.get("bestScore").getAsDouble() > mine.get("bestScore").getAsDouble()) {
                place++;
            }
        }
        return place;
    }

    // ---- the user's state ----

    /** The user's study state, made on first use, with the seed's default plans. */
    static synchronized JsonObject state(Store store, JsonObject user) {
        String userId = Store.str(user, "userId");
        JsonObject st = store.study.get(userId);
        if (st == null) {
            st = new JsonObject();
            st.add("plans", new JsonObject());
            st.add("regs", new JsonObject());
            st.add("answers", new JsonObject());
            st.add("lastTestNo", new JsonObject());
            st.add("errors", new JsonObject());
            st.add("likes", new JsonObject());
            st.add("papers", new JsonObject());
            store.study.put(userId, st);
            for (JsonElement e : seed.getAsJsonArray("defaultPlans")) {     // plans the user's company put the user in
                JsonObject p = e.getAsJsonObject();
                JsonObject m = join(store, user, Store.str(p, "planId"), Store.str(p, "unitId"), Store.str(p, "unitName"));
                for (String k : new String[]{"finishDuration", "bestScore", "isPass"}) {    // progress in a plan that has ended
                    if (p.has(k)) {
                        m.add(k, p.get(k));
                    }
                }
                if (p.has("passDays")) {
                    m.addProperty("passTime", day(p.get("passDays").getAsInt()));
                }
            }
        }
        return st;
    }

    /** Puts the user in a plan (no order); returns the membership. */
    static JsonObject join(Store store, JsonObject user, String planId, String unitId, String unitName) {
        JsonObject plans = state(store, user).getAsJsonObject("plans");
        JsonObject m = plans.getAsJsonObject(planId);
        if (m == null) {
            m = new JsonObject();
            m.addProperty("planId", planId);
            m.addProperty("periodPersonalId", store.newId());
            m.addProperty("joinTime", StudyRoutes.now());
            m.addProperty("finishDuration", 0);
            m.addProperty("finishTestNumber", 0);
            m.addProperty("isPass", 0);
            m.addProperty("bestScore", 0);
            plans.add(planId, m);
        }
        m.addProperty("unitId", unitId);
        m.addProperty("unitName", unitName);
        return m;
    }

    /** 1 unpaid, 3 paid (or free): from the membership's order, if any. */
    static int payState(Store store, JsonObject m) {
        String orderId = Store.str(m, "orderId");
        if (orderId == null) {
            return plan(Store.str(m, "planId")).get("planCost").getAsDouble() > 0 ? 1 : 3;
        }
        JsonObject order = store.orders.get(orderId);
        return order != null && "1".equals(Store.str(order, "state")) ? 3 : 1;
    }

    private JsonObject membership(JsonObject u, String planId) {
        JsonObject m = state(store, u).getAsJsonObject("plans").getAsJsonObject(planId);
        if (m == null) {
            throw new Fail(0, "您未参加该计划");
        }
        return m;
    }

    /**
     * The study details (booked class and exam, practice, consent, sign-ins) of each of the user's
     * certificate sign-ups that is paid for (or needs no payment), made on first use.
     */
    static List<JsonObject> regs(Store store, JsonObject user) {
        JsonObject extras = state(store, user).getAsJsonObject("regs");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : store.testUsers.values()) {
            if (!Store.str(user, "userId").equals(Store.str(t, "userId"))) {
                continue;
            }
            JsonObject order = store.orders.get(String.valueOf(Store.str(t, "payDetailId")));
            if (order != null && !"1".equals(Store.str(order, "state"))) {
                continue;
            }
            String id = Store.str(t, "testUserId");
            if (!extras.has(id)) {
                JsonObject x = new JsonObject();
                x.addProperty("testUserId", id);
                x.addProperty("offlineUserId", "OU" + id);
                x.addProperty("isAuthorize", 0);
                x.addProperty("isPractice", 0);
                extras.add(id, x);
            }
            list.add(extras.getAsJsonObject(id));
        }
        return list;
    }

    /** A sign-up as the study tab reads it (TestUserPlan): the sign-up, the seed's class details, its study details and states. */
    private JsonObject registrationView(JsonObject x) {
        JsonObject t = store.testUsers.get(Store.str(x, "testUserId"));
        JsonObject o = seed.getAsJsonObject("registration").deepCopy();
        o.addProperty("testTimeStart", day(o.remove("testTimeStartDays").getAsInt()));
        o.addProperty("testTimeEnd", dayAt(o.remove("testTimeEndDays").getAsInt(), 660));
        o.addProperty("studyTimeStart", day(o.remove("studyTimeStartDays").getAsInt()));
        for (String k : new String[]{"courseIdMid", "courseIdMin", "courseNameMid", "courseNameMin", "orgId", "orgName", "testType", "isJL",
                "isConfirm"}) {
            if (t.has(k)) {
                o.add(k, t.get(k));
            }
        }
        o.addProperty("testOrgId", Store.str(t, "orgId"));
        int hours = 0;     // the class hours studied in its course's lessons from the sign-up's day on, each day's counted as getTodayClassHour counts them
        for (Map.Entry<String, Integer> e : store.courseMinutes.entrySet()) {
            String[] day = e.getKey().split("\\|");     // userId, courseIdMin, yyyy-MM-dd
            if (day[0].equals(Store.str(t, "userId")) && day[1].equals(Store.str(t, "courseIdMin"))
                    && day[2].compareTo(Store.str(t, "createTime").substring(0, 10)) >= 0) {
                hours += Store.classHours(e.getValue());
            }
        }
        o.addProperty("classHour", hours);
        JsonObject course = seed.getAsJsonObject("courses").getAsJsonObject(String.valueOf(Store.str(t, "courseIdMin")));
        if (course != null) {
            o.addProperty("exercisesTestBatchId", Store.str(course, "exercisesTestBatchId"));
            o.addProperty("testBatchId", Store.str(course, "mockTestBatchId"));
            o.addProperty("exercisesTestCount", batch(Store.str(course, "exercisesTestBatchId")).getAsJsonArray("testIds").size());
            o.add("enrollCount", course.get("enrollCount"));     // the study the course needs, in minutes
        }
        for (String k : new String[]{"startTime", "finishTime"}) {
            o.addProperty(k, Store.str(t, k));
        }
        score(x, o.get("passValue").getAsDouble());
        for (String k : x.keySet()) {
            if (!"signs".equals(k) && !"evaluation".equals(k)) {
                o.add(k, x.get(k));
            }
        }
        if (studyStatus(x) == 4) {
            issueCertificate(x);
        }
        o.addProperty("studyStatus", studyStatus(x));
        o.addProperty("testPlanStatus", testPlanStatus(x));
        return o;
    }

    /**
     * The offline class of a sign-up: 1 none booked, 2 booked, 3 signed in at it (under way), 4
     * over for the user (signed in, and rated or the class's last sign-in window is past).
     */
    static int studyStatus(JsonObject x) {
        if (!x.has("offlineClassId")) {
            return 1;
        }
        if (!x.has("signs") || x.getAsJsonObject("signs").size() == 0) {
            return 2;
        }
        return x.has("evaluation") || EnterpriseRoutes.classEnd(Store.str(x, "offlineClassId")) < System.currentTimeMillis() ? 4 : 3;
    }

    /**
     * Once the class is over for the user, the training certificate of the sign-up (testState 3)
     * with the training's start (the sign-up), its finish, the issue time and its course's hours.
     */
    private void issueCertificate(JsonObject x) {
        JsonObject t = store.testUsers.get(Store.str(x, "testUserId"));
        if (t.get("testState").getAsInt() != 3) {
            t.addProperty("testState", 3);
            t.addProperty("startTime", Store.str(t, "createTime"));
            t.addProperty("finishTime", now());
            t.addProperty("signTime", now());
            JsonObject course = seed.getAsJsonObject("courses").getAsJsonObject(String.valueOf(Store.str(t, "courseIdMin")));
            t.addProperty("enrollCount", course == null ? 0 : course.get("enrollCount").getAsInt() / 60);     // the certificate's hours
        }
    }

    /**
     * The exam of a sign-up: 1 not yet to be booked (the class is not over), 9 to be booked, 10
     * booked, 11 under way, 12 passed, 13 failed (a retest to book, or booked when it has a time).
     */
    private static int testPlanStatus(JsonObject x) {
        if (x.has("isPass")) {
            return x.get("isPass").getAsInt() == 1 ? 12 : 13;
        }
        if (x.has("offlineTestId")) {
            long now = System.currentTimeMillis();
            return EnterpriseRoutes.millis(Store.str(x, "testTimeStart")) <= now && now <= EnterpriseRoutes.millis(Store.str(x, "testTimeEnd")) ? 11 : 10;
        }
        return studyStatus(x) == 4 ? 9 : 1;
    }

    /**
     * Once a booked exam is over, its result: the theory score is the best mock paper the user
     * handed in for the course, passed at the sign-up's pass mark. A failed one leaves a retest to
     * book; booking it keeps the result until that exam is over.
     */
    private void score(JsonObject x, double passValue) {
        if (!x.has("offlineTestId") || EnterpriseRoutes.millis(Store.str(x, "testTimeEnd")) > System.currentTimeMillis()) {
            return;
        }
        JsonObject t = store.testUsers.get(Store.str(x, "testUserId"));
        double best = 0;
        for (Map.Entry<String, JsonElement> e : state(store, store.users.get(Store.str(t, "userId"))).getAsJsonObject("papers").entrySet()) {
            JsonObject p = e.getValue().getAsJsonObject();
            if ("mock".equals(Store.str(p, "kind")) && String.valueOf(Store.str(t, "courseIdMin")).equals(Store.str(p, "owner")) && p.has("score")) {
                best = Math.max(best, p.get("score").getAsDouble());
            }
        }
        x.addProperty("theoryScore", best);
        x.addProperty("isPass", best >= passValue ? 1 : 0);
        for (String k : new String[]{"offlineTestId", "testTimeStart", "testTimeEnd", "testAddress"}) {
            x.remove(k);
        }
    }

    private JsonObject registration(JsonObject u, String testUserId) {
        for (JsonObject x : regs(store, u)) {
            if (Store.str(x, "testUserId").equals(testUserId)) {
                return x;
            }
        }
        throw new Fail(0, "报名信息不存在");
    }

    private JsonObject registrationByOfflineUser(JsonObject u, String offlineUserId) {
        for (JsonObject x : regs(store, u)) {
            if (Store.str(x, "offlineUserId").equals(offlineUserId)) {
                return x;
            }
        }
        throw new Fail(0, "报名信息不存在");
    }

    // ---- seed look-ups ----

    static JsonObject plan(String planId) {
        for (JsonElement p : seed.getAsJsonArray("plans")) {
            if (p.getAsJsonObject().get("planId").getAsString().equals(planId)) {
                return p.getAsJsonObject();
            }
        }
        throw new Fail(0, "计划不存在");
    }

    static JsonObject batch(String batchId) {
        JsonObject b = batchId == null ? null : seed.getAsJsonObject("batches").getAsJsonObject(batchId);
        if (b == null) {
            throw new Fail(0, "题库不存在");
        }
        return b;
    }

    private static JsonObject seedQuestion(String testId) {
        for (JsonElement q : seed.getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("testId").getAsString().equals(testId)) {
                return q.getAsJsonObject();
            }
        }
        throw new Fail(0, "试题不存在");
    }

    /** A question as the app reads it (Test); the correct answer only when asked for. */
    static JsonObject question(String testId, boolean withAnswer) {
        JsonObject q = seedQuestion(testId);
        JsonObject o = new JsonObject();
        o.addProperty("testId", testId);
        o.addProperty("testType", q.get("testType").getAsInt());
        o.addProperty("testStem", Store.str(q, "testStem"));
        List<String> options = new ArrayList<>();
        q.getAsJsonArray("options").forEach(e -> options.add(e.getAsString()));
        o.addProperty("testOptions", String.join(OPTION_SEPARATOR, options));
        o.addProperty("testAnswer", withAnswer ? Store.str(q, "testAnswer") : "");
        if (withAnswer) {
            o.addProperty("remark", Store.str(q, "remark"));
        }
        return o;
    }

    /** Letters of an answer in option order ("CA" and "AC" are the same answer). */
    static String normalise(String answer) {
        char[] letters = (answer == null ? "" : answer.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT)).toCharArray();
        Arrays.sort(letters);
        return new String(letters);
    }

    // ---- plans ----

    /** The user's plan as PlanPeriodPerson; its state (1 not started, 2 active, 3 finished) in "searchType". */
    static JsonObject planPerson(Store store, JsonObject user, JsonObject plan) {
        JsonObject m = state(store, user).getAsJsonObject("plans").getAsJsonObject(Store.str(plan, "planId"));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"planId", "periodId", "planName", "orgId", "orgName", "planType", "planPeriod", "customCount",
                "needStudy", "needExam", "studyTime", "exercisesTestBatchId"}) {
            o.add(k, plan.get(k));
        }
        int start = plan.get("startDays").getAsInt();
        int end = plan.get("endDays").getAsInt();
        o.addProperty("startTime", day(start));
        o.addProperty("endTime", day(end));
        o.addProperty("periodPersonalId", Store.str(m, "periodPersonalId"));
        o.addProperty("testNumber", plan.get("testNumber").getAsInt());
        o.addProperty("finishTestNumber", m.get("finishTestNumber").getAsInt());
        o.addProperty("finishDuration", m.get("finishDuration").getAsInt());
        o.addProperty("isPass", m.get("isPass").getAsInt());
        String key = "plan:" + Store.str(plan, "planId");
        JsonObject answers = state(store, user).getAsJsonObject("answers").getAsJsonObject(key);
        o.addProperty("testNo", answers == null ? 0 : answers.size());
        o.addProperty("exercisesTestCount", batch(Store.str(plan, "exercisesTestBatchId")).getAsJsonArray("testIds").size());
        int errors = 0;
        for (Map.Entry<String, JsonElement> e : state(store, user).getAsJsonObject("errors").entrySet()) {
            if (key.equals(Store.str(e.getValue().getAsJsonObject(), "key"))) {
                errors++;
            }
        }
        o.addProperty("errorTestCount", errors);
        boolean studied = plan.get("needStudy").getAsInt() == 0 || m.get("finishDuration").getAsInt() >= plan.get("studyTime").getAsInt();
        boolean passed = plan.get("needExam").getAsInt() == 0 || m.get("isPass").getAsInt() == 1;
        o.addProperty("isFinish", studied && passed ? 1 : 0);
        o.addProperty("payState", payState(store, m));
        o.addProperty("searchType", start > 0 ? 1 : end < 0 ? 3 : 2);
        return o;
    }

    private JsonObject planPerson(JsonObject user, JsonObject plan) {
        return planPerson(store, user, plan);
    }

    private Object pagePlan(Call c) {
        JsonObject u = store.user(c);
        int searchType = c.getInt("searchType", 2);
        JsonObject st = state(store, u);
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject reg : regs(store, u)) {      // sign-ups for a certificate are in study until their exam is passed
            JsonObject view = registrationView(reg);
            if (searchType == (view.get("testPlanStatus").getAsInt() == 12 ? 3 : 2)) {
                JsonObject row = new JsonObject();
                row.addProperty("planType", 99);
                row.add("testUserObj", view);
                rows.add(row);
            }
        }
        for (String planId : st.getAsJsonObject("plans").keySet()) {
            JsonObject plan = plan(planId);
            JsonObject p = planPerson(u, plan);
            if (p.get("searchType").getAsInt() == searchType) {
                JsonObject row = new JsonObject();
                row.addProperty("planType", plan.get("planType").getAsInt());
                row.add("planObj", p);
                rows.add(row);
            }
        }
        return Store.page(rows, c);
    }

    private Object planDetail(Call c) {
        JsonObject u = store.userOrNull(c);
        if (u == null) {
            u = store.users.get(c.get("personalId", ""));
        }
        if (u == null) {
            throw new Fail(401, "请先登录");
        }
        JsonObject plan = plan(c.get("planId"));
        JsonObject m = membership(u, Store.str(plan, "planId"));
        JsonObject p = planPerson(u, plan);
        JsonObject o = new JsonObject();
        o.addProperty("planId", Store.str(plan, "planId"));
        o.add("coursewareList", planCoursewares(plan));
        o.addProperty("exercisesTestBatchId", Store.str(plan, "exercisesTestBatchId"));
        o.addProperty("exercisesCourseId", Store.str(plan, "exercisesCourseId"));
        o.addProperty("exerciseCnt", p.get("testNo").getAsInt());
        o.addProperty("testCount", p.get("exercisesTestCount").getAsInt());
        o.addProperty("lastTestNo", p.get("testNo").getAsInt());
        o.addProperty("testBatchId", Store.str(plan, "testBatchId"));
        o.addProperty("errorTestCnt", p.get("errorTestCount").getAsInt());
        o.addProperty("finishDuration", m.get("finishDuration").getAsInt());
        return o;
    }

    /** The plan's coursewares, each with its count of learners as the course list gives it. */
    private JsonArray planCoursewares(JsonObject plan) {
        JsonArray list = new JsonArray();
        for (JsonElement e : plan.getAsJsonArray("coursewareList")) {
            JsonObject cw = e.getAsJsonObject().deepCopy();
            cw.addProperty("count", store.learners(Store.str(cw, "coursewareId")));
            list.add(cw);
        }
        return list;
    }

    private JsonArray orgs(JsonObject u, int type) {
        JsonObject st = state(store, u);
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<>();
        List<String[]> found = new ArrayList<>();
        for (String planId : st.getAsJsonObject("plans").keySet()) {
            JsonObject plan = plan(planId);
            if (plan.get("planType").getAsInt() == type) {
                found.add(new String[]{Store.str(plan, "orgId"), Store.str(plan, "orgName")});
            }
        }
        if (type == 2) {
            for (JsonObject reg : regs(store, u)) {
                JsonObject t = store.testUsers.get(Store.str(reg, "testUserId"));
                found.add(new String[]{Store.str(t, "orgId"), Store.str(t, "orgName")});
            }
        }
        for (String[] org : found) {
            if (!seen.contains(org[0])) {
                seen.add(org[0]);
                JsonObject o = new JsonObject();
                o.addProperty("orgId", org[0]);
                o.addProperty("orgName", org[1]);
                o.addProperty("parentId", "0");
                list.add(o);
            }
        }
        return list;
    }

    // ---- exercises ----

    /** The batch and the state key of an exercise call: by planId, else by courseId. */
    private String[] exerciseBatch(Call c) {
        String planId = c.get("planId");
        if (planId != null && !planId.isEmpty()) {
            return new String[]{Store.str(plan(planId), "exercisesTestBatchId"), "plan:" + planId};
        }
        String courseId = c.get("courseId", "");
        JsonObject course = seed.getAsJsonObject("courses").getAsJsonObject(courseId);
        if (course == null) {
            throw new Fail(0, "该课程暂无练习题");
        }
        return new String[]{Store.str(course, "exercisesTestBatchId"), "course:" + courseId};
    }

    /** The number of the bank question the user answered last; null (start at 1) before any. */
    private Integer lastTestNo(JsonObject u, String key) {
        JsonElement no = state(store, u).getAsJsonObject("lastTestNo").get(key);
        return no == null ? null : no.getAsInt();
    }

    private Object exerciseByNo(Call c) {
        JsonObject u = store.user(c);
        String[] b = exerciseBatch(c);
        JsonArray ids = batch(b[0]).getAsJsonArray("testIds");
        int no = c.getInt("testNo", 1);
        if (no < 1 || no > ids.size()) {
            throw new Fail(0, "没有更多试题了");
        }
        return exercise(u, b, ids.get(no - 1).getAsString(), no);
    }

    /** A bank question with the user's answer, collect, likes. */
    private JsonObject exercise(JsonObject u, String[] b, String testId, int no) {
        JsonObject st = state(store, u);
        JsonObject q = question(testId, true);
        q.addProperty("testNo", no);
        q.addProperty("testBatchId", b[0]);
        q.addProperty("exercisesId", b[0]);
        JsonObject answers = st.getAsJsonObject("answers").getAsJsonObject(b[1]);
        JsonObject a = answers == null ? null : answers.getAsJsonObject(testId);
        q.addProperty("paperAnswer", a == null ? "" : Store.str(a, "answer"));
        q.addProperty("answerStatus", a == null ? 0 : a.get("answerStatus").getAsInt());
        String errorTestId = null;
        for (Map.Entry<String, JsonElement> e : st.getAsJsonObject("errors").entrySet()) {
            JsonObject err = e.getValue().getAsJsonObject();
            if (testId.equals(Store.str(err, "testId")) && b[1].equals(Store.str(err, "key"))) {
                errorTestId = e.getKey();
            }
        }
        q.addProperty("isCollect", errorTestId == null ? 0 : 1);
        q.addProperty("errorTestId", errorTestId);
        String like = Store.str(st.getAsJsonObject("likes"), testId);
        q.addProperty("likeType", like == null ? "0" : like);
        q.addProperty("upCount", "1".equals(like) ? "1" : "0");
        q.addProperty("downCount", "2".equals(like) ? "1" : "0");
        return q;
    }

    private Object saveExerciseAnswer(Call c) {
        JsonObject u = store.user(c);
        String[] b = exerciseBatch(c);
        String testId = c.get("testId", "");
        JsonArray ids = batch(b[0]).getAsJsonArray("testIds");
        int no = 0;
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).getAsString().equals(testId)) {
                no = i + 1;
            }
        }
        if (no == 0) {
            throw new Fail(0, "试题不存在");
        }
        JsonObject st = state(store, u);
        JsonObject answers = st.getAsJsonObject("answers");
        if (!answers.has(b[1])) {
            answers.add(b[1], new JsonObject());
        }
        JsonObject a = new JsonObject();
        a.addProperty("answer", c.get("answer", ""));
        // right or wrong as the key says, whatever the app sent
        boolean right = normalise(c.get("answer")).equals(normalise(Store.str(seedQuestion(testId), "testAnswer")));
        a.addProperty("answerStatus", right ? 1 : 2);
        answers.getAsJsonObject(b[1]).add(testId, a);
        st.getAsJsonObject("lastTestNo").addProperty(b[1], no);
        return null;
    }

    private JsonObject report(JsonObject u, String key) {
        String[] b;
        if (key.startsWith("plan:")) {
            b = new String[]{Store.str(plan(key.substring(5)), "exercisesTestBatchId"), key};
        } else {
            JsonObject course = seed.getAsJsonObject("courses").getAsJsonObject(key.substring(7));
            if (course == null) {
                throw new Fail(0, "该课程暂无练习题");
            }
            b = new String[]{Store.str(course, "exercisesTestBatchId"), key};
        }
        JsonArray radio = new JsonArray();
        JsonArray check = new JsonArray();
        JsonArray judge = new JsonArray();
        JsonArray ids = batch(b[0]).getAsJsonArray("testIds");
        for (int i = 0; i < ids.size(); i++) {
            JsonObject q = exercise(u, b, ids.get(i).getAsString(), i + 1);
            int type = q.get("testType").getAsInt();
            (type == 1 ? radio : type == 2 ? check : judge).add(q);
        }
        JsonObject o = new JsonObject();
        o.add("radioList", radio);
        o.add("checkList", check);
        o.add("judgeList", judge);
        return o;
    }

    private Object addErrorTest(Call c) {
        JsonObject u = store.user(c);
        String testId = c.get("testId", "");
        seedQuestion(testId);
        String batchId = c.get("testBatchId", c.get("exercisesId", ""));
        // the key of the bank the question is in: a plan's bank or a course's bank
        String key = null;
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("courses").entrySet()) {
            if (batchId.equals(Store.str(e.getValue().getAsJsonObject(), "exercisesTestBatchId"))) {
                key = "course:" + e.getKey();
            }
        }
        for (String planId : state(store, u).getAsJsonObject("plans").keySet()) {
            if (batchId.equals(Store.str(plan(planId), "exercisesTestBatchId")) && key == null) {
                key = "plan:" + planId;
            }
        }
        JsonObject errors = state(store, u).getAsJsonObject("errors");
        for (Map.Entry<String, JsonElement> e : errors.entrySet()) {
            if (testId.equals(Store.str(e.getValue().getAsJsonObject(), "testId"))
                    && String.valueOf(key).equals(Store.str(e.getValue().getAsJsonObject(), "key"))) {
                return e.getKey();
            }
        }
        String id = store.newId();
        JsonObject e = new JsonObject();
        e.addProperty("testId", testId);
        e.addProperty("key", key);
        e.addProperty("testBatchId", batchId);
        e.addProperty("paperAnswer", c.get("paperAnswer", ""));
        e.addProperty("errorCount", 1);
        errors.add(id, e);
        return id;
    }

    private Object errorTests(Call c) {
        JsonObject u = store.user(c);
        String planId = c.get("planId");
        String key = planId != null && !planId.isEmpty() ? "plan:" + planId : null;
        String batchId = c.get("testBatchId");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : state(store, u).getAsJsonObject("errors").entrySet()) {
            JsonObject err = e.getValue().getAsJsonObject();
            boolean mine = key != null ? key.equals(Store.str(err, "key"))
                    : batchId == null || batchId.isEmpty() || batchId.equals(Store.str(err, "testBatchId"));
            if (mine) {
                JsonObject q = question(Store.str(err, "testId"), true);
                q.addProperty("errorTestId", e.getKey());
                q.addProperty("paperAnswer", Store.str(err, "paperAnswer"));
                q.addProperty("errorCount", err.get("errorCount").getAsInt());
                q.addProperty("testBatchId", Store.str(err, "testBatchId"));
                q.addProperty("isCollect", 1);
                list.add(q);
            }
        }
        return list;
    }

    // ---- exam papers ----

    /** A new paper of a batch for the user: questions without their answers, by type. */
    private JsonObject newPaper(JsonObject u, String batchId, String kind, String owner) {
        JsonObject b = batch(batchId);
        String baseId = store.newId();
        JsonObject paper = new JsonObject();
        paper.addProperty("batchId", batchId);
        paper.addProperty("kind", kind);
        paper.addProperty("owner", owner);
        paper.addProperty("baseTime", StudyRoutes.now());
        state(store, u).getAsJsonObject("papers").add(baseId, paper);
        JsonObject o = new JsonObject();
        o.addProperty("baseId", baseId);
        o.addProperty("setBaseId", batchId);
        o.addProperty("setBaseTime", b.has("setBaseTime") ? b.get("setBaseTime").getAsInt() : 60);
        JsonArray radio = new JsonArray();
        JsonArray multiple = new JsonArray();
        JsonArray right = new JsonArray();
        for (JsonElement id : b.getAsJsonArray("testIds")) {
            JsonObject q = question(id.getAsString(), false);
            JsonObject p = new JsonObject();
            for (String k : new String[]{"testId", "testStem", "testOptions", "testAnswer"}) {
                p.add(k, q.get(k));
            }
            int type = q.get("testType").getAsInt();
            (type == 1 ? radio : type == 2 ? multiple : right).add(p);
        }
        o.add("radioList", radio);
        o.add("multipleList", multiple);
        o.add("rightList", right);
        return o;
    }

    /**
     * Scores a paper: each question is worth the paper's total over its question count, and gets
     * its points when the answer's letters equal the key's; passed when the score reaches the
     * paper's pass mark. A plan exam counts one attempt and keeps the best score.
     */
    JsonObject submitPaper(JsonObject u, String baseId, JsonArray answers) {
        JsonObject paper = baseId == null ? null : state(store, u).getAsJsonObject("papers").getAsJsonObject(baseId);
        if (paper == null) {
            throw new Fail(0, "试卷不存在");
        }
        if (paper.has("score")) {
            throw new Fail(0, "试卷已提交");
        }
        JsonObject b = batch(Store.str(paper, "batchId"));
        JsonArray ids = b.getAsJsonArray("testIds");
        double total = b.has("setBaseTotal") ? b.get("setBaseTotal").getAsDouble() : 100;
        double pass = b.has("setBasePass") ? b.get("setBasePass").getAsDouble() : 60;
        double value = total / ids.size();
        double score = 0;
        JsonArray result = new JsonArray();
        for (JsonElement id : ids) {
            String testId = id.getAsString();
            String given = "";
            for (JsonElement a : answers) {
                if (testId.equals(Store.str(a.getAsJsonObject(), "testId"))) {
                    given = Store.str(a.getAsJsonObject(), "answer");
                }
            }
            JsonObject q = question(testId, true);
            boolean right = !normalise(given).isEmpty() && normalise(given).equals(normalise(Store.str(q, "testAnswer")));
            if (right) {
                score += value;
            }
            JsonObject p = new JsonObject();
            p.addProperty("paperId", store.newId());
            p.addProperty("baseId", baseId);
            for (String k : new String[]{"testStem", "testOptions", "testAnswer", "remark", "testType"}) {
                p.add(k, q.get(k));
            }
            p.addProperty("paperAnswer", given == null ? "" : given);
            p.addProperty("answerStatus", right ? 1 : 2);
            p.addProperty("testValue", value);
            p.addProperty("paperValue", right ? value : 0);
            result.add(p);
        }
        score = Math.round(score * 100) / 100d;
        boolean passed = score >= pass;
        paper.addProperty("score", score);
        paper.addProperty("isPass", passed ? 1 : 0);
        paper.add("result", result);
        if ("plan".equals(Store.str(paper, "kind"))) {
            JsonObject m = membership(u, Store.str(paper, "owner"));
            m.addProperty("finishTestNumber", m.get("finishTestNumber").getAsInt() + 1);
            m.addProperty("bestScore", Math.max(score, m.get("bestScore").getAsDouble()));
            if (passed && m.get("isPass").getAsInt() == 0) {
                m.addProperty("isPass", 1);
                m.addProperty("passTime", now());
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("baseValue", score);
        o.addProperty("isPass", passed ? 1 : 0);
        o.addProperty("status", 0);
        o.addProperty("redPacketCost", 0);
        o.addProperty("isFinish", 1);
        return o;
    }

    // ---- offline classes and exams ----

    private JsonObject offline(String list, String idKey, String id) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(0, "班级或考试不存在");
    }

    private int remaining(JsonObject o, String idKey) {
        return o.get("seats").getAsInt() - seatsTaken.getOrDefault(Store.str(o, idKey), 0);
    }

    /** Takes one seat; a full class or one past its booking deadline fails. */
    private synchronized void takeSeat(JsonObject o, String idKey) {
        if (o.get("abortDays").getAsInt() < 0) {
            throw new Fail(0, "已过预约截止时间");
        }
        if (remaining(o, idKey) <= 0) {
            throw new Fail(0, "名额已满，请选择其他班级");
        }
        seatsTaken.merge(Store.str(o, idKey), 1, Integer::sum);
    }

    private Object offlineRows(String list, String idKey, Call c) {
        store.user(c);
        String orgId = c.get("orgId");
        String courseId = c.get("courseId");     // a class's course category, an exam's course
        List<JsonElement> rows = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(list)) {
            JsonObject s = e.getAsJsonObject();
            if (orgId != null && !orgId.isEmpty() && !orgId.equals(Store.str(s, "orgId"))
                    || courseId != null && !courseId.isEmpty() && !courseId.equals(Store.str(s, "courseId"))) {
                continue;
            }
            JsonObject o = new JsonObject();
            for (String k : new String[]{"offlineClassId", "offlineTestId", "offlineTestTimeId", "className", "address", "lat", "lng"}) {
                if (s.has(k)) {
                    o.add(k, s.get(k));
                }
            }
            if (s.has("studyTimeStartDays")) {
                o.addProperty("studyTimeStart", day(s.get("studyTimeStartDays").getAsInt()));
            }
            if (s.has("testTimeStartDays")) {
                o.addProperty("testTimeStart", day(s.get("testTimeStartDays").getAsInt()));
                o.addProperty("testTimeEnd", dayAt(s.get("testTimeStartDays").getAsInt(), 660));
            }
            o.addProperty("abortTime", day(s.get("abortDays").getAsInt()));
            int remaining = remaining(s, idKey);
            o.addProperty("remainNumber", remaining);
            o.addProperty("status", remaining > 0 && s.get("abortDays").getAsInt() >= 0 ? 1 : 2);
            o.addProperty("isAutoQuit", 0);
            rows.add(o);
        }
        return Store.page(rows, c);
    }

    // ---- times ----

    /** Whether the time lies in the range the call's timeType names: 2 this month, 3 this year, else all. */
    private static boolean inRange(Call c, String time) {
        int type = c.getInt("timeType", 1);
        return time != null && (type == 2 ? time.startsWith(today().substring(0, 7)) : type != 3 || time.startsWith(today().substring(0, 4)));
    }

    /** yyyy-MM-dd 09:00:00 of the day the given number of days from the server's start. */
    static String day(int days) {
        return dayAt(days, 540);
    }

    /** The given minute of the day the given number of days from the server's start. */
    static String dayAt(int days, int minuteOfDay) {
        return at(days * 1440L + minuteOfDay - minutesOfDay());
    }

    /** A path of the stand-in server as a full URL (the app opens it in a web page). */
    static String url(String path) {
        return System.getProperty(StubServer.SETTING, "") + path;
    }

    private static long minutesOfDay() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(BASE);
        return cal.get(java.util.Calendar.HOUR_OF_DAY) * 60L + cal.get(java.util.Calendar.MINUTE);
    }

    /** The time the given number of minutes after the server's start. */
    static String at(long minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(BASE + minutes * 60000L));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
