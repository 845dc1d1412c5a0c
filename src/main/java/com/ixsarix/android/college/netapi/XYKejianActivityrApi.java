/*
 * Sends signed requests to the courseware service and turns their JSON replies into domain
 * objects, lists and maps for the screens that call it. Each request method fills a loopj
 * RequestParams with its fields, adds a "sign" entry computed by ApiHttpClient.getSignXy from
 * those fields, and hands the call to ApiHttpClient.post or get with the caller's
 * TextHttpResponseHandler, so replies reach that handler rather than a return value. The static
 * parse methods take the raw reply text, parse it with fastjson and return a list or a map under
 * fixed keys. No state is shared between calls apart from the static logger.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.ContentTest;
import com.ixsarix.android.college.domain.CoursewareInfo;
import com.ixsarix.android.college.domain.EstimateObj;
import com.ixsarix.android.college.domain.KejianEstimate;
import com.ixsarix.android.college.domain.TeacherTime;
import com.ixsarix.android.college.domain.XyKejainJie;
import com.ixsarix.android.college.domain.XyKejainMulu;
import com.ixsarix.android.college.domain.XyKejainNeiRong;
import com.ixsarix.android.college.utils.LogFactory;
import com.ixsarix.android.college.utils.StringUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 遴选 中Activity 接口请求类
 */
public class XYKejianActivityrApi {
    /**
     * Shared logger; the catalog parser traces each content's islook value through it and the
     * estimate parser traces the decoded estimate object.
     */
    private static LogFactory log = LogFactory.getLogger(XYKejianActivityrApi.class);
    /**
     * Endpoint names under the service's base path for the catalog, courseware info, collection,
     * estimate and join calls.
     */
    private static final String KEJIAN_MULU = "getCatalogInfo.do";
    private static final String KEJIAN_MULU_CODE = "getCatalogInfoByElecCode.do";
    private static final String KEJIAN_INFO = "getCoursewareInfo.do";
    private static final String KEJIAN_INFO_CODE = "getCoursewareInfoByElecCode.do";
    private static final String KEJIAN_COLLECTION = "modifyCollection.do";
    private static final String KEJIAN_ESTIMATE = "getEstimateInfo.do";
    private static final String KEJIAN_MODIFY = "modifyJoin.do";
    /**
     * 遴选 KejianActivity 目录请求网络
     *
     * @param coursewareId
     * @param userid
     * @param handler
     */
    public static void getKejianMuluActivity(String coursewareId, String userid, TextHttpResponseHandler handler) {
        // getSignXy is handed the params as filled so far, so the sign line must come after userId
        // and coursewareId; any field put after it would not be among what the signature was
        // computed from.
        RequestParams params = new RequestParams();
        params.put("userId", userid);
        params.put("coursewareId", coursewareId);
        params.put("sign", ApiHttpClient.getSignXy(params));
        // Sent as POST, as is the by-code catalog request; the courseware info, collection, join,
        // estimate-update and teaching-time requests below use GET.
        ApiHttpClient.post("http://ykt.college.example:8829/struts/mapi_xy/" + "getCatalogInfo.do",params, handler);
    }
    /**
     * 遴选 KejianActivity 目录请求网络 扫码
     *
     * @param coursewareId
     * @param elecCode
     * @param handler
     */
    public static void getKejianMuluActivityBuCode(String coursewareId, String elecCode, TextHttpResponseHandler handler) {
        // Sends the first argument under the key userId and the scanned elecCode, then signs both
        // before posting to the by-code catalog endpoint; no coursewareId field is sent.
        RequestParams params = new RequestParams();
        params.put("userId", coursewareId);
        params.put("elecCode", elecCode);
        params.put("sign", ApiHttpClient.getSignXy(params));
        ApiHttpClient.post("http://ykt.college.example:8829/struts/mapi_xy/" + "getCatalogInfoByElecCode.do",params, handler);
    }
    /**
     * 遴选 数据解析
     *
     * @param response
     * @return
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    public static Map<String, Object> getKejianMuluActivityRsParse(String response) throws Exception {
        //解释数据
        JSONObject jsonResult = JSONObject.parseObject(response);
        // The list starts empty and is put into the map at the end in every case that does not
        // throw, so callers find a list, possibly empty, under "xyKejainMuluList".
        List<XyKejainMulu> xyKejainMuluListnew = new ArrayList<XyKejainMulu>();
        Map<String, Object> xyKejainMuluMap = new HashMap<String, Object>();
        // If parsing yields null, the map holds only the empty list and no "rs" entry.
        if (jsonResult != null) {
            // rs is stored as the raw JSON value, not converted to an int, unlike
            // getCoursewareInfoRsParse, which stores an int under "result".
            xyKejainMuluMap.put("rs", jsonResult.get("rs"));

            // When the reply names a top-level file, its contentId, "titel", file and catalogType
            // become the liulan_* browse defaults; toString is called on each, so all four keys
            // must be present or the method throws.
            if (!(jsonResult.get("file") == null || "".equals(jsonResult.get("file")))) {
                xyKejainMuluMap.put("liulan_contentId", jsonResult.get("contentId").toString());
                xyKejainMuluMap.put("liulan_title", jsonResult.get("titel").toString());
                xyKejainMuluMap.put("liulan_file", jsonResult.get("file").toString());
                xyKejainMuluMap.put("liulan_catalogType", jsonResult.get("catalogType").toString());


            }

            // Only an rs equal to the string "0" takes the message branch; any other value, a
            // number included, goes on to read the tree, and a missing rs throws
            // NullPointerException.
            if (jsonResult.get("rs").equals("0")) {
                xyKejainMuluMap.put("msg", jsonResult.get("msg"));
            } else {
                // tree must be present here; it is walked three levels deep: catalogs, their
                // "children" sections, and each section's "contents" entries.
                JSONArray jasonarray = (JSONArray) jsonResult.get("tree");
                for (int i = 0; i < jasonarray.size(); i++) {
                    XyKejainMulu mulu = new XyKejainMulu();
                    JSONObject jaonobject = (JSONObject) jasonarray.get(i);
                    mulu.setCatalogId((String) jaonobject.get("catalogId"));
                    mulu.setCatalogName((String) jaonobject.get("catalogName"));

                    // A catalog without "children" is still added to the result, but its section
                    // list is never set rather than set to an empty list.
                    JSONArray jasonarrayjie = (JSONArray) jaonobject.get("children");
                    if (jasonarrayjie != null) {
                        List<XyKejainJie> xyKejainJieList = new ArrayList<XyKejainJie>();
                        for (int j = 0; j < jasonarrayjie.size(); j++) {
                            XyKejainJie xyKejainJie = new XyKejainJie();
                            JSONObject jaonobjectjie = (JSONObject) jasonarrayjie.get(j);
                            xyKejainJie.setCatalogName((String) jaonobjectjie.get("catalogName"));
                            xyKejainJie.setCatalogId((String) jaonobjectjie.get("catalogId"));

                            // Likewise, a section without "contents" keeps no content list, though
                            // the section itself is still added below.
                            JSONArray jasonarrayneirong = (JSONArray) jaonobjectjie.get("contents");
                            if (jasonarrayneirong != null) {
                                List<XyKejainNeiRong> xyKejainneirongList = new ArrayList<XyKejainNeiRong>();
                                for (int k = 0; k < jasonarrayneirong.size(); k++) {
                                    XyKejainNeiRong xyKejainNeiRong = new XyKejainNeiRong();

                                    JSONObject jaonobjectneirong = (JSONObject) jasonarrayneirong.get(k);


                                    xyKejainNeiRong.setContentId((String) jaonobjectneirong.get("contentId"));
                                    xyKejainNeiRong.setTitel((String) jaonobjectneirong.get("titel"));
                                    // catalogType goes through toString, so it may arrive as a
                                    // JSON number or string, but it must be present or a
                                    // NullPointerException ends the parse.
                                    xyKejainNeiRong.setCatalogType(jaonobjectneirong.get("catalogType").toString());
                                    xyKejainNeiRong.setFile((String) jaonobjectneirong.get("file"));

                                    // The embedded quiz object is optional; when absent, no
                                    // ContentTest is attached.
                                    JSONObject jsonObject = (JSONObject) jaonobjectneirong.get("contentTest");
                                    if (jsonObject != null) {
                                        ContentTest contentTest = new ContentTest();
                                        contentTest.setTestAnswer((String) jsonObject.get("testAnswer"));
                                        contentTest.setTestOptions((String) jsonObject.get("testOptions"));
                                        contentTest.setTestStem((String) jsonObject.get("testStem"));
                                        xyKejainNeiRong.setContentTest(contentTest);
                                    }
                                    // 未返回浏览文件时，以第一个内容作为默认浏览项
                                    if (i == 0 & j == 0 & k == 0 && StringUtil.isEmpty(jsonResult.getString("file"))) {
                                        xyKejainMuluMap.put("liulan_title", jaonobjectneirong.get("titel").toString());
                                        xyKejainMuluMap.put("liulan_contentId", jaonobjectneirong.get("contentId").toString());
                                        // Unlike the top-level case, a missing file here is
                                        // tolerated and stored as an empty string.
                                        xyKejainMuluMap.put("liulan_file", jaonobjectneirong.get("file") == null ? "" : jaonobjectneirong.get("file").toString());
                                        xyKejainMuluMap.put("liulan_catalogType", jaonobjectneirong.get("catalogType").toString());
                                    }
                                    // A missing islook is stored as "0", so every content carries
                                    // an isLook value; each value is logged.
                                    if (jaonobjectneirong.get("islook") != null) {
                                        xyKejainNeiRong.setIsLook(jaonobjectneirong.get("islook").toString());
                                        log.i("islook", "" + jaonobjectneirong.get("islook"));
                                    } else {
                                        xyKejainNeiRong.setIsLook("0");
                                        log.i("islook", "0");
                                    }
                                    // Entries with catalogType "4" are left out of the section's
                                    // list, yet the check runs after the default selection above,
                                    // so such an entry can still become the liulan_* default when
                                    // it sits at index 0.
                                    if (!jaonobjectneirong.get("catalogType").toString().equals("4")) {
                                        xyKejainneirongList.add(xyKejainNeiRong);
                                    }
                                }
                                xyKejainJie.setXyKeJianNeirong(xyKejainneirongList);
                            }
                            // Each section is added whether or not it had a contents array.
                            xyKejainJieList.add(xyKejainJie);
                        }
                        mulu.setXyKejainJies(xyKejainJieList);
                    }
                    xyKejainMuluListnew.add(mulu);
                }
            }
        }
        xyKejainMuluMap.put("xyKejainMuluList", xyKejainMuluListnew);
        return xyKejainMuluMap;
    }
    /**
     * Flattens every content of every section into one list, in tree order, filtered by
     * nextCourseIsLook. With "1", only entries whose islook is "1" are kept; with any other value,
     * every entry is kept and a missing islook is stored as "0". For contents with islook 1, 0 and
     * absent, "1" yields one entry and "0" yields three with isLook "1", "0", "0". Unlike the
     * catalog parser, catalogType "4" entries are not dropped; a null nextCourseIsLook throws.
     */
    public static List<XyKejainNeiRong> getKejianMuluActivityMuLuRsParse(String nextCourseIsLook, String response) throws Exception {
        //解释数据
        JSONObject jsonResult = JSONObject.parseObject(response);
        List<XyKejainNeiRong> xyKejainneirongList = new ArrayList<XyKejainNeiRong>();

        if (jsonResult != null) {
            // An rs of "0" yields an empty list; no message is passed back from this method.
            if (!jsonResult.get("rs").equals("0")) {
                JSONArray jasonarray = (JSONArray) jsonResult.get("tree");
                for (int i = 0; i < jasonarray.size(); i++) {
                    JSONObject jaonobject = (JSONObject) jasonarray.get(i);
                    JSONArray jasonarrayjie = (JSONArray) jaonobject.get("children");
                    if (jasonarrayjie != null) {
                        List<XyKejainJie> xyKejainJieList = new ArrayList<XyKejainJie>();
                        for (int j = 0; j < jasonarrayjie.size(); j++) {
                            JSONObject jaonobjectjie = (JSONObject) jasonarrayjie.get(j);
                            JSONArray jasonarrayneirong = (JSONArray) jaonobjectjie.get("contents");
                            if (jasonarrayneirong != null) {
                                for (int k = 0; k < jasonarrayneirong.size(); k++) {
                                    JSONObject jaonobjectneirong = (JSONObject) jasonarrayneirong.get(k);
                                    if (jaonobjectneirong.get("islook") != null) {
                                        XyKejainNeiRong xyKejainNeiRong = new XyKejainNeiRong();
                                        // Both conditions must hold for this branch: the caller
                                        // asked for looked-at entries only and this entry's islook
                                        // is "1".
                                        if (nextCourseIsLook.equals("1") && jaonobjectneirong.get("islook").toString().equals("1")) {
                                            xyKejainNeiRong.setIsLook(jaonobjectneirong.get("islook").toString());
                                            xyKejainNeiRong.setContentId((String) jaonobjectneirong.get("contentId"));
                                            xyKejainNeiRong.setTitel((String) jaonobjectneirong.get("titel"));
                                            xyKejainNeiRong.setCatalogType(jaonobjectneirong.get("catalogType").toString());
                                            xyKejainNeiRong.setFile((String) jaonobjectneirong.get("file"));
                                            JSONObject jsonObject = (JSONObject) jaonobjectneirong.get("contentTest");
                                            if (jsonObject != null) {
                                                ContentTest contentTest = new ContentTest();
                                                contentTest.setTestAnswer((String) jsonObject.get("testAnswer"));
                                                contentTest.setTestOptions((String) jsonObject.get("testOptions"));
                                                contentTest.setTestStem((String) jsonObject.get("testStem"));
                                                xyKejainNeiRong.setContentTest(contentTest);
                                            }
                                            xyKejainneirongList.add(xyKejainNeiRong);

                                        } else {
                                            // The else branch is also reached when
                                            // nextCourseIsLook is "1" but islook is not; this
                                            // check drops those entries so only the unfiltered
                                            // mode keeps them.
                                            if (!nextCourseIsLook.equals("1")) {
                                                String isLook = jaonobjectneirong.get("islook").toString();
                                                xyKejainNeiRong.setIsLook(isLook);
                                                String contentId = (String) jaonobjectneirong.get("contentId");
                                                xyKejainNeiRong.setContentId(contentId);


                                                String title = (String) jaonobjectneirong.get("titel");
                                                xyKejainNeiRong.setTitel(title);


                                                String cataLogType = jaonobjectneirong.get("catalogType").toString();
                                                xyKejainNeiRong.setCatalogType(cataLogType);


                                                String file = (String) jaonobjectneirong.get("file");
                                                xyKejainNeiRong.setFile(file);


                                                JSONObject jsonObject = (JSONObject) jaonobjectneirong.get("contentTest");
                                                if (jsonObject != null) {
                                                    ContentTest contentTest = new ContentTest();
                                                    contentTest.setTestAnswer((String) jsonObject.get("testAnswer"));
                                                    contentTest.setTestOptions((String) jsonObject.get("testOptions"));
                                                    contentTest.setTestStem((String) jsonObject.get("testStem"));

                                                    xyKejainNeiRong.setContentTest(contentTest);
                                                }

                                                xyKejainneirongList.add(xyKejainNeiRong);
                                            }
                                        }
                                    } else {
                                        // Entries without islook are treated as islook "0", which
                                        // the "1" filter never keeps.
                                        XyKejainNeiRong xyKejainNeiRong = new XyKejainNeiRong();
                                        xyKejainNeiRong.setIsLook("0");
                                        xyKejainNeiRong.setContentId((String) jaonobjectneirong.get("contentId"));
                                        xyKejainNeiRong.setTitel((String) jaonobjectneirong.get("titel"));
                                        xyKejainNeiRong.setCatalogType(jaonobjectneirong.get("catalogType").toString());
                                        xyKejainNeiRong.setFile((String) jaonobjectneirong.get("file"));
                                        JSONObject jsonObject = (JSONObject) jaonobjectneirong.get("contentTest");
                                        if (jsonObject != null) {
                                            ContentTest contentTest = new ContentTest();
                                            contentTest.setTestAnswer((String) jsonObject.get("testAnswer"));
                                            contentTest.setTestOptions((String) jsonObject.get("testOptions"));
                                            contentTest.setTestStem((String) jsonObject.get("testStem"));
                                            xyKejainNeiRong.setContentTest(contentTest);
                                        }
                                        if (!nextCourseIsLook.equals("1")) {
                                            xyKejainneirongList.add(xyKejainNeiRong);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Returns an empty list when the parse yields null, rs is "0", or no section has contents.
        return xyKejainneirongList;
    }

    /**
     * 遴选  KejianActivity 框架信息请求网络
     *
     * @param userId
     * @param coursewareId
     * @param handler
     */
    public static void getCoursewareInfo(String userId, String coursewareId, TextHttpResponseHandler handler) {
        // Fetches the courseware's details for this user by GET; the reply is in the form
        // getCoursewareInfoRsParse reads.
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("coursewareId", coursewareId);
        params.put("sign", ApiHttpClient.getSignXy(params));
        ApiHttpClient.get("http://ykt.college.example:8829/struts/mapi_xy/" + "getCoursewareInfo.do", params, handler);
    }

    /**
     * 遴选 KejianActivity 框架信息请求网络  ---  扫码
     *
     * @param userId
     * @param elecCode
     * @param handler
     */
    public static void getCoursewareInfoByCode(String userId, String elecCode, TextHttpResponseHandler handler) {
        // Same request keyed by a scanned elecCode instead of coursewareId, signed the same way.
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("elecCode", elecCode);
        params.put("sign", ApiHttpClient.getSignXy(params));
        ApiHttpClient.get("http://ykt.college.example:8829/struts/mapi_xy/" + "getCoursewareInfoByElecCode.do", params, handler);
    }

    /***
     * 课件信息框架数据解析
     *
     * @param response
     * @return
     * @throws Exception
     */
    public static Map<String, Object> getCoursewareInfoRsParse(String response) throws Exception {
        // The whole parse runs inside one try; any exception is printed and whatever was put so
        // far is returned. If coursewareInfo is missing, array.size() throws after msg and result
        // are put, so the caller gets those two keys and no "coursewareinfo".
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonResult = JSONObject.parseObject(response);
            JSONObject array = jsonResult.getJSONObject("coursewareInfo");
            CoursewareInfo coursewareinfo = new CoursewareInfo();
            map.put("msg", jsonResult.getString("msg"));

            // getIntValue turns a missing rs into 0 and a string "1" into 1, so "result" is always
            // an int here.
            map.put("result", jsonResult.getIntValue("rs"));
            // An empty coursewareInfo object leaves out the "coursewareinfo" key altogether;
            // callers must check for it.
            if (array.size() > 0) {
                coursewareinfo.setCoursewareId((String) array.get("coursewareId"));
                coursewareinfo.setCoursewareName((String) array.get("coursewareName"));
                coursewareinfo.setFile(array.get("file") == null ? "" : array.get("file").toString());
                // isPay defaults to "0", which also keeps the isPay "1" comparison below from
                // failing on a null.
                coursewareinfo.setIsPay(array.get("isPay") == null ? "0" : array.get("isPay").toString());
                coursewareinfo.setCoursewareCrowd(array.get("coursewareCrowd") == null ? "" : array.get("coursewareCrowd").toString());
                coursewareinfo.setCoursewareSynopsis(array.get("coursewareSynopsis") == null ? "" : array.get("coursewareSynopsis").toString());
                coursewareinfo.setAgency((String) array.get("agency"));
                coursewareinfo.setJoinid((String) array.get("joinId"));
                coursewareinfo.setJoinUser(array.get("joinUser") == null ? "" : array.get("joinUser").toString());
                coursewareinfo.setIsJoin(array.get("isJoin") == null ? "" : array.get("isJoin").toString());
                // A missing dateCount becomes 0; a missing timeCoefficient becomes
                // Integer.MAX_VALUE, so code reading it sees the largest int rather than zero.
                coursewareinfo.setDateCount(array.get("dateCount") == null ? 0 : array.getInteger("dateCount"));
                coursewareinfo.setTimeCoefficient(array.get("timeCoefficient") == null ? Integer.MAX_VALUE : array.getInteger("timeCoefficient"));
                coursewareinfo.setCourseName(array.get("courseName") == null ? "" : array.get("courseName").toString());
                coursewareinfo.setCourseId(array.get("courseId") == null ? "" : array.get("courseId").toString());

                // These three keys are read with try/catch instead of null checks: a missing
                // isCollection becomes "", coursewareType "1001", and date "0", each after
                // printing the stack trace.
                try {
                    coursewareinfo.setIsCollection(array.get("isCollection").toString());
                } catch (Exception e) {
                    coursewareinfo.setIsCollection("");
                    e.printStackTrace();
                }
                try {
                    coursewareinfo.setCoursewareType(array.get("coursewareType").toString());
                } catch (Exception e) {
                    coursewareinfo.setCoursewareType("1001");
                    e.printStackTrace();
                }
                try {
                    coursewareinfo.setData(array.get("date").toString());
                } catch (Exception e) {
                    coursewareinfo.setData("0");
                    e.printStackTrace();
                }

                // Only for isPay "1" is coursewareCost required: it must be present and parse as a
                // BigDecimal, e.g. "12.50" gives 12.50. A missing or malformed cost throws to the
                // outer catch, so the map is returned without "coursewareinfo".
                if (coursewareinfo.getIsPay().equals("1")) {
                    BigDecimal bdPic = new BigDecimal(array.get("coursewareCost").toString());
                    coursewareinfo.setCoursewareCost(bdPic);
                    // state and payDetailNo stay unset when absent; the failure is printed and
                    // parsing continues.
                    try {
                        coursewareinfo.setState(array.get("state").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        coursewareinfo.setPayDetailNo(array.get("payDetailNo").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // getIntValue gives 0 when verifyTimes is absent.
                    coursewareinfo.setVerifyTimes(array.getIntValue("verifyTimes"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Put only after every field is set, so a failure above leaves the key out rather
                // than exposing a half-filled object.
                map.put("coursewareinfo", coursewareinfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 获取课件评价
     *
     * @param userid
     * @param courseid
     * @param rows
     * @param pager
     * @param handler
     */
    public static void getEstimateInfo(String userid,
                                       String courseid, int rows, int pager,
                                       TextHttpResponseHandler handler) {
        // rows and pager are sent as ints alongside the user and courseware ids, then signed; the
        // reply is read by getEstimateInfoRsParse or getEstimateInfoRsParseLoginMore.
        RequestParams rparams = new RequestParams();
        rparams.put("userId", userid);
        rparams.put("coursewareId", courseid);
        rparams.put("rows", rows);
        rparams.put("pager", pager);
        rparams.put("sign", ApiHttpClient.getSignXy(rparams));
        // Sent as POST; the estimate update in pingjia uses GET on a different endpoint.
        ApiHttpClient.post("http://ykt.college.example:8829/struts/mapi_xy/" + "getEstimateInfo.do", rparams, handler);
    }

    /**
     * 解析获取课件评价
     *
     * @param response
     * @return
     * @throws Exception
     */
    public static Map<String, Object> getEstimateInfoRsParse(String response) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        // The reply is URL-decoded as UTF-8 before JSON parsing, so a '+' in the text becomes a
        // space and a malformed '%' sequence throws IllegalArgumentException out of this method.
        JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(response, "UTF-8"));
        if (jsonResult != null) {
            List<KejianEstimate> kejianEstimateList = new ArrayList<KejianEstimate>();
            // count defaults to 0, but rs is unboxed from getInteger, so a missing rs throws
            // NullPointerException.
            int count = jsonResult.getInteger("count") == null ? 0 : jsonResult.getInteger("count");
            int rs = jsonResult.getInteger("rs");
            map.put("count", count);
            map.put("rs", rs);
            // Only rs 1 reads the estimates; every other value requires a msg, whose absence
            // throws.
            if (rs == 1) {
                // estimateObj must be present, since its string form is reparsed; when it parses
                // to an object, EstimateObj is marked gone and its fields are also copied into a
                // KejianEstimate placed first in the list. With estimateObj and two estimateList
                // items, the list holds three entries.
                JSONObject jsonestimateObj = (JSONObject) JSONObject.parse(jsonResult.get("estimateObj").toString());
                log.i("jsonestimateObj", jsonestimateObj + "");
                EstimateObj estimateObj = new EstimateObj();
                if (jsonestimateObj != null) {
                    estimateObj.setGone(true);
                    KejianEstimate estimateInfo = new KejianEstimate();
                    // Each field has its own try, so a missing key leaves only that field unset;
                    // for estimateId, EstimateObj receives "" while the KejianEstimate copy throws
                    // and stays unset.
                    try {
                        estimateObj.setEstimateId(jsonestimateObj.get("estimateId") == null ? "" : jsonestimateObj.get("estimateId").toString());
                        estimateInfo.setEstimateId(jsonestimateObj.get("estimateId").toString());
                    } catch (Exception e) {
                    }
                    try {
                        estimateObj.setUserId(jsonestimateObj.get("userId").toString() == null ? "" : jsonestimateObj.get("userId").toString());
                        estimateInfo.setUserId(jsonestimateObj.get("userId").toString());
                    } catch (Exception e) {
                    }
                    try {
                        estimateObj.setValue(jsonestimateObj.get("value").toString() == null ? "" : jsonestimateObj.get("value").toString());
                        estimateInfo.setValue(jsonestimateObj.get("value").toString());
                    } catch (Exception e) {
                    }
                    try {
                        estimateObj.setIlustrate(jsonestimateObj.get("ilustrate").toString() == null ? "" : jsonestimateObj.get("ilustrate").toString());
                        estimateInfo.setIlustrate(jsonestimateObj.get("ilustrate").toString());
                    } catch (Exception e) {
                    }
                    try {
                        estimateObj.setUserHead(jsonestimateObj.get("userHead").toString() == null ? "" : jsonestimateObj.get("userHead").toString());
                        estimateInfo.setUserHead(jsonestimateObj.get("userHead").toString());
                    } catch (Exception e) {
                    }
                    try {
                        estimateObj.setUpdateDate(jsonestimateObj.get("updateDate").toString() == null ? "" : jsonestimateObj.get("updateDate").toString());
                        estimateInfo.setUpdateDate(jsonestimateObj.get("updateDate").toString());
                    } catch (Exception e) {
                    }
                    kejianEstimateList.add(estimateInfo);
                }
                // The EstimateObj is put even when the reparse gave null, in which case none of
                // its setters were called.
                map.put("estimateObj", estimateObj);
                JSONArray estimateList = jsonResult.getJSONArray("estimateList");
                if (estimateList != null) {
                    // Within an entry, userHead and ilustrate are optional, but a missing
                    // updateDate, value, estimateId or userId throws to the outer catch and the
                    // whole entry is skipped; updateDate is read first, so without it nothing else
                    // is tried.
                    for (int i = 0; i < estimateList.size(); i++) {
                        JSONObject jsonObj = estimateList.getJSONObject(i);
                        KejianEstimate estimateInfo = new KejianEstimate();
                        try {
                            estimateInfo.setUpdateDate(jsonObj.get("updateDate").toString() == null ? "" : jsonObj.get("updateDate").toString());
                            try {
                                estimateInfo.setUserHead(jsonObj.get("userHead").toString() == null ? "" : jsonObj.get("userHead").toString());
                            } catch (Exception e) {
                            }
                            try {
                                estimateInfo.setIlustrate(jsonObj.get("ilustrate").toString() == null ? "" : jsonObj.get("ilustrate").toString());
                            } catch (Exception e) {
                            }
                            estimateInfo.setValue(jsonObj.get("value").toString() == null ? "" : jsonObj.get("value").toString());
                            estimateInfo.setEstimateId(jsonObj.get("estimateId").toString() == null ? "" : jsonObj.get("estimateId").toString());
                            estimateInfo.setUserId(jsonObj.get("userId").toString() == null ? "" : jsonObj.get("userId").toString());
                            kejianEstimateList.add(estimateInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Put only when estimateList exists, so if it is absent the entry built from
                    // estimateObj is not returned either.
                    map.put("kejianEstimateList", kejianEstimateList);
                }
            } else {
                String msg = jsonResult.get("msg").toString();
                map.put("msg", msg);
            }
        }
        return map;
    }

    /**
     * 解析获取课件评价--更多评价
     *
     * @param response
     * @return
     * @throws UnsupportedEncodingException
     */
    public static Map<String, Object> getEstimateInfoRsParseLoginMore(String response) throws UnsupportedEncodingException {
        // Same URL decoding, count and rs handling and per-entry rules as getEstimateInfoRsParse,
        // but without the estimateObj entry, so the list holds only estimateList items.
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(response, "UTF-8"));
        if (jsonResult != null) {
            List<KejianEstimate> kejianEstimateList = new ArrayList<KejianEstimate>();
            int count = jsonResult.getInteger("count") == null ? 0 : jsonResult.getInteger("count");
            // Unboxing getInteger means a missing rs throws NullPointerException, which the
            // declared exception type does not cover.
            int rs = jsonResult.getInteger("rs");
            map.put("count", count);
            map.put("rs", rs);
            if (rs == 1) {
                JSONArray estimateList = jsonResult.getJSONArray("estimateList");
                if (estimateList != null) {
                    for (int i = 0; i < estimateList.size(); i++) {
                        JSONObject jsonObj = estimateList.getJSONObject(i);
                        KejianEstimate estimateInfo = new KejianEstimate();
                        try {
                            estimateInfo.setUpdateDate(jsonObj.get("updateDate").toString() == null ? "" : jsonObj.get("updateDate").toString());
                            try {
                                estimateInfo.setUserHead(jsonObj.get("userHead").toString() == null ? "" : jsonObj.get("userHead").toString());
                            } catch (Exception e) {
                            }
                            try {
                                estimateInfo.setIlustrate(jsonObj.get("ilustrate").toString() == null ? "" : jsonObj.get("ilustrate").toString());
                            } catch (Exception e) {
                            }
                            estimateInfo.setValue(jsonObj.get("value").toString() == null ? "" : jsonObj.get("value").toString());
                            estimateInfo.setEstimateId(jsonObj.get("estimateId").toString() == null ? "" : jsonObj.get("estimateId").toString());
                            estimateInfo.setUserId(jsonObj.get("userId").toString() == null ? "" : jsonObj.get("userId").toString());
                            kejianEstimateList.add(estimateInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The key is absent when estimateList is missing, so callers must allow a
                    // missing list as well as an empty one.
                    map.put("kejianEstimateList", kejianEstimateList);
                }
            } else {
                String msg = jsonResult.get("msg").toString();
                map.put("msg", msg);
            }
        }

        return map;
    }

    /**
     * 更新收藏点赞状态
     *
     * @param userid
     * @param courseid
     * @param collectionType
     * @param handler
     */
    public static void modifyCollection(String userid, String courseid, int collectionType, TextHttpResponseHandler handler) {
        // collectionType is sent as an int here, while pingjia sends it as a String; the request
        // is signed after all three fields.
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", userid);
        requestParams.put("coursewareId", courseid);
        requestParams.put("collectionType", collectionType);
        requestParams.put("sign", ApiHttpClient.getSignXy(requestParams));
        ApiHttpClient.get("http://ykt.college.example:8829/struts/mapi_xy/" + "modifyCollection.do", requestParams, handler);
    }

    /**
     * @param userid     用户id
     * @param courseid   课件id
     * @param joinType   参加状态
     * @param handler    返回对象
     */
    public static void modifyJoin(String userid, String courseid, String joinType, TextHttpResponseHandler handler) {
        // joinType is passed through unchanged as a String and signed with the two ids.
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", userid);
        requestParams.put("coursewareId", courseid);
        requestParams.put("joinType", joinType);
        requestParams.put("sign", ApiHttpClient.getSignXy(requestParams));
        ApiHttpClient.get("http://ykt.college.example:8829/struts/mapi_xy/" + "modifyJoin.do", requestParams, handler);
    }

    /**
     * 更新评价信息
     *
     * @param userid
     * @param courseid
     * @param collectionType
     * @param value
     * @param ilustrate
     * @param handler
     */
    public static void pingjia(String userid, String courseid,
                               String collectionType, int value, String ilustrate,
                               TextHttpResponseHandler handler) {
        // value and ilustrate go with the ids and collectionType into the signed params; the
        // request goes to modifyEstimate.do by GET.
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", userid);
        requestParams.put("coursewareId", courseid);
        requestParams.put("collectionType", collectionType);
        requestParams.put("value", value);
        requestParams.put("ilustrate", ilustrate);
        requestParams.put("sign", ApiHttpClient.getSignXy(requestParams));
        ApiHttpClient.get("http://ykt.college.example:8829/struts/mapi_xy/" + "modifyEstimate.do", requestParams, handler);
    }

    /**
     * 获取授课信息
     *
     * @param userid
     * @param courseid
     * @param handler
     */
    public static void getTeachTime(String userid, String courseid, TextHttpResponseHandler handler) {
        // This request sends the key courseId, not coursewareId as the other requests do.
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", userid);
        requestParams.put("courseId", courseid);
        requestParams.put("sign", ApiHttpClient.getSignXy(requestParams));
        // Sent by GET to getJoinDate.do; getTeachTimeRsParse reads the reply.
        ApiHttpClient.get("http://ykt.college.example:8829/struts/mapi_xy/" + "getJoinDate.do", requestParams, handler);
    }

    /**
     * Reads "tree" as a single JSON object, unlike the catalog parse where it is an array, and
     * builds one TeacherTime per entry of its "children". There is no outer try, so a reply
     * without tree throws to the caller; a tree without children yields an empty list under
     * "teacherTimeList".
     */
    @SuppressWarnings("rawtypes")
    public static Map<String, Object> getTeachTimeRsParse(String reponse) throws Exception {
        // The tree value's string form is parsed again to reach its children array.
        JSONArray childrenArray = JSON.parseObject(JSON.parseObject(reponse).get("tree").toString()).getJSONArray("children");
        List<TeacherTime> teacherTimeList = new ArrayList<TeacherTime>();
        Map<String, Object> mapTeacherTimeMap = new HashMap<String, Object>();
        if (childrenArray != null) {

            for (int i = 0; i < childrenArray.size(); i++) {

                JSONObject childrenObject = (JSONObject) childrenArray.get(i);
                TeacherTime teacherTime = new TeacherTime();
                // Each field is read in its own try, so a missing key leaves just that field unset
                // and is printed; only date falls back, to "0".
                try {
                    teacherTime.setCourseId(childrenObject.get("courseId").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    teacherTime.setName(childrenObject.get("name").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    teacherTime.setLevel(childrenObject.get("level").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    teacherTime.setDate(childrenObject.get("date").toString());
                } catch (Exception e) {
                    teacherTime.setDate("0");
                    e.printStackTrace();
                }
                try {
                    teacherTime.setLevel(childrenObject.get("level").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every child is added, even one where every field failed to read.
                teacherTimeList.add(teacherTime);
            }
        }
        mapTeacherTimeMap.put("teacherTimeList", teacherTimeList);
        return mapTeacherTimeMap;
    }
}
