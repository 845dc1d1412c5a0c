/*
 * Builds the HTTP requests for a course-learning and exam-enrollment service and turns the JSON
 * replies into lists or maps. Methods mostly come in pairs: a sender fills RequestParams and sends
 * a GET or POST through ApiHttpClient to a fixed base address plus an action name, with the reply
 * going to the caller's TextHttpResponseHandler. The caller then passes the response text to the
 * matching static parser. All methods are static and share no mutable state, so each pair stands
 * alone. Map-returning parsers key results by strings the callers must match, usually "rs" and
 * "msg" plus a result list.
 */
package com.ixsarix.android.college.netapi;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.CourseJoinDate;
import com.ixsarix.android.college.domain.CourseMap;
import com.ixsarix.android.college.domain.CourseSafeTrain;
import com.ixsarix.android.college.domain.CourseSitTime;
import com.ixsarix.android.college.domain.CoursrLearningTimeBean;
import com.ixsarix.android.college.domain.IncoiveBean;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.RecordMap;
import com.ixsarix.android.college.domain.SafeAreaMap;
import com.ixsarix.android.college.domain.SiteMap;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses Android lint's newer-API warnings for the whole class.
 */
@SuppressLint("NewApi")
public class XYLearningApi extends JsonDataApi {

	// 获取学员时间树
	private final static String STUDENT_TIME = "getAllJoinDate.do";
	// 根据学员时间获取时间列表
	private final static String STUDENT_TIME_LIST = "getCoursewareDateList.do";

	/**
	 * 获取学员时间树接口
	 * @param userId
	 * @param handler
	 */
	public static void getTimeTree(String userId,
			TextHttpResponseHandler handler) {
		// Sent as a POST form field; the reply text is meant for getTimeTreeRs.
		RequestParams params = new RequestParams();
		params.put("userId", userId);// userId
		ApiHttpClient.post("http://api.college.example:8829/struts/mapi_xy/" + STUDENT_TIME,
				params, handler);
	}

	public static List<CourseJoinDate> getTimeTreeRs(String response)
			throws Exception {
		// Any parse failure propagates to the caller through the throws clause.
		JSONObject jsonobject = JSONObject.parseObject(response);
		// A missing "tree" key yields null, so the loop is skipped and an empty list comes back
		// instead of null; a "tree" value that is not an array makes the cast throw.
		JSONArray jsarray = (JSONArray) jsonobject.get("tree");
		List<CourseJoinDate> courseLists = new ArrayList<CourseJoinDate>();
		if (jsarray != null) {
			for (int i = 0; i < jsarray.size(); i++) {
				JSONObject jsonObject = jsarray.getJSONObject(i);
				CourseJoinDate courseJoinData = new CourseJoinDate();
				// Each element must carry courseId, name and level, because getString returns null
				// for an absent key and the toString call would then throw.
				courseJoinData.setCourseId(jsonObject.getString("courseId")
						.toString());
				courseJoinData.setName(jsonObject.getString("name").toString());
				courseJoinData.setLevel(jsonObject.getString("level")
						.toString());
				// getIntValue gives 0 when "date" is absent or null, so such entries sort as the
				// smallest date.
				courseJoinData.setDate(jsonObject.getIntValue("date"));
				courseLists.add(courseJoinData);
			}
		}
		return courseLists;
	}

	/**
	 * Scans for the largest date, seeded from the first element rather than 0. So dates 3, 9, 5
	 * give 3, then 9, then stay 9, and an all-negative list returns its true maximum. A null or
	 * empty list returns 0.
	 */
	public static int getMaxTimeTre(List<CourseJoinDate> timeTreeRs) {
		int maxdata = 0;
		if (timeTreeRs != null && !timeTreeRs.isEmpty()) {
			maxdata = timeTreeRs.get(0).getDate();
			// Starting at index 0 re-checks the seed element, which cannot change the result.
			for (int i = 0; i < timeTreeRs.size(); i++) {
				if (maxdata < timeTreeRs.get(i).getDate()) {
					maxdata = timeTreeRs.get(i).getDate();
				}
			}
		}

		return maxdata;
	}

	/**
	 * 根据学员接口获取课程列表
	 * @param userId
	 * @param handler
	 */
	public static void getTimeList(String userId, String courseid,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// Both values go as POST form fields; the response text is meant for getTimeListRs.
		params.put("userId", userId);// userId
		params.put("courseId", courseid);// courseId
		ApiHttpClient.post("http://api.college.example:8829/struts/mapi_xy/" + STUDENT_TIME_LIST,
				params, handler);
	}

	public static List<CoursrLearningTimeBean> getTimeListRs(String response)
			throws Exception {
		JSONObject jsonobject = JSONObject.parseObject(response);
		List<CoursrLearningTimeBean> courseLists = null;
		// getInteger returns an Integer that is unboxed for the comparison, so a reply without
		// "rs" throws. When rs is not 1 the method returns null. When rs is 1 but "coursewares" is
		// absent it returns an empty list, so callers must handle both.
		if (jsonobject.getInteger("rs") == 1) {
			JSONArray jsarray = (JSONArray) jsonobject.get("coursewares");
			courseLists = new ArrayList<CoursrLearningTimeBean>();
			if (jsarray != null) {
				for (int i = 0; i < jsarray.size(); i++) {
					JSONObject jsonObject = jsarray.getJSONObject(i);
					CoursrLearningTimeBean coursrLearningTimeBean = new CoursrLearningTimeBean();
					// coursewareId, coursewareName, file, isPay, joinUser and date must all be
					// present; get returns null for an absent key, and toString on it throws.
					coursrLearningTimeBean.setCourseId(jsonObject.get(
							"coursewareId").toString());
					coursrLearningTimeBean.setCourseName(jsonObject.get(
							"coursewareName").toString());
					coursrLearningTimeBean.setCourseImg(jsonObject.get("file")
							.toString());
					coursrLearningTimeBean.setIsMoney(jsonObject.get("isPay")
							.toString());
					coursrLearningTimeBean.setInjoUserCount(jsonObject.get(
							"joinUser").toString());
					// Cost is read only when isPay's text is exactly "1". For isPay 0 the bean's
					// money stays at whatever the bean defaults to, and coursewareCost may be
					// absent without error.
					if (jsonObject.get("isPay").toString().equals("1")) {
						coursrLearningTimeBean.setMoney(jsonObject.get(
								"coursewareCost").toString());
					}

					coursrLearningTimeBean.setInjoUserCount(jsonObject.get(
							"joinUser").toString());
					coursrLearningTimeBean.setLearning(jsonObject.get("date")
							.toString());
					courseLists.add(coursrLearningTimeBean);
				}
			}
		}
		return courseLists;
	}

	/**
	 * 登记头像接口
	 * @param handler
	 */
	public static void getCutPic(File image,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// RequestParams throws FileNotFoundException when the file does not exist. That is caught
		// and printed, and the POST below is still sent without the image field.
		try {
			params.put("image", image);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		ApiHttpClient.post("http://api.college.example:8829/struts/mapi_xy/" + "cutPic.do", params,
				handler);
	}

	/**
	 * Copies the four keys as raw objects with no rs check; an absent key maps to null.
	 */
	public static Map<String, Object> getCutPicRsParse(String response){
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject = JSONObject.parseObject(response);
		map.put("fileName", jsonobject.get("fileName"));
		map.put("fileUrl", jsonobject.get("fileUrl"));
		map.put("rs", jsonobject.get("rs"));
		map.put("msg", jsonobject.get("msg"));
		return map;
	}

	/**
	 * 获取报名课程接口
	 * @param userId
	 * @param handler
	 */
	public static void getTestByUserAdd(String userId, String courseIdMid,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);// userId
		params.put("courseIdMid", courseIdMid);// courseIdMid
		// Unlike the time-tree calls, this and most later endpoints use GET, so parameters travel
		// in the query string.
		ApiHttpClient.get("http://api.college.example:8829/struts/mapi_xy/" + "getTestByUserAdd.do", params, handler);
	}

	public static Map<String, Object> getTestByUserAddRsParse(String response)
			throws Exception{
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject = JSONObject.parseObject(response);
		// Elements of the "courseMap" array are bound to CourseMap by field name. The result is
		// the only entry in the map, so rs and msg are not exposed to the caller.
		List<CourseMap> courseMapList = JSONObject.parseArray(
				jsonobject.getString("courseMap"), CourseMap.class);
		map.put("courseMap", courseMapList);
		return map;
	}

	/**
	 * 获取所有开放时间接口
	 * @param handler
	 */
	public static void getSiteTimeList(String courseid, String siteId,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The server expects the key "courseIdMin" even though the argument is named courseid.
		params.put("courseIdMin", courseid);// courseIdMin
		params.put("siteId", siteId);// siteId
		ApiHttpClient.get("http://api.college.example:8829/struts/mapi_xy/" + "getSiteTimeList.do",
				params, handler);
	}

	/**
	 * rs and msg are passed through raw; siteTimeMap elements are bound to CourseSitTime.
	 */
	public static Map<String, Object> getSiteTimeListRsParse(String response)
			throws Exception{
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject = JSONObject.parseObject(response);
		map.put("rs", jsonobject.get("rs"));
		map.put("msg", jsonobject.get("msg"));
		List<CourseSitTime> siteTimeMap = JSONObject.parseArray(
				jsonobject.getString("siteTimeMap"), CourseSitTime.class);
		map.put("siteTimeMap", siteTimeMap);
		return map;
	}

	/**
	 * 获取报名成功列表
	 * @param handler
	 */
	public static void getTestByUserList(String userId, String testType,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);// userId
		params.put("testType", testType);// testType
		ApiHttpClient.get("http://api.college.example:8829/struts/mapi_xy/" + "getTestByUserListNew.do", params, handler);
	}

	public static Map<String, Object> getTestByUserListRsParse(String response)
			throws Exception{
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject = JSONObject.parseObject(response);
		// The server's "testMap" array is stored under "courseMapList", so callers must read that
		// key, not "testMap".
		List<RecordMap> recordMapList = JSONObject.parseArray(
				jsonobject.getString("testMap"), RecordMap.class);
		map.put("courseMapList", recordMapList);
		map.put("courseIdMid", jsonobject.get("courseIdMid"));
		map.put("rs", jsonobject.get("rs"));
		map.put("msg", jsonobject.get("msg"));
		return map;
	}

	/**
	 * 提交报名请求
	 * @param handler
	 */
	public static void getTestByUserUpdate(String userId,
			String courseIdMid, String courseIdMin, String siteId,
			String testState, String testPayType, String testPayCost,
			String userName, String userTel, String userCardType,
			String userCardNum, int studentMin, String work_corp,
			String job_title, String professional_title, String edu,
			int intsex, String siteTimeId, String invoiceTitleId,
			int invoiceType, int isPost, String fileName,
			TextHttpResponseHandler handler) {
		// Form for submitting an enrollment. The int studentMin is sent as "dateCount" and intsex
		// as "sex". invoiceType and isPost become strings by concatenation with "", for example
		// invoiceType 2 is sent as "2".
		RequestParams params = new RequestParams();
		params.put("userId", userId);// userId
		params.put("userName", userName);
		params.put("courseIdMid", courseIdMid);
		params.put("courseIdMin", courseIdMin);
		params.put("testState", testState);
		params.put("testPayType", testPayType);
		params.put("testPayCost", testPayCost);
		params.put("userTel", userTel);
		params.put("userCardType", userCardType);
		params.put("siteId", siteId);
		params.put("siteTimeId", siteTimeId);
		params.put("userCardNum", userCardNum);
		params.put("dateCount", studentMin);
		params.put("work_corp", work_corp);
		params.put("job_title", job_title);
		params.put("professional_title", professional_title);
		params.put("edu", edu);
		params.put("sex", intsex);
		params.put("invoiceTitleId", invoiceTitleId);
		params.put("invoiceType", invoiceType + "");
		params.put("isPost", isPost + "");
		params.put("fileName", fileName);
		// Sent as POST, likely because of the number of fields; the reply goes to
		// getTestByUserUpdateRsParse.
		ApiHttpClient.post("http://api.college.example:8829/struts/mapi_xy/" + "getTestByUserUpdate.do", params,
				handler);
	}

	public static Map<String, Object> getTestByUserUpdateRsParse(
			String response) throws Exception{
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject = JSONObject.parseObject(response);
		JSONObject.parseArray(jsonobject.getString("testMap"), RecordMap.class);
		map.put("rs", jsonobject.get("rs"));
		map.put("msg", jsonobject.get("msg"));
		// payDetailId and imageFileUrl are copied raw and are null when the server omits them.
		map.put("payDetailId", jsonobject.get("payDetailId"));
		map.put("imageFileUrl", jsonobject.get("imageFileUrl"));
		return map;
	}

	/**
	 * 获取安全区域
	 * @param httpResponseHandler
	 */
	public static void getSafeAreaList(TextHttpResponseHandler httpResponseHandler) {
		// The request has no parameters; the empty RequestParams still has to be passed to the
		// client.
		RequestParams params = new RequestParams();
		ApiHttpClient.get("http://api.college.example:8829/struts/mapi_xy/" + "getSafeAreaList.do",
				params, httpResponseHandler);
	}

	public static Map<String, Object> getSafeAreaListRsparse(String response) {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject = JSONObject.parseObject(response);
		// rs is read through toString, so a reply without "rs" throws. rs is stored as a String,
		// so callers compare it with "1", not the integer 1.
		String rs = jsonobject.get("rs").toString();
		if (rs.equals("1")) {
			// On success the area list is stored under "courseSafeTrainList", the same key
			// getSafeCourseListRsparse uses for a different element type. On any other rs only
			// "msg" is set, and it must be present.
			List<SafeAreaMap> courseSafeTrainList = JSON.parseArray(
					jsonobject.get("safeAreaMap").toString(), SafeAreaMap.class);
			map.put("courseSafeTrainList", courseSafeTrainList);
		} else {
			String msg = jsonobject.get("msg").toString();
			map.put("msg", msg);
		}
		map.put("rs", rs);
		return map;
	}
	
	/**
	 * 获取选择科目课程
	 * @param courseId
	 * @param city
	 * @param userId
	 * @param httpResponseHandler
	 */
	public static void getSafeCourseList(String courseId, String city,
			String userId, TextHttpResponseHandler httpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("courseId", courseId);
		// The city argument is sent under the key "areaName".
		params.put("areaName", city);
		params.put("userId", userId);
		ApiHttpClient.get("http://api.college.example:8829/struts/mapi_xy/" + "getSafeCourseList.do",
				params, httpResponseHandler);
	}

	public static Map<String, Object> getSafeCourseListRsparse(
			String response) throws Exception{
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject = JSONObject.parseObject(response);
		// Same branch as getSafeAreaListRsparse: rs "1" stores the parsed "courseMap" list, and
		// any other rs stores the required "msg"; rs is always added as a String.
		String rs = jsonobject.get("rs").toString();
		if (rs.equals("1")) {
			List<CourseSafeTrain> courseSafeTrainList = JSON.parseArray(
					jsonobject.get("courseMap").toString(),CourseSafeTrain.class);
			map.put("courseSafeTrainList", courseSafeTrainList);
		} else {
			String msg = jsonobject.get("msg").toString();
			map.put("msg", msg);
		}
		map.put("rs", rs);
		return map;
	}
	
	/**
	 * 获取考试区域
	 * @param courseIdMid
	 * @param httpResponseHandler
	 */
	public static void getTestAreaList(String courseIdMid,
			TextHttpResponseHandler httpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("courseIdMid", courseIdMid);
		ApiHttpClient.get("http://api.college.example:8829/struts/mapi_xy/" + "getTestAreaList.do",
				params, httpResponseHandler);
	}
	
	public static Map<String, Object> getTestAreaListRsparse(String response) {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject = JSONObject.parseObject(response);
		// On rs "1", elements of "testAreaMap" are bound to the same SafeAreaMap type the
		// safe-area parser uses; otherwise "msg" must be present.
		String rs = jsonobject.get("rs").toString();
		if (rs.equals("1")) {
			List<SafeAreaMap> testAreaMap = JSON.parseArray(
					jsonobject.get("testAreaMap").toString(),SafeAreaMap.class);
			map.put("testAreaMap", testAreaMap);
		} else {
			String msg = jsonobject.get("msg").toString();
			map.put("msg", msg);
		}
		map.put("rs", rs);
		return map;
	}
	
	public static void getCourseBySite(LoginInfo loginInfo,String siteId,
			TextHttpResponseHandler httpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("siteId", siteId);
		// userId comes from loginInfo, so loginInfo must not be null.
		params.put("userId", loginInfo.getUserId());
		ApiHttpClient.get("http://api.college.example:8829/struts/mapi_xy/" + "getCourseBySite.do",
				params, httpResponseHandler);
	}

	public static Map<String, Object> getCourseBySiteRsParse(String response) {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject = JSONObject.parseObject(response);
		// There is no rs branch, and the list goes under "courseMapList". getTestByUserAddRsParse
		// stores the same kind of list under "courseMap", so the key depends on which parser ran.
		List<CourseMap> courseMapList = JSONObject.parseArray(
				jsonobject.getString("courseMap"), CourseMap.class);
		map.put("courseMapList", courseMapList);
		map.put("rs", jsonobject.get("rs"));
		map.put("msg", jsonobject.get("msg"));
		return map;
	}
	
	/**
	 * 根据选择区域获取站点
	 * @param courseIdMid
	 * @param testAreaName
	 * @param httpResponseHandler
	 */
	public static void getTestSiteList(String courseIdMid, 
			String testAreaName,String courseId, TextHttpResponseHandler httpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("courseIdMid", courseIdMid);
		params.put("testAreaName", testAreaName);
		// The courseId argument is sent under the key "courseIdMin".
		params.put("courseIdMin", courseId);
		ApiHttpClient.get("http://api.college.example:8829/struts/mapi_xy/" + "getTestSiteList.do",
				params, httpResponseHandler);
	}
	
	public static Map<String, Object> getTestSiteListRsparse(String response) {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject = JSONObject.parseObject(response);
		String rs = jsonobject.get("rs").toString();
		if (rs.equals("1")) {
				List<SiteMap> siteMapList = JSONObject.parseArray(
						jsonobject.getString("siteMap"), SiteMap.class);
				map.put("siteMapList", siteMapList);
				// enrollCount is read only on success; getIntValue turns an absent value into 0.
				map.put("enrollCount", jsonobject.getIntValue("enrollCount"));
			} else {
				String msg = jsonobject.get("msg").toString();
				map.put("msg", msg);
			}
		map.put("rs", rs);
		return map;
	}
	
	/**
	 * 解析课程列表
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> getTestSiteListRsParse(
			String response) throws Exception{
		// Differs in name from getTestSiteListRsparse only by letter case. It parses "courseMap"
		// into CourseMap and stores it under "courseMap", with no rs or msg.
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject = JSONObject.parseObject(response);
		List<CourseMap> courseMapList = JSONObject.parseArray(
				jsonobject.getString("courseMap"), CourseMap.class);
		map.put("courseMap", courseMapList);
		return map;
	}
	
	/**
	 * 检查报名时间
	 * @param userId
	 * @param handler
	 */
	public static void checkSiteTime(String userId,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The user id is sent under the key "testUserId".
		params.put("testUserId", userId);// userId
		ApiHttpClient.get("http://api.college.example:8829/struts/mapi_xy/" + "checkSiteTime.do", params, handler);
	}
	
	public static Map<String, Object> checkSiteTimeRsParse(String response)
			throws Exception{
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject = JSONObject.parseObject(response);
		// Three outcomes. For rs "1" with check "0", both check and msg are stored. For rs "1"
		// with any other check, only check is stored. For any other rs, only msg is stored. For
		// example, rs 1 with check 1 yields keys check and rs.
		String rs = jsonobject.get("rs").toString();
		if (rs.equals("1")) {
			map.put("check", jsonobject.get("check").toString());
			if (jsonobject.get("check").toString().equals("0")) {
				String msg = jsonobject.get("msg").toString();
				map.put("msg", msg);
			}
		} else {
			String msg = jsonobject.get("msg").toString();
			map.put("msg", msg);
		}
		map.put("rs", rs);
		return map;
	}
	
	/**
	 * 领取红包接口
	 * @param userId
	 * @param baseID
	 * @param handler
	 */
	public static void extractRedPacket(String userId,
			String baseID, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("baseID", baseID);
		ApiHttpClient.get("http://api.college.example:8829/struts/mapi_xy/" + "extractRedPacket.do", params, handler);
	}
	
	public static Map<String, Object> extractRedPacketRspase(
			String response) {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject = JSONObject.parseObject(response);
		// A reply without "rs" fails when unboxing to int. Any rs other than 1 is normalized to 2
		// with a fixed client-side message, and the server's msg is never used.
		int rs = jsonobject.getInteger("rs");
		if (rs == 1) {
			map.put("rs", 1);
			map.put("msg", "操作成功");
			// isGet is only read on success. redPacketCost and redPacketCount are boxed values
			// that stay null when absent.
			map.put("isGet", jsonobject.getInteger("isGet"));
			map.put("redPacketCost", jsonobject.getDouble("redPacketCost"));
			map.put("redPacketCount", jsonobject.getInteger("redPacketCount"));
		}else{
			map.put("rs", 2);
			map.put("msg", "未中奖");
			map.put("redPacketCost", jsonobject.getDouble("redPacketCost"));
			map.put("redPacketCount", jsonobject.getInteger("redPacketCount"));
		}
		return map;
	}
	
	/**
	 * 查询报名许可
	 * @param userId
	 * @param courseIdMin
	 * @param userCardType
	 * @param userCardNum
	 * @param siteId
	 * @param httpResponseHandler
	 */
	public static void queryPermit(String userId,
			String courseIdMin, String userCardType, String userCardNum,
			String siteId, TextHttpResponseHandler httpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("courseIdMin", courseIdMin);
		params.put("userCardType", userCardType);
		params.put("userCardNum", userCardNum);
		params.put("siteId", siteId);
		// The reply for this check is read by queryPermitRsParse, which copies only rs and msg.
		ApiHttpClient.get("http://api.college.example:8829/struts/mapi_xy/" + "queryPermit.do", params, httpResponseHandler);
	}
	
	public static Map<String, Object> queryPermitRsParse(String response) {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject = JSONObject.parseObject(response);
		map.put("rs", jsonobject.get("rs"));
		map.put("msg", jsonobject.get("msg"));
		return map;
	}
	
	/**
	 * 获取所有发票抬头
	 * @param userId
	 * @param httpResponseHandler
	 */
	public static void getInvoiceTitleList(String userId,
			TextHttpResponseHandler httpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		ApiHttpClient.get("http://api.college.example:8829/struts/mapi_xy/" +"getInvoiceTitleList.do",
				params, httpResponseHandler);
	}
	
	public static Map<String, Object> getInvoiceTitleListRsParse(String response)
			throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject = JSONObject.parseObject(response);
		// rs and msg are copied raw before the branch, so they appear even on failure. getInteger
		// is unboxed, so a missing rs throws. When rs is not 1 the map has no "incoiveBeanList"
		// key.
		map.put("rs", jsonobject.get("rs"));
		map.put("msg", jsonobject.get("msg"));
		if (jsonobject.getInteger("rs") == 1) {
			List<IncoiveBean> incoiveBeanList = JSONObject.parseArray(
					jsonobject.getString("list"), IncoiveBean.class);
			map.put("incoiveBeanList", incoiveBeanList);
		}

		return map;
	}
	
	/**
	 * 保存单位抬头
	 * @param httpResponseHandler
	 */
	public static void saveInvoiceTitleC(String userId,String invoiceTitleId,
			String name, String taxNumber, String isDefault,
			String addressee, String address,String postCode,
			String mobile, String companyAddress,
			String companyPhone, String bank, String bankAccount,
			TextHttpResponseHandler httpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("invoiceTitleId", invoiceTitleId);
		// type "1" marks a company title, and saveInvoiceTitleP sends "2" to the same endpoint.
		// Company titles additionally carry tax number, company address and phone, and bank
		// details.
		params.put("type", "1");
		params.put("name", name);
		params.put("taxNumber", taxNumber);
		params.put("isDefault", isDefault);
		params.put("addressee", addressee);
		params.put("address", address);
		params.put("postCode", postCode);
		params.put("mobile", mobile);
		params.put("companyAddress", companyAddress);
		params.put("companyPhone", companyPhone);
		params.put("bank", bank);
		params.put("bankAccount", bankAccount);
		ApiHttpClient.get("http://api.college.example:8829/struts/mapi_xy/" + "saveInvoiceTitle.do", params, httpResponseHandler);
	}
	
	/**
	 * 保存个人抬头
	 * @param httpResponseHandler
	 */
	public static void saveInvoiceTitleP(String userId,String name,String address,
			String addressee, String isDefault,String postCode, String invoiceTitleId,
			TextHttpResponseHandler httpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);// 用户号
		params.put("name", name);
		// Personal titles use type "2" and send only the name, mailing fields, default flag and
		// invoiceTitleId.
		params.put("type", "2");
		params.put("addressee", addressee);
		params.put("address", address);
		params.put("isDefault", isDefault);
		params.put("postCode", postCode);
		params.put("invoiceTitleId", invoiceTitleId);
		ApiHttpClient.get("http://api.college.example:8829/struts/mapi_xy/" + "saveInvoiceTitle.do", params, httpResponseHandler);
	}
	
	/**
	 * Reads replies for both saveInvoiceTitleC and saveInvoiceTitleP; it passes rs and msg through
	 * raw without checking them.
	 */
	public static Map<String, Object> saveInvoiceTitleRsParse(String response) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject = JSONObject.parseObject(response);
		map.put("rs", jsonobject.get("rs"));
		map.put("msg", jsonobject.get("msg"));
		return map;
	}
	
	/**
	 * 删除发票
	 * @param userId
	 * @param invoiceTitleId
	 * @param httpResponseHandler
	 */
	public static void deleteInvoiceTitle(String userId,String invoiceTitleId,
			TextHttpResponseHandler httpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("invoiceTitleId", invoiceTitleId);
		// Deletion is done with a GET carrying the user id and title id.
		ApiHttpClient.get("http://api.college.example:8829/struts/mapi_xy/" + "deleteInvoiceTitle.do", params,
				httpResponseHandler);
	}
	
	public static Map<String, Object> deleteInvoiceTitleRsParse(String response)
			throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject = JSONObject.parseObject(response);
		map.put("rs", jsonobject.get("rs"));
		map.put("msg", jsonobject.get("msg"));

		return map;
	}
	
	/**
	 * 设置为默认
	 * @param userId
	 * @param invoiceTitleId
	 * @param httpResponseHandler
	 */
	public static void setDefaultInvoiceTitle(String userId,
			String invoiceTitleId, TextHttpResponseHandler httpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("invoiceTitleId", invoiceTitleId);
		ApiHttpClient.get("http://api.college.example:8829/struts/mapi_xy/" + "setDefaultInvoiceTitle.do",
				params, httpResponseHandler);
	}
	
	/**
	 * Like the other invoice-title parsers, this only passes rs and msg through raw; an absent key
	 * maps to null.
	 */
	public static Map<String, Object> setDefaultInvoiceTitleRsParse(
			String response) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject = JSONObject.parseObject(response);
		map.put("rs", jsonobject.get("rs"));
		map.put("msg", jsonobject.get("msg"));

		return map;
	}

}
