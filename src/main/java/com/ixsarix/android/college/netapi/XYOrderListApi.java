/*
 * Fetches a user's orders of one orderType with a signed GET and parses the URL-decoded reply into
 * a map of "rs", "count", "msg" and a MyJoinCourseList list under "coursewareinfo".
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.MyJoinCourseList;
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

public class XYOrderListApi {
	private static final String USER_COURSE_MANAGER = "getOrderList.do?";

	public static void getOrderList(int orderType, String userid, int rows, int page,
			TextHttpResponseHandler handler) throws Exception {
		RequestParams params = new RequestParams();
		params.put("userId", userid);
		params.put("rows", rows);
		params.put("page", page);
		params.put("orderType", orderType);
		params.put("sign", ApiHttpClient.getSignXy(params));
		// This uses GET, unlike the POST calls in XYMsgListApi; the sign is again put after every
		// other field.
		ApiHttpClient.get("http://xy.example:8829/struts/mapi_xy/" + USER_COURSE_MANAGER, params, handler);
	}

	/**
	 * Only UnsupportedEncodingException is caught, so a missing "rs", a missing required order
	 * field or bad JSON throws out to the caller. A null parse result gives a map holding only the
	 * empty "coursewareinfo" list.
	 */
	public static Map<String, Object> getOrderListRsParse(String response) {
		Map<String, Object> map = new HashMap<String, Object>();
		List<MyJoinCourseList> myCourseManagerList = new ArrayList<MyJoinCourseList>();
		try {
			JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(response, "UTF-8"));
			if (jsonResult != null) {
				int rs = Integer.parseInt(jsonResult.get("rs").toString());
				// count falls back to 0 when missing or non-numeric, whereas getMsgListRsParse
				// defaults it to 1.
				int count = 0;
				try {
					count = Integer.parseInt(jsonResult.get("count").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				map.put("rs", rs);
				map.put("count", count);
				if (rs == 1) {
					JSONArray courseWaresArray = jsonResult.getJSONArray("orders");
					if (courseWaresArray != null) {
						for (int i = 0; i < courseWaresArray.size(); i++) {
							JSONObject joCourseWares = (JSONObject) courseWaresArray.get(i);
							MyJoinCourseList myJoinCourseList = new MyJoinCourseList();
							// coursewareId, coursewareName, joinId, file and coursewareCost are
							// required; calling toString on a missing one throws
							// NullPointerException out of the method.
							myJoinCourseList.setCoursewareId(joCourseWares.get("coursewareId").toString());
							myJoinCourseList.setCoursewareName(joCourseWares.get("coursewareName").toString());
							myJoinCourseList.setJoinId(joCourseWares.get("joinId").toString());
							myJoinCourseList.setFile(joCourseWares.get("file").toString());
							// The cost is parsed from its text through BigDecimal, then stored as
							// a double; for example "12.50" becomes 12.5.
							BigDecimal coursewareCost = new BigDecimal(joCourseWares.get("coursewareCost").toString());
							myJoinCourseList.setCoursewareCost(coursewareCost.doubleValue());
							// payDetailId, state and joinUser are optional: each one that is
							// missing is logged and left unset, and the entry is still added.
							try {
								myJoinCourseList.setPayDetailId(joCourseWares.get("payDetailId").toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								myJoinCourseList.setState(joCourseWares.get("state").toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								myJoinCourseList.setJoinUser(joCourseWares.get("joinUser").toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
							myCourseManagerList.add(myJoinCourseList);
						}
					}
				} else {
					// In the error branch "msg" is required, and "coursewareinfo" stays an empty
					// list.
					String msg = jsonResult.get("msg").toString();
					map.put("msg", msg);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		map.put("coursewareinfo", myCourseManagerList);
		return map;
	}
}
