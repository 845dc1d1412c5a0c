/*
 * Sends a signed form post for one page of activities. getActivitiesRsParse then reads the reply
 * in the handler into a map of result code, message and activity beans.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.ElecActivity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动中心：活动列表（分页）。
 */
public class ActivityCenterApi {
	private static final String ACTIVITY_LIST = "getActivityList.do";

	public static void getActivities(int page, int rows, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("rows", rows);
		// The sign is computed before it is put, so it covers page and rows but not itself.
		params.put("sign", ApiHttpClient.getSignXy(params));
		ApiHttpClient.post("http://api.college.example:8829/struts/mapi_xy/" + ACTIVITY_LIST,
				params, handler);
	}

	/** result (Integer, 1 = ok), msg, activities. */
	public static Map<String, Object> getActivitiesRsParse(String response) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject json = JSONObject.parseObject(response);
			map.put("result", json.getInteger("rs"));
			map.put("msg", json.getString("msg"));
			// The reply spells the array activitys; when it is absent the map gets an empty list
			// rather than null.
			JSONArray arr = json.getJSONArray("activitys");
			map.put("activities", arr == null ? new ArrayList<ElecActivity>()
					: JSON.parseArray(arr.toJSONString(), ElecActivity.class));
		} catch (Exception e) {
			// Any exception replaces result with the Integer 500, and keys put before the failure
			// stay in the map.
			map.put("result", 500);
			e.printStackTrace();
		}
		return map;
	}
}
