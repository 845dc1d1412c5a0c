/*
 * Builds signed requests for messages, red packets, exams and exam plans, and turns the JSON
 * replies into maps. Each request method fills RequestParams with user, filter and paging fields,
 * adds a "sign" computed by ApiHttpClient.getSignXy from the fields already put, and posts through
 * ApiHttpClient with the caller's TextHttpResponseHandler. Each paired RsParse method takes the
 * response text and returns a Map keyed by "rs", "msg", "count" and a list entry. The list entry's
 * key differs per parser.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.EnterExambean;
import com.ixsarix.android.college.domain.ExamPlanbean;
import com.ixsarix.android.college.domain.Exambean;
import com.ixsarix.android.college.domain.MsgList;
import com.ixsarix.android.college.domain.RedPackageBean;
import com.ixsarix.android.college.utils.StringUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XYMsgListApi {
	private static final String MSG_LIST = "getAppMessageList.do";

	// 获取消息列表
	public static void getMsgList(String userid, int rows, int page,
			TextHttpResponseHandler handler) throws Exception {
		RequestParams params = new RequestParams();
		params.put("userId", userid);
		params.put("rows", rows);
		params.put("page", page);
		// The sign is computed from the fields put so far, so it must stay last: a field added
		// after this line would not be covered by the signature.
		params.put("sign", ApiHttpClient.getSignXy(params));
		ApiHttpClient.post("http://xy.example:8829/struts/mapi_xy/" + MSG_LIST, params, handler);
	}

	/**
	 * The loop runs only when rs is 1. Any other rs returns just "rs" and "msg", with no
	 * "msgLists" or "count" keys. Exceptions are caught here, so a failure returns the list as far
	 * as it was filled, with rs and count as far as they were read.
	 */
	public static Map<String, Object> getMsgListRsParse(String response)
			throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		List<MsgList> msgLists = new ArrayList<MsgList>();
		int rs = 0;
        int count = 1;
		List<JSONObject> jsonArray = new ArrayList<JSONObject>();
		try {
			// The reply is URL-decoded as UTF-8 before parsing; a '%' not followed by two hex
			// digits makes decode throw, which leaves rs 0, count 1 and an empty list.
			JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(response,"UTF-8"));
			// A missing "rs" comes back as null, and unboxing it into the int throws, so the catch
			// below applies with rs still 0.
			rs = jsonResult.getInteger("rs");
            // A missing count leaves count at 1.
            Integer countValue = jsonResult.getInteger("count");
            if (countValue != null) count = countValue;
			if (rs == 1) {
				JSONArray jsonarray = jsonResult.getJSONArray("activitys");
				if (jsonarray != null && jsonarray.size() > 0) {
					for (int i = 0; i < jsonarray.size(); i++) {
						JSONObject jsonObject = (JSONObject) jsonarray.get(i);
						MsgList msgList = new MsgList();
						// Appending "" turns a numeric 2 or a string "2" into "2", and a missing
						// key into "null", so the equals checks below work on either type.
						msgList.setActivityType(jsonObject.get("activityType")+"");
						// Type "2" takes its id from coursewareId; every other type, for example
						// "1", takes it from activityId.
						msgList.setCoursewareId(
								(jsonObject.get("activityType")+"").equals("2")?
										(String)jsonObject.get("coursewareId"):
										(String)jsonObject.get("activityId"));
						// Only type "1" carries HTML; every other type stores the string "0".
						msgList.setContentHtml(
								(jsonObject.get("activityType")+"").equals("1")?
										(String)jsonObject.get("contentHtml"):"0");
						// These String casts throw ClassCastException if the server sends a
						// number, which ends the loop and keeps only the entries added before it.
						msgList.setTitle((String) jsonObject.get("title"));
						msgList.setFileOne((String) jsonObject.get("fileOne"));
						msgList.setReleaseDate((String) jsonObject.get("pushDate"));
						msgLists.add(msgList);
					}
				}
			} else {
				// The error branch returns early, so callers must check rs before reading
				// "msgLists".
				String msg = (String) jsonResult.get("msg");
				map.put("rs", rs);
				map.put("msg", msg);
				return map;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		map.put("msgLists", msgLists);
		// The stored count is the server count as returned.
		map.put("count", count);
		map.put("rs", rs);
		return map;
	}

	// 获取我的红包列表
	public static void getMyRedPacketList(String userid, int rows, int page,
										  TextHttpResponseHandler handler) throws Exception {
		RequestParams params = new RequestParams();
		params.put("userId", userid);
		params.put("rows", rows);
		params.put("page", page);
		params.put("sign", ApiHttpClient.getSignXy(params));
		ApiHttpClient.post("http://xy.example:8829/struts/mapi_xy/" + "getMyRedPacketList.do", params, handler);
	}

	/**
	 * Unlike getMsgListRsParse, the reply is not URL-decoded and nothing is caught, so malformed
	 * JSON throws to the caller. fastjson maps the "rows" array onto RedPackageBean, and rs and
	 * msg are copied as raw objects.
	 */
	public static Map<String, Object> getMyRedPacketListRsParse(String response)
			throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject=JSONObject.parseObject(response);
		List<RedPackageBean> redPackageBeans = JSONObject.parseArray(jsonobject.getString("rows"),
				RedPackageBean.class);
		map.put("redPackageBean", redPackageBeans);
		map.put("rs", jsonobject.get("rs"));
		map.put("msg", jsonobject.get("msg"));
		return map;
	}

	// 获取我的考试列表
	public static void getMyTestList(String userid,String courseName, String type, int rows, int page,
			TextHttpResponseHandler handler) throws Exception {
		RequestParams params = new RequestParams();
		params.put("userId", userid);
		params.put("type", type);
		params.put("rows", rows);
		params.put("page", page);
		params.put("courseName", courseName);
		params.put("sign", ApiHttpClient.getSignXy(params));
		ApiHttpClient.post("http://xy.example:8829/struts/mapi_xy/" + "getMyTestList.do", params, handler);
	}
	// 按课程获取我的考试列表
	public static void getMyTestListByCourseIdMid(String courseIdMid,String userid,String courseName, String type, int rows, int page,
			TextHttpResponseHandler handler) throws Exception {
		RequestParams params = new RequestParams();
		params.put("userId", userid);
		params.put("type", type);
		params.put("rows", rows);
		params.put("page", page);
		params.put("courseName", courseName);
		// courseIdMid is sent only when non-empty. Because it is put before the sign, it is
		// covered by the signature whenever it is present.
		if(!StringUtil.isEmpty(courseIdMid)){
			params.put("courseIdMid", courseIdMid);
		}
		params.put("sign", ApiHttpClient.getSignXy(params));
		// Same endpoint as getMyTestList; the only difference is the optional courseIdMid filter.
		ApiHttpClient.post("http://xy.example:8829/struts/mapi_xy/" + "getMyTestList.do", params, handler);
	}

	/**
	 * count, rs and msg are stored as the raw JSON values, so a caller must cast them itself.
	 * Parse errors propagate.
	 */
	public static Map<String, Object> getMyTestListRsParse(String response)
			throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject=JSONObject.parseObject(response);
		List<Exambean> exambeanList=JSONObject.parseArray(jsonobject.getString("rows"), Exambean.class);
		map.put("exambeanList", exambeanList);
		map.put("count", jsonobject.get("count"));
		map.put("rs", jsonobject.get("rs"));
		map.put("msg", jsonobject.get("msg"));
		return map;
	}

	// 获取我的考试计划列表
	public static void getMyTestPlanList(String siteId,String courseIdMin, int rows, int page,
			TextHttpResponseHandler handler) throws Exception {
		RequestParams params = new RequestParams();
		params.put("siteId", siteId);
		params.put("rows", rows);
		params.put("page", page);
		params.put("courseIdMin", courseIdMin);
		params.put("sign", ApiHttpClient.getSignXy(params));
		ApiHttpClient.post("http://xy.example:8829/struts/mapi_xy/" + "getSitePlanList.do", params, handler);
	}

	public static Map<String, Object> getMyTestPlanListRsParse(String response)
			throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject=JSONObject.parseObject(response);
		// The plan list is read from "sitePlanMap" rather than "rows" but stored under
		// "exambeanList", the same key the test-list parsers use.
		List<ExamPlanbean> exambeanList=JSONObject.parseArray(jsonobject.getString("sitePlanMap"), ExamPlanbean.class);
		map.put("exambeanList", exambeanList);
		map.put("count", jsonobject.get("count"));
		map.put("rs", jsonobject.get("rs"));
		map.put("msg", jsonobject.get("msg"));
		return map;
	}

	//考试计划中企业公开考试列表
	public static void getCompanyTestList(String userid, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("userId", userid);
		params.put("sign", ApiHttpClient.getSignXy(params));
		ApiHttpClient.post("http://xy.example:8829/struts/mapi_xy/" + "getCompanyTestList.do", params, handler);
	}

	public static Map<String, Object> getCompanyTestListRsParse(String response)
			throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject=JSONObject.parseObject(response);
		// Rows map onto EnterExambean; the keys match the other exam parsers, so callers read them
		// the same way.
		List<EnterExambean> exambeanList=JSONObject.parseArray(jsonobject.getString("rows"), EnterExambean.class);
		map.put("exambeanList", exambeanList);
		map.put("count", jsonobject.get("count"));
		map.put("rs", jsonobject.get("rs"));
		map.put("msg", jsonobject.get("msg"));
		return map;
	}
}
