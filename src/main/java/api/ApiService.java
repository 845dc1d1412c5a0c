/*
 * Declares the app's HTTP endpoints for Retrofit: each method pairs an HTTP verb and a path with a
 * ResponseResult wrapped in an RxJava 2 Observable, so the Retrofit instance needs a matching
 * RxJava 2 call adapter. Paths are built at compile time from the prefix constants plus an
 * endpoint name, or written out as literals. They are resolved against the base URL supplied by
 * ApiProvider and LoginApiProvider, which both build this same interface. GET methods send their
 * arguments as query parameters. POST methods send one request body, either a typed entity or a
 * Map whose keys the caller must match to what the server reads.
 */
package api;

import com.ixsarix.android.college.domain.RedPackageBean;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.common.entity.SmFile;
import com.ixsarix.android.college.newykt.business.common.entity.StudyTimeResponse;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareCatalogResponse;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareJoinsResponse;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewarePageParam;
import com.ixsarix.android.college.newykt.business.course.entity.EstimateResponse;
import com.ixsarix.android.college.newykt.business.enterprise.entity.Org;
import com.ixsarix.android.college.newykt.business.enterprise.entity.OrgQRCode;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanDetailResponse;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanPeriodBindResponse;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanPeriodPerson;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanReport;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.entity.AllQuestion;
import com.ixsarix.android.college.newykt.business.exam.entity.CourseExercisesTestAnswer;
import com.ixsarix.android.college.newykt.business.exam.entity.ExercisesTestReport;
import com.ixsarix.android.college.newykt.business.exam.entity.Paper;
import com.ixsarix.android.college.newykt.business.exam.entity.PaperAnswerParam;
import com.ixsarix.android.college.newykt.business.exam.entity.PersonalPlanTest;
import com.ixsarix.android.college.newykt.business.exam.entity.PracticePaperParam;
import com.ixsarix.android.college.newykt.business.exam.entity.RedPacket;
import com.ixsarix.android.college.newykt.business.exam.entity.Test;
import com.ixsarix.android.college.newykt.business.exam.entity.TestCommentVo;
import com.ixsarix.android.college.newykt.business.exam.entity.TestOrder;
import com.ixsarix.android.college.newykt.business.exam.entity.TestPaper;
import com.ixsarix.android.college.newykt.business.exam.entity.TestRecords;
import com.ixsarix.android.college.newykt.business.exam.entity.TestSet;
import com.ixsarix.android.college.newykt.business.exam.entity.TestUserInfoSubmit;
import com.ixsarix.android.college.newykt.business.home.entity.AppNotice;
import com.ixsarix.android.college.newykt.business.home.entity.AppNoticePageParam;
import com.ixsarix.android.college.newykt.business.home.entity.AppNoticeRead;
import com.ixsarix.android.college.newykt.business.organization.entity.BindOrgResponse;
import com.ixsarix.android.college.newykt.business.specialwork.entity.CdkeyVerify;
import com.ixsarix.android.college.newykt.business.specialwork.entity.ExchangeRecord;
import com.ixsarix.android.college.newykt.business.specialwork.entity.Settings;
import com.ixsarix.android.college.newykt.business.specialwork.entity.TestUserAdd;
import com.ixsarix.android.college.newykt.business.specialwork.entity.TestUserAddResponse;
import com.ixsarix.android.college.newykt.business.study.entity.CrmOrgPage;
import com.ixsarix.android.college.newykt.business.study.entity.DepartmentRankingList;
import com.ixsarix.android.college.newykt.business.study.entity.LiveNotice;
import com.ixsarix.android.college.newykt.business.study.entity.OfflineTestClass;
import com.ixsarix.android.college.newykt.business.study.entity.PersonalRankingList;
import com.ixsarix.android.college.newykt.business.study.entity.PracticeInfo;
import com.ixsarix.android.college.newykt.business.study.entity.RepeatExamFee;
import com.ixsarix.android.college.newykt.business.study.entity.StudyPlan;
import com.ixsarix.android.college.newykt.business.study.entity.TestUser;
import com.ixsarix.android.college.newykt.business.study.entity.TestUserCert;
import com.ixsarix.android.college.newykt.business.study.entity.TestUserPlan;
import com.ixsarix.android.college.newykt.business.study.entity.TodayClassHour;
import com.ixsarix.android.college.newykt.business.userCenter.entity.CCGiftVoucher;
import com.ixsarix.android.college.newykt.business.userCenter.entity.OfflineSign;
import com.ixsarix.android.college.newykt.business.userCenter.entity.OfflineSignInfo;
import com.ixsarix.android.college.newykt.business.userCenter.entity.UserInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit接口
 */
public interface ApiService {

    /**
     * 基础路径
     */
    String contentPath = "ykt-app/content/";
    /**
     * Interface fields are implicitly public static final compile-time constants, which is what
     * allows the annotations below to join them with an endpoint name. Each prefix ends in a
     * slash, so testPath + "getAllQuestion" gives "ykt-app/test/getAllQuestion"; without the
     * slash, prefix and name would run together into one segment.
     */
    String liveNoticePath = "ykt-app/liveNotice/";
    String offlineClassPath = "ykt-app/offlineClass/";
    String offlineTestPath = "ykt-app/offlineTest/";
    String crmOrgPath = "ykt-app/crmOrg/";
    /**
     * Unlike most prefixes, this one sits outside the ykt-app segment.
     */
    String platformOpenPath = "platform/open/";
    String offlineSignPath = "ykt-app/offlineSign/";
    String appNoticePath = "ykt-app/appNotice/";
    String planPath = "ykt-app/plan/";
    String coursePath = "ykt-app/course/";
    String coursewarePath = "ykt-app/courseware/";
    String orgStudentPath = "ykt-app/orgStudent/";
    String testPath = "ykt-app/test/";
    String testUserPath = "ykt-app/testUser/";
    String testHelpPath = "ykt-app/testHelp/";
    String sitePath = "ykt-app/site/";
    /**
     * Expands to the same text as sitePath followed by an extra open/ segment.
     */
    String siteOpenPath = "ykt-app/site/open/";
    String siteTimePath = "ykt-app/siteTime/";
    String siteCoursePath = "ykt-app/siteCourse/";
    String invoiceTitlePath = "ykt-app/invoiceTitle/";
    String redPacketPath = "ykt-app/redPacket/";
    String payDetailPath = "ykt-app/payDetail/";
    String catalogPath = "ykt-app/catalog/";
    String estimatePath = "ykt-app/estimate/";
    String studyPath = "ykt-app/study/";
    String activePath = "ykt-app/active/";
    String settingsPath = "ykt-app/settings/";
    String practicePath = "ykt-app/practice/";
    String exchangeRecordPath = "ykt-app/exchangeRecord/";
    String testClassOpenPath = "ykt-app/testClass/open/";
    String cdkeyPath = "ykt-app/cdkey/";
    /**
     * Another prefix outside ykt-app; getPossibleLogOut builds its path from it.
     */
    String taskPath = "task/task/";
    String errorTestPath = "ykt-app/errorTest/";
    String couponPath = "ykt-app/coupon/";

    /**
     * 验证CDKEY
     * @param map
     * @return
     */
    @POST(cdkeyPath + "verify")
    Observable<ResponseResult<CdkeyVerify>> verifyCdkey(@Body Map map);

    /**
     * 添加线下班学员
     * @param map
     * @return
     */
    @POST(offlineClassPath + "addOfflineClassUser")
    Observable<ResponseResult> addOfflineClassUser(@Body Map map);

    @GET("ykt-app/noticeSet/getIsPopup")
    Observable<ResponseResult> getIsPopup(
            @Query("testUserId") String testUserId,
            @Query("type") String type);

    @POST(coursewarePath + "saveCoursewareJoin")
    Observable<ResponseResult<CoursewareJoinsResponse>> saveCoursewareJoin(@Body Map map);

    /**
     * 获取我的规划列表
     * @param objectType
     * @return
     */
    @GET(planPath + "myPlanPeriodPersonalList")
    Observable<ResponseResult<List<PlanPeriodPerson>>> listMyPlanPeriodPersonal(@Query("searchType") String searchType, @Query("orgId") String orgId, @Query("objectType") int objectType);

    /**
     * 获取课程文档
     * @param coursewareId
     * @return
     */
    @GET(coursewarePath + "getCoursewareById")
    Observable<ResponseResult<Courseware>> getCoursewareById(@Query("coursewareId") String coursewareId, @Query("userId") String userId);

    /**
     * Answers with a RepeatExamFee payload instead of a bare ResponseResult.
     */
    @POST(offlineTestPath + "addOfflineTestUser")
    Observable<ResponseResult<RepeatExamFee>> addOfflineTestUser(@Body Map map);

    /**
     * 获取模拟考试报告
     * @param planId
     * @return
     */
    @GET(testPath + "getExercisesTestReport")
    Observable<ResponseResult<ExercisesTestReport>> getExercisesTestReport(@Query("planId") String planId);

    /**
     * One of four endpoints under errorTestPath, alongside listErrorTests, cancelErrorTest and
     * addErrorTest; this one takes only the errorTestId as a query parameter.
     */
    @GET(errorTestPath + "addErrorCount")
    Observable<ResponseResult> addErrorCount(@Query("errorTestId") String errorTestId);

    /**
     * 获取模拟考试试卷
     * @param testBatchId
     * @return
     */
    @GET(testPath + "getAllQuestion")
    Observable<ResponseResult<TestPaper>> getAllQuestion(@Query("testBatchId") String testBatchId);

    /**
     * The raw ResponseResult declares no payload type, and the body is an unchecked Map, as with
     * accountMergePay.
     */
    @POST(payDetailPath + "accountPay")
    Observable<ResponseResult> accountPay(@Body Map map);

    /**
     * Same body type as saveExercisesTestAnswer; only the path differs, so calling the wrong
     * method posts the answer to the other endpoint.
     */
    @POST(testPath + "saveCourseExercisesTestAnswer")
    Observable<ResponseResult> saveCourseExercisesTestAnswer(@Body CourseExercisesTestAnswer courseExercisesTestAnswer);

    /**
     * One of the few POSTs with a typed body; the result is a Page of Courseware, the same element
     * type pageContentHome returns.
     */
    @POST(coursewarePath + "pageCourseware")
    Observable<ResponseResult<Page<Courseware>>> pageCourseware(@Body CoursewarePageParam param);

    /**
     * A null orgId drops the query parameter entirely rather than sending an empty value.
     */
    @GET(planPath + "getOrgQRCodeVo")
    Observable<ResponseResult<OrgQRCode>> getOrgQRCodeVo(@Query("orgId") String orgId);

    @GET(planPath + "getPersonalPlanTestByPlanId")
    Observable<ResponseResult<PersonalPlanTest>> getPersonalPlanTestByPlanId(@Query("planId") String planId);

    /**
     * Shares Page<OfflineTestClass> with pageOfflineTest; the two differ only in prefix and
     * endpoint name.
     */
    @POST(offlineClassPath + "pageOfflineClassAq")
    Observable<ResponseResult<Page<OfflineTestClass>>> pageOfflineClassAq(@Body Map map);
    /**
     * 检查是否已登录
     */
    @GET(taskPath + "getPossibleLogOut")
    Observable<ResponseResult<UserInfo>> getPossibleLogOut(@Query("personalId") String personalId);

    /**
     * 通过个人培训规划ID来获取最后一次模拟考试编号
     * @param planId
     * @return
     */
    @GET(coursePath + "getLastTestNoByPlanId")
    Observable<ResponseResult<Integer>> getLastTestNoByPlanId(@Query("planId") String planId);

    /**
     * The whole list is serialized as one request body, whereas bindPlanPeriod posts a single Map;
     * both return a String payload.
     */
    @POST(planPath + "bindPlanPeriods")
    Observable<ResponseResult<String>> bindPlanPeriods(@Body List<PlanPeriodBindResponse> list);

    /**
     * A leading slash makes Retrofit resolve this path from the host root and ignore any path in
     * the base URL, while relative paths built from the constants are appended to the base URL's
     * path.
     */
    @POST("/ykt-app/testComment/addTestComment")
    Observable<ResponseResult> addTestComment(@Body Map map);

    /**
     * Returns no typed payload, unlike saveTestPaperAnswer, which yields a RedPacket.
     */
    @POST(testPath + "saveExercisesTestAnswer")
    Observable<ResponseResult> saveExercisesTestAnswer(@Body CourseExercisesTestAnswer courseExercisesTestAnswer);

    /**
     * Takes the same TestUserInfoSubmit object as submitTestUserInfo, but answers with an SmFile
     * payload instead of a bare result.
     */
    @POST(testUserPath + "preview")
    Observable<ResponseResult<SmFile>> previewTestUserInfo(@Body TestUserInfoSubmit pkg);

    /**
     * Same parameter and result type as listCourseByParentId; the two differ only in path.
     */
    @GET(coursePath + "getCourseTreeList")
    Observable<ResponseResult<List<Course>>> getCourseTreeList(@Query("parentId") String parentId);

    @GET(coursePath + "listCourseByParentId")
    Observable<ResponseResult<List<Course>>> listCourseByParentId(@Query("parentId") String parentId);

    /**
     * A null argument is left out of the query string rather than sent as empty.
     */
    @GET(testPath + "allQuestionsList")
    Observable<ResponseResult<List<AllQuestion>>> listAllQuestions(@Query("courseId") String courseId, @Query("courseIdMid") String courseIdMid);

    /**
     * Posts a Map filter and gets the error tests back as a plain List with no Page wrapper.
     */
    @POST(errorTestPath + "errorTestVoList")
    Observable<ResponseResult<List<Test>>> listErrorTests(@Body Map map);

    /**
     * The endpoint path carries a New suffix that the method name drops; the payload is a
     * RedPacket.
     */
    @POST(contentPath + "saveContentUserNew")
    Observable<ResponseResult<RedPacket>> saveContentUser(@Body Map map);

    /**
     * Absolute form of testPath + "like"; with a base URL that has no path, the two resolve to the
     * same URL.
     */
    @POST("/ykt-app/test/like")
    Observable<ResponseResult> likeTest(@Body Map map);

    /**
     * Fetches one Test by its number through a POST body rather than query parameters.
     */
    @POST(testPath + "getExercisesTestByNo")
    Observable<ResponseResult<Test>> getExercisesTestByNo(@Body Map map);

    /**
     * The open/ segment is part of the endpoint name here rather than coming from a separate
     * prefix constant.
     */
    @GET(offlineSignPath + "open/getOfflineSignTime")
    Observable<ResponseResult<OfflineSignInfo>> getOfflineSignTime(@Query("offlineClassId") String offlineClassId);

    /**
     * Takes no request parameters at all; the payload is a TestUserPlan.
     */
    @GET(testUserPath + "remind")
    Observable<ResponseResult<TestUserPlan>> getTestUserRemind();

    /**
     * 提交自测题答案到服务器
     * @param paperAnswer
     * @return
     */
    @POST(testPath + "saveTestPaperAnswer")
    Observable<ResponseResult<RedPacket>> saveTestPaperAnswer(@Body PaperAnswerParam paperAnswer);

    /**
     * Sends an OfflineSign and receives an OfflineSign back as the payload.
     */
    @POST(offlineSignPath + "saveOfflineSign")
    Observable<ResponseResult<OfflineSign>> saveOfflineSign(@Body OfflineSign offlineSign);

    /**
     * Spelled out in full, it equals estimatePath + "pageEstimate". Despite the page name, the
     * payload is an EstimateResponse, not a Page.
     */
    @POST("ykt-app/estimate/pageEstimate")
    Observable<ResponseResult<EstimateResponse>> pageEstimate(@Body Map map);

    @POST(offlineTestPath + "pageOfflineTest")
    Observable<ResponseResult<Page<OfflineTestClass>>> pageOfflineTest(@Body Map map);

    /**
     * GET with no parameters that returns the whole notice list in one response.
     */
    @GET(liveNoticePath + "getLiveNoticeList")
    Observable<ResponseResult<List<LiveNotice>>> getLiveNoticeList();

    /**
     * The Map argument is named pagersList but is sent as the single request body, like the other
     * Map posts.
     */
    @POST(testPath + "getCourseExercisesTestByNo")
    Observable<ResponseResult<Test>> getCourseExercisesTestByNo(@Body Map pagersList);

    @POST(crmOrgPath + "pageCrmOrg")
    Observable<ResponseResult<Page<CrmOrgPage>>> pageCrmOrg(@Body Map map);

    /**
     * The Java parameter is personalId, but it travels under the userId query key.
     */
    @GET(catalogPath + "getCoursewareCatalogAndContent")
    Observable<ResponseResult<CoursewareCatalogResponse>> getCoursewareCatalogAndContent(@Query("coursewareId") String coursewareId, @Query("userId") String personalId);

    /**
     * 通过试卷基础信息Id来获取试卷题目
     * @param baseId
     * @return
     */
    @GET(testPath + "getPaperDtoList")
    Observable<ResponseResult<List<Paper>>> getPaperDtoList(@Query("baseId") String baseId);

    /**
     * POST that returns a plain List rather than a Page.
     */
    @POST(testPath + "listUpdateTest")
    Observable<ResponseResult<List<Test>>> listUpdateTest(@Body Map map);

    @POST(testUserPath + "pageTestOrder")
    Observable<ResponseResult<Page<TestOrder>>> pageTestOrder(@Body Map map);

    @POST(studyPath + "pagePlan")
    Observable<ResponseResult<Page<StudyPlan>>> pagePlan(@Body Map map);

    /**
     * Absolute path under ykt-app/giftToken, a prefix with no constant of its own.
     */
    @POST("/ykt-app/giftToken/pageGiftToken")
    Observable<ResponseResult<Page<CCGiftVoucher>>> pageGiftToken(@Body Map map);

    /**
     * The add result carries no typed payload.
     */
    @POST(exchangeRecordPath + "addExchangeRecord")
    Observable<ResponseResult> addExchangeRecord(@Body Map addExchangeRecordParam);

    /**
     * The personal ranking comes back paged, while rankingListDepartment returns a plain List.
     */
    @POST(planPath + "rankingListPersonal")
    Observable<ResponseResult<Page<PersonalRankingList>>> rankingListPersonal(@Body Map params);

    /**
     * Typed AppNoticeRead body; the response declares no payload type.
     */
    @POST(appNoticePath + "readAll")
    Observable<ResponseResult> readAllAppNotices(@Body AppNoticeRead appNoticeRead);

    /**
     * One of three ways to fetch a TestPaper: by periodId here, by courseId in getTestPaper and by
     * testBatchId in getAllQuestion.
     */
    @GET(testPath + "getPlanTestPaper")
    Observable<ResponseResult<TestPaper>> getPlanTestPaper(@Query("periodId") String periodId);

    /**
     * Map<String, Object> fixes the key type, unlike the raw Map bodies elsewhere, but the values
     * are still unchecked.
     */
    @POST("/ykt-app/evaluation/addStudentEvaluation")
    Observable<ResponseResult> addStudentEvaluation(@Body Map<String, Object> params);

    /**
     * Returns a BindOrgResponse, not the OrgQRCode that getOrgQRCodeVo returns.
     */
    @GET(planPath + "getPlanQRCodeVo")
    Observable<ResponseResult<BindOrgResponse>> getPlanQRCodeVo(@Query("planId") String planId);

    /**
     * GET with an absolute path; offlineUserId goes out as a query parameter.
     */
    @GET("/ykt-app/evaluation/toStudentEvaluation")
    Observable<ResponseResult> toStudentEvaluation(@Query("offlineUserId") String offlineUserId);

    /**
     * The element type RedPackageBean comes from the domain package, not from the newykt entity
     * packages that the other types use.
     */
    @POST(redPacketPath + "pageMyRedPacket")
    Observable<ResponseResult<Page<RedPackageBean>>> pageMyRedPacket(@Body Map map);

    /**
     * Takes no parameters; listMyEnterprises returns the same List<Org> type from planPath.
     */
    @GET(orgStudentPath + "myOrgList")
    Observable<ResponseResult<List<Org>>> listMyOrgs();

    @GET(testUserPath + "authorize")
    Observable<ResponseResult> authorizeTestUser(@Query("testUserId") String testUserId);

    @GET(testUserPath + "getTestUserById")
    Observable<ResponseResult<TestUser>> getTestUserById(@Query("testUserId") String testUserId);
    /**
     * 获取今日课时
     * @return
     */
    @GET(testUserPath + "getTodayClassHour")
    Observable<ResponseResult<TodayClassHour>> getTodayClassHour();

    /**
     * 兑换记录
     * @param map
     * @return
     */
    @POST(exchangeRecordPath + "pageExchangeRecord")
    Observable<ResponseResult<Page<ExchangeRecord>>> pageExchangeRecord(@Body Map map);

    @POST(testUserPath + "submitTestUserInfo")
    Observable<ResponseResult> submitTestUserInfo(@Body TestUserInfoSubmit submitTestUserInfo);
    /**
     * 打分接口
     * @param map
     * @return
     */
    @POST("ykt-app/estimate/saveEstimate")
    Observable<ResponseResult> saveEstimate(@Body Map map);

    /**
     * Unlike most paged calls, this one takes a typed AppNoticePageParam body.
     */
    @POST(appNoticePath + "pageAppNotice")
    Observable<ResponseResult<Page<AppNotice>>> pageAppNotice(@Body AppNoticePageParam appNoticePageParam);

    @POST(planPath + "rankingListDepartment")
    Observable<ResponseResult<List<DepartmentRankingList>>> rankingListDepartment(@Body Map rankingList);

    /**
     * Cancels through a GET that carries only the testUserId query.
     */
    @GET(testUserPath + "cancelTestUser")
    Observable<ResponseResult> cancelTestUser(@Query("testUserId") String testUserId);

    /**
     * Typed on both sides: a TestUserAdd goes in and a TestUserAddResponse comes out.
     */
    @POST(testUserPath + "addTestUser")
    Observable<ResponseResult<TestUserAddResponse>> addTestUser(@Body TestUserAdd testUserAdd);
    /**
     * Both ids go in the query string; if either is null, Retrofit omits it from the URL.
     */
    @GET(planPath + "getPlanPeriodPersonalDetail")
    Observable<ResponseResult<PlanDetailResponse>> getPlanPeriodPersonalDetail(@Query("planId") String planId, @Query("personalId") String personalId);

    @POST(planPath + "bindPlanPeriod")
    Observable<ResponseResult<String>> bindPlanPeriod(@Body Map map);

    /**
     * 练习提交答案
     * @param submitTestPaper
     * @return
     */
    @POST(practicePath + "submitPracticePaper")
    Observable<ResponseResult> submitPracticePaper(@Body PracticePaperParam submitTestPaper);

    /**
     * Same ExercisesTestReport type as getExercisesTestReport, looked up by courseId instead of
     * planId.
     */
    @GET(testPath + "getExercisesReportVo")
    Observable<ResponseResult<ExercisesTestReport>> getExercisesReportVo(@Query("courseId") String courseId);

    /**
     * Returns a List of PlanReport for one planId.
     */
    @GET(planPath + "getPlanReport")
    Observable<ResponseResult<List<PlanReport>>> getPlanReport(@Query("planId") String planId);

    /**
     * 获取模拟考试试卷
     */
    @GET(testPath + "getTestPaper")
    Observable<ResponseResult<TestPaper>> getTestPaper(@Query("courseId") String courseId);

    /**
     * The payload is a boxed Integer, so it may be null, and unboxing it to int without a check
     * would throw a NullPointerException; getLastTestNoByPlanId has the same type.
     */
    @GET(coursePath + "getLastTestNoByCourseId")
    Observable<ResponseResult<Integer>> getLastTestNoByCourseId(@Query("courseId") String courseId);

    /**
     * Answers with a StudyTimeResponse payload rather than a bare result.
     */
    @POST(studyPath + "commitStudyTime")
    Observable<ResponseResult<StudyTimeResponse>> commitStudyTime(@Body Map map);

    /**
     * Absolute path, like addTestComment and likeTestComment, under the ykt-app/testComment
     * prefix.
     */
    @POST("/ykt-app/testComment/pageTestComment")
    Observable<ResponseResult<Page<TestCommentVo>>> pageTestComments(@Body Map map);

    /**
     * The endpoint name is cancelErrTest, which differs from the method name.
     */
    @GET(errorTestPath + "cancelErrTest")
    Observable<ResponseResult> cancelErrorTest(@Query("errorTestId") String errorTestId);

    @POST("/ykt-app/testComment/like")
    Observable<ResponseResult> likeTestComment(@Body Map map);

    @GET(testUserPath + "getCert")
    Observable<ResponseResult<TestUserCert>> getTestUserCert(@Query("testUserId") String testUserId);
    /**
     * 根据字典类型获取字典
     * @param type
     * @return
     */
    @GET(platformOpenPath + "getDictionanyByCode")
    Observable<ResponseResult<Map<String, Map<String, String>>>> getDictionaryByCode(@Query("code") String type);

    /**
     * A literal path equal to testPath + "getTestSetVo", sent as a POST with a Map body.
     */
    @POST("ykt-app/test/getTestSetVo")
    Observable<ResponseResult<TestSet>> getTestSetVo(@Body Map map);

    /**
     * Absolute path whose open/ segment sits between content and the endpoint name, so it differs
     * from contentPath + name.
     */
    @POST("/ykt-app/content/open/pageContentHome")
    Observable<ResponseResult<Page<Courseware>>> pageContentHome(@Body Map<String, Object> params);

    /**
     * Three string filters; a null one is left out of the query string, and non-null values are
     * URL-encoded by Retrofit.
     */
    @GET(coursePath + "listCourseByOrgId")
    Observable<ResponseResult<List<Course>>> listCourseByOrgId(@Query("orgId") String orgId, @Query("parentId") String parentId, @Query("courseType") String courseType);

    /**
     * Same Settings type as getSettings; the two paths differ only by the open/ segment.
     */
    @GET(settingsPath + "open/getSettings")
    Observable<ResponseResult<Settings>> getOpenSettings();

    @GET(settingsPath + "getSettings")
    Observable<ResponseResult<Settings>> getSettings();

    /**
     * 发送活跃信息
     * @param params
     * @return
     */
    @POST(activePath + "saveActive")
    Observable<ResponseResult> saveActive(@Body Map params);

    @GET(practicePath + "getPractice")
    Observable<ResponseResult<PracticeInfo>> getPractice(@Query("testUserId") String testUserId);

    /**
     * The endpoint name testRecords differs from the method name; the result is a Page of
     * TestRecords.
     */
    @POST(testPath + "testRecords")
    Observable<ResponseResult<Page<TestRecords>>> pageTestRecords(@Body Map map);

    /**
     * 账户余额混合支付
     * @param params
     * @return
     */
    @POST(payDetailPath + "accountMergePay")
    Observable<ResponseResult> accountMergePay(@Body Map params);

    /**
     * Posts a whole Test entity and gets a String payload back.
     */
    @POST(errorTestPath + "AddErrorTest")
    Observable<ResponseResult<String>> addErrorTest(@Body Test test);

    /**
     * Same List<Org> type as listMyOrgs, but served from planPath instead of orgStudentPath.
     */
    @GET(planPath + "myEntList")
    Observable<ResponseResult<List<Org>>> listMyEnterprises();

}
