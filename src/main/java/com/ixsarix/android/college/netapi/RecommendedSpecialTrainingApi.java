/*
 * Asks for the recommended coursewares under one top course class. The reply is turned into a list
 * of middle classes, each with its coursewares parsed into beans.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.MidRecommendspecialTrainingBean;
import com.ixsarix.android.college.domain.RecommendspecialTrainingBean;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐专项培训：一个大类下的中类及各中类的课件。
 */
public class RecommendedSpecialTrainingApi {
	private static final String KEJIAN_ACTIVITY = "getRecommendCourseList.do";

	public static void getKejianActivity(String bigCourseId, String userId, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("courseId", bigCourseId);
		params.put("userId", userId);
		// sign is added after courseId and userId, so getSignXy gets params that already hold
		// both.
		params.put("sign", ApiHttpClient.getSignXy(params));
		ApiHttpClient.post("http://api.college.example:8829/struts/mapi_xy/" + KEJIAN_ACTIVITY,
				params, handler);
	}

	/** rs, msg, midRecList: the middle classes with their coursewares (midList[{courseId,name,testType,coursewares}]). */
	public static Map<String, Object> getKejianActivityRsParse(String response) throws Exception {
		JSONObject json = JSONObject.parseObject(response);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("rs", json.getInteger("rs"));
		map.put("msg", json.getString("msg"));
		List<MidRecommendspecialTrainingBean> midRecList = new ArrayList<MidRecommendspecialTrainingBean>();
		// A missing midList gives an empty midRecList. rs can still be null, since getInteger
		// returns null for a missing key.
		JSONArray arr = json.getJSONArray("midList");
		if (arr != null) {
			for (int i = 0; i < arr.size(); i++) {
				JSONObject o = arr.getJSONObject(i);
				MidRecommendspecialTrainingBean mid = new MidRecommendspecialTrainingBean();
				mid.setCourseId(o.getString("courseId"));
				mid.setName(o.getString("name"));
				// getIntValue turns a missing testType into 0.
				mid.setTestType(o.getIntValue("testType"));
				JSONArray cw = o.getJSONArray("coursewares");
				// A middle class without coursewares gets an empty list, so every bean in
				// midRecList carries a non-null list.
				mid.setRecommendspecialTrainingBeanList(cw == null ? new ArrayList<RecommendspecialTrainingBean>()
						: JSON.parseArray(cw.toJSONString(), RecommendspecialTrainingBean.class));
				midRecList.add(mid);
			}
		}
		map.put("midRecList", midRecList);
		return map;
	}
}
