/*
 * Sends the signed requests of the older home page and parses their replies. These cover the home
 * data in four lists, the course password check, the pictures of the course classes, and reports
 * of an online user, either in general or for one product. Each request method puts its
 * parameters, adds sign last and posts through ApiHttpClient with the caller's handler. Each
 * RsParse method turns the reply text of the matching request into a map keyed by rs, msg or list
 * names.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.CoursePicMap;
import com.ixsarix.android.college.domain.HomePlayImg;
import com.ixsarix.android.college.domain.HotlList;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.NewCourseList;
import com.ixsarix.android.college.domain.OvertList;
import com.ixsarix.android.college.utils.StringUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 旧版首页数据：公开课、热门课程、课程分类图片、课程密码校验、在线用户上报。
 */
public class XyHomeDataApi {
	private static final String BASE = "http://api.college.example:8829/struts/mapi_xy/";
	private static final String INIT_DATA = "getHomeData.do";
	private static final String COURSE_PIV = "getCoursePiv.do";
	private static final String PICTURE_LIST = "getCoursePictureList.do";
	private static final String LIVE_USER = "uploadLiveUser.do";
	private static final String PRODUCT_LIVE_USER = "uploadProductLiveUser.do";

	/** 首页数据；type 0 为全部。 */
	public static void initData(int type, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// type goes out as a string, and sign is computed after it is put.
		params.put("type", String.valueOf(type));
		params.put("sign", ApiHttpClient.getSignXy(params));
		ApiHttpClient.post(BASE + INIT_DATA, params, handler);
	}

	/** rs, msg, overtList (公开课), hotList (热门课程), newCourseInfoList (最新课程), homePlayImgList (首页轮播图). */
	public static Map<String, Object> initDataRsParse(String response) throws Exception {
		JSONObject json = JSONObject.parseObject(response);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("rs", json.getInteger("rs"));
		map.put("msg", json.getString("msg"));
		// Each of the four arrays is parsed on its own, and a missing one gives an empty list, so
		// one absent section leaves the others intact.
		JSONArray overt = json.getJSONArray("overtList");
		JSONArray hot = json.getJSONArray("hotList");
		JSONArray newest = json.getJSONArray("newCourseInfoList");
		JSONArray play = json.getJSONArray("homePlayImgList");
		map.put("overtList", overt == null ? new ArrayList<OvertList>() : JSON.parseArray(overt.toJSONString(), OvertList.class));
		map.put("hotList", hot == null ? new ArrayList<HotlList>() : JSON.parseArray(hot.toJSONString(), HotlList.class));
		map.put("newCourseInfoList", newest == null ? new ArrayList<NewCourseList>() : JSON.parseArray(newest.toJSONString(), NewCourseList.class));
		map.put("homePlayImgList", play == null ? new ArrayList<HomePlayImg>() : JSON.parseArray(play.toJSONString(), HomePlayImg.class));
		return map;
	}

	/** 课程密码校验：rs 1 为通过。 */
	public static void getCoursePiv(String courseId, String userId, String coursePass,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("courseId", courseId);
		params.put("userId", userId);
		params.put("coursePass", coursePass);
		// All three values are in params before getSignXy sees them.
		params.put("sign", ApiHttpClient.getSignXy(params));
		ApiHttpClient.post(BASE + COURSE_PIV, params, handler);
	}

	public static Map<String, Object> getCoursePivIsParse(String response) throws java.io.UnsupportedEncodingException {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject json = JSONObject.parseObject(response);
		map.put("rs", json.getInteger("rs"));
		// msg is "" when StringUtil.isEmpty reports it empty, so callers can show it without a
		// null check; rs stays null when it is absent.
		map.put("msg", StringUtil.isEmpty(json.getString("msg")) ? "" : json.getString("msg"));
		return map;
	}

	public static void getPictureList(LoginInfo loginInfo, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// A null loginInfo sends an empty userId here, unlike uploadLiveUser below, which reads
		// loginInfo directly.
		params.put("userId", loginInfo == null ? "" : loginInfo.getUserId());
		params.put("sign", ApiHttpClient.getSignXy(params));
		ApiHttpClient.post(BASE + PICTURE_LIST, params, handler);
	}

	/** courseMapList: the pictures of the course classes, by code. */
	public static Map<String, Object> getPictureListRsParse(String response) {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject json = JSONObject.parseObject(response);
		map.put("rs", json.getInteger("rs"));
		JSONArray arr = json.getJSONArray("courseMap");
		// Without a courseMap array the list is empty rather than null.
		List<CoursePicMap> list = arr == null ? new ArrayList<CoursePicMap>()
				: JSON.parseArray(arr.toJSONString(), CoursePicMap.class);
		map.put("courseMapList", list);
		return map;
	}

	public static void uploadLiveUser(LoginInfo loginInfo, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// loginInfo must not be null, as getUserId is called on it directly.
		params.put("userId", loginInfo.getUserId());
		params.put("sign", ApiHttpClient.getSignXy(params));
		ApiHttpClient.post(BASE + LIVE_USER, params, handler);
	}

	public static Map<String, Object> uploadLiveUserRsParse(String response) {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject json = JSONObject.parseObject(response);
		map.put("rs", json.getInteger("rs"));
		map.put("msg", json.getString("msg"));
		return map;
	}

	public static void uploadProductLiveUser(LoginInfo loginInfo, String productCode,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("userId", loginInfo.getUserId());
		params.put("productCode", productCode);
		params.put("sign", ApiHttpClient.getSignXy(params));
		ApiHttpClient.post(BASE + PRODUCT_LIVE_USER, params, handler);
	}

	public static Map<String, Object> uploadProductLiveUserRsParse(String response) {
		// The product report's reply is read by the same parser as the plain live-user report,
		// giving rs and msg.
		return uploadLiveUserRsParse(response);
	}
}
