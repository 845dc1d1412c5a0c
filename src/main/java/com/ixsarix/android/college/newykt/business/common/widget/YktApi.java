/*
 * Retrofit service interface. Each method maps to one endpoint, named by a shared path constant
 * plus the endpoint name, and returns an RxJava Observable of a ResponseResult that wraps the
 * parsed data. GET methods send their arguments as query parameters, and POST methods send a typed
 * param object or a raw Map as the request body. The paths have no leading slash, so they resolve
 * against the base URL the Retrofit instance was built with. A Retrofit Observable sends nothing
 * until it is subscribed, and each subscription sends a new request.
 */
package com.ixsarix.android.college.newykt.business.common.widget;

import com.ixsarix.android.college.domain.CourseMap;
import com.ixsarix.android.college.domain.CourseSitTime;
import com.ixsarix.android.college.domain.IncoiveBean;
import com.ixsarix.android.college.domain.MyJoinCourseList;
import com.ixsarix.android.college.domain.RecordMap;
import com.ixsarix.android.college.domain.SafeAreaMap;
import com.ixsarix.android.college.domain.SiteMap;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.course.entity.Course;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareCatalogResponse;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareCollectionOrJoinPageParam;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewareJoinsResponse;
import com.ixsarix.android.college.newykt.business.course.entity.CoursewarePageParam;
import com.ixsarix.android.college.newykt.business.course.entity.EstimateResponse;
import com.ixsarix.android.college.newykt.business.enterprise.entity.Org;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanPeriodPerson;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.specialwork.entity.InvoiceTitleSave;
import com.ixsarix.android.college.newykt.business.specialwork.entity.OpenArea;
import com.ixsarix.android.college.newykt.business.specialwork.entity.OpenClassSearchInfo;
import com.ixsarix.android.college.newykt.business.specialwork.entity.OpeningInquiryPagePaPam;
import com.ixsarix.android.college.newykt.business.specialwork.entity.TestCourse;
import com.ixsarix.android.college.newykt.business.specialwork.entity.TestUserAdd;
import com.ixsarix.android.college.newykt.business.specialwork.entity.TestUserAddResponse;
import com.ixsarix.android.college.newykt.business.study.entity.StudyTimeDay;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's Retrofit API as the older screens call it (built by YktApiFactory / YktNoTokenApiFactory).
 * Calls that ApiService also has use its paths; the others sit under the ApiService prefix of their area.
 */
public interface YktApi {
    /**
     * Interface fields are implicitly public static final constants, which is what lets them be
     * concatenated inside annotation values. Each one ends with a slash so the endpoint name can
     * be appended directly, and changing one moves every endpoint under it.
     */
    String coursePath = "ykt-app/course/";
    String coursewarePath = "ykt-app/courseware/";
    String catalogPath = "ykt-app/catalog/";
    String estimatePath = "ykt-app/estimate/";
    String planPath = "ykt-app/plan/";
    String orgStudentPath = "ykt-app/orgStudent/";
    String payDetailPath = "ykt-app/payDetail/";
    String studyPath = "ykt-app/study/";
    String testUserPath = "ykt-app/testUser/";
    /**
     * Two-level prefix shared by listTestCourse and openingInquiry.
     */
    String testClassOpenPath = "ykt-app/testClass/open/";
    /**
     * Prefix for listSite, listSiteArea and treeSiteArea.
     */
    String siteOpenPath = "ykt-app/site/open/";
    String siteTimePath = "ykt-app/siteTime/";
    String siteCoursePath = "ykt-app/siteCourse/";
    String invoiceTitlePath = "ykt-app/invoiceTitle/";

    // 课程
    @GET(coursePath + "getCourseTreeList")
    Observable<ResponseResult<List<Course>>> getCourseTreeList(@Query("parentId") String parentId);

    @GET(coursePath + "getCourseTreeListByOrgId")
    Observable<ResponseResult<List<Course>>> getCourseTreeListByOrgId(@Query("parentId") String parentId, @Query("orgId") String orgId);

    @GET(coursePath + "listCourseByParentId")
    Observable<ResponseResult<List<Course>>> listCourseByParentId(@Query("parentId") String parentId);

    @GET(coursePath + "getCourseCoursewareList")
    Observable<ResponseResult<List<Course>>> getCourseCoursewareList(@Query("parentId") String parentId);

    // 课件
    @POST(coursewarePath + "pageCourseware")
    Observable<ResponseResult<Page<Courseware>>> pageCourseware(@Body CoursewarePageParam param);

    /**
     * The method name differs from the endpoint name. The body is a raw Map, so whatever keys and
     * values the caller puts in are sent unchecked.
     */
    @POST(coursewarePath + "pageHotCourseware")
    Observable<ResponseResult<Page<Courseware>>> getHOtCourseWare(@Body Map map);

    /**
     * Both ids go as query parameters. A null userId is dropped from the URL rather than sent as
     * empty.
     */
    @GET(coursewarePath + "getCoursewareById")
    Observable<ResponseResult<Courseware>> getCoursewareById(@Query("coursewareId") String coursewareId, @Query("userId") String userId);

    @GET(catalogPath + "getCoursewareCatalogAndContent")
    Observable<ResponseResult<CoursewareCatalogResponse>> getCoursewareCatalogAndContent(@Query("coursewareId") String coursewareId, @Query("userId") String userId);

    /**
     * The reply's CoursewareJoinsResponse carries the payDetailNo created by the join.
     */
    @POST(coursewarePath + "saveCoursewareJoin")
    Observable<ResponseResult<CoursewareJoinsResponse>> saveCoursewareJoin(@Body Map map);

    /**
     * The reply is a raw ResponseResult with no data type, so only its status part has a declared
     * shape.
     */
    @POST(coursewarePath + "saveCoursewareCollection")
    Observable<ResponseResult> saveCoursewareCollection(@Body Map map);

    /**
     * Same param and reply types as pageCoursewareCollection; the two calls differ only in path.
     */
    @POST(coursewarePath + "pageCoursewareJoin")
    Observable<ResponseResult<Page<Courseware>>> pageCoursewareJoin(@Body CoursewareCollectionOrJoinPageParam param);

    @POST(coursewarePath + "pageCoursewareCollection")
    Observable<ResponseResult<Page<Courseware>>> pageCoursewareCollection(@Body CoursewareCollectionOrJoinPageParam param);

    /**
     * Takes no parameters and returns a plain List rather than a Page, so the whole list comes
     * back in one reply.
     */
    @GET(coursewarePath + "myCoursewareJoin")
    Observable<ResponseResult<List<Courseware>>> myCourseWareJoin();

    @GET(coursewarePath + "myCoursewareCollection")
    Observable<ResponseResult<List<Courseware>>> myCourseWareCollection();

    /**
     * The StudyTimeDay reply is not paged and takes no arguments.
     */
    @GET(studyPath + "getTodayLearnTime")
    Observable<ResponseResult<StudyTimeDay>> getTodayLearnTime();

    // 评价
    @POST(estimatePath + "pageEstimate")
    Observable<ResponseResult<EstimateResponse>> pageEstimate(@Body Map map);

    @POST(estimatePath + "saveEstimate")
    Observable<ResponseResult> saveEstimate(@Body Map map);

    // 订单、支付
    @POST(payDetailPath + "pageCoursewareOrder")
    Observable<ResponseResult<Page<MyJoinCourseList>>> pageCoursewareOrder(@Body Map map);

    /**
     * The payment reply is a raw ResponseResult, so success is read from its status alone.
     */
    @POST(payDetailPath + "accountPay")
    Observable<ResponseResult> accountPay(@Body Map map);

    // 企业、机构
    @GET(planPath + "myEntList")
    Observable<ResponseResult<List<Org>>> myEntList();

    /**
     * Sits under orgStudentPath, while myEntList uses planPath, even though both return List of
     * Org.
     */
    @GET(orgStudentPath + "myOrgList")
    Observable<ResponseResult<List<Org>>> myOrgList();

    /**
     * objectType is an int, so unlike the String parameters it can never be null and is sent in
     * every request, with 0 when the caller passes 0.
     */
    @GET(planPath + "myPlanPeriodPersonalList")
    Observable<ResponseResult<List<PlanPeriodPerson>>> myPlanPeriodPersonalList(@Query("searchType") String searchType, @Query("orgId") String orgId, @Query("objectType") int objectType);

    // 报名、考点
    @POST(testUserPath + "addTestUser")
    Observable<ResponseResult<TestUserAddResponse>> addTestUser(@Body TestUserAdd testUserAdd);

    /**
     * Sends only the id as a query parameter. The reply has no data type.
     */
    @GET(testUserPath + "cancelTestUser")
    Observable<ResponseResult> cancelTestUser(@Query("testUserId") String testUserId);

    @POST(testUserPath + "pageTestUser")
    Observable<ResponseResult<Page<RecordMap>>> pageTestUser(@Body Map map);

    /**
     * batchType is a primitive int and so is always sent. A null courseIdMid is omitted.
     */
    @GET(testClassOpenPath + "listTestCourse")
    Observable<ResponseResult<List<TestCourse>>> listTestCourse(@Query("courseIdMid") String courseIdMid, @Query("batchType") int batchType);

    @POST(testClassOpenPath + "openingInquiry")
    Observable<ResponseResult<Page<OpenClassSearchInfo>>> openingInquiry(@Body OpeningInquiryPagePaPam param);

    /**
     * A null city or testType drops that parameter from the query.
     */
    @GET(siteOpenPath + "listSite")
    Observable<ResponseResult<List<SiteMap>>> listSite(@Query("city") String city, @Query("testType") String testType);

    @GET(siteOpenPath + "listSiteArea")
    Observable<ResponseResult<List<SafeAreaMap>>> listSiteArea(@Query("testType") String testType);

    /**
     * Same parameters as listSite, but returns OpenArea nodes under the tree endpoint, whereas
     * listSiteArea returns flat SafeAreaMap items.
     */
    @GET(siteOpenPath + "treeSiteArea")
    Observable<ResponseResult<List<OpenArea>>> treeSiteArea(@Query("city") String city, @Query("testType") String testType);

    @GET(siteCoursePath + "listSiteCourse")
    Observable<ResponseResult<List<CourseMap>>> listSiteCourse(@Query("siteId") String siteId);

    /**
     * A POST with a Map body, unlike the other site calls, which are GETs with query parameters.
     */
    @POST(siteTimePath + "listSiteTime")
    Observable<ResponseResult<List<CourseSitTime>>> listSiteTime(@Body Map map);

    // 发票抬头
    @POST(invoiceTitlePath + "pageInvoiceTitle")
    Observable<ResponseResult<Page<IncoiveBean>>> pageInvoiceTitle(@Body Map map);

    /**
     * The only invoice-title call with a typed body; the page and delete calls take raw Maps.
     */
    @POST(invoiceTitlePath + "saveInvoiceTitle")
    Observable<ResponseResult> saveInvoiceTitle(@Body InvoiceTitleSave invoiceTitleSave);

    @POST(invoiceTitlePath + "delInvoiceTitle")
    Observable<ResponseResult> delInvoiceTitle(@Body Map map);

    /**
     * A GET that sends only the title id as a query parameter.
     */
    @GET(invoiceTitlePath + "saveDefaultInvoiceTitle")
    Observable<ResponseResult> saveDefaultInvoiceTitle(@Query("invoiceTitleId") String invoiceTitleId);
}
