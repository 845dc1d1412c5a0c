/*
 * Requests the signed, paged lists of coursewares a user has joined or collected, and turns either
 * reply into one map. The two lists share one request helper and one parser.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.MyJoinCourseList;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我参加的课程、我收藏的课程（分页）。
 */
public class MyJoinCourseListApi {
	private static final String BASE = "http://api.college.example:8829/struts/mapi_xy/";
	private static final String JOIN_LIST = "getCoursewareJoinList.do";
	private static final String COLLECTION_LIST = "getCoursewareCollectionList.do";

	/**
	 * Puts userId, page and rows, then adds sign, computed by getSignXy from params that already
	 * hold those three. Only the action name tells the two lists apart.
	 */
	private static void list(String action, String userId, int page, int rows, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("page", page);
		params.put("rows", rows);
		params.put("sign", ApiHttpClient.getSignXy(params));
		ApiHttpClient.post(BASE + action, params, handler);
	}

	public static void getCoursewareJoinList(String userId, int page, int rows, TextHttpResponseHandler handler) {
		list(JOIN_LIST, userId, page, rows, handler);
	}

	public static void getCoursewareCollectionList(String userId, int page, int rows, TextHttpResponseHandler handler) {
		list(COLLECTION_LIST, userId, page, rows, handler);
	}

	/** rs, count, coursewareinfo: the rows of coursewares. */
	private static Map<String, Object> parse(String response) {
		JSONObject json = JSONObject.parseObject(response);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("rs", json.getInteger("rs"));
		// A missing count becomes 0, while a missing rs stays null.
		map.put("count", json.getInteger("count") == null ? 0 : json.getInteger("count"));
		JSONArray arr = json.getJSONArray("coursewares");
		// Without a coursewares array the list is empty rather than null, so callers can iterate
		// over it directly.
		List<MyJoinCourseList> list = arr == null ? new ArrayList<MyJoinCourseList>()
				: JSON.parseArray(arr.toJSONString(), MyJoinCourseList.class);
		map.put("coursewareinfo", list);
		return map;
	}

	public static Map<String, Object> getCoursewareJoinListRsParse(String response) {
		return parse(response);
	}

	public static Map<String, Object> getCoursewareCollectionListRsParse(String response) {
		return parse(response);
	}
}
