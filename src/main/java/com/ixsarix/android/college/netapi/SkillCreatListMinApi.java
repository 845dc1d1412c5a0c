/*
 * Fetches a user's skill certificate classes with their state, and the small classes of one
 * certificate with their coursewares. Each request has a matching parser. Both parsers URL-decode
 * the reply text as UTF-8 before reading it as JSON, unlike the other parsers shown here.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.SkillCertBean;
import com.ixsarix.android.college.domain.SkillCoursewares;
import com.ixsarix.android.college.domain.SkillSmallCertBean;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 技能证书：证书大类及状态、某一证书下的小类及其课件。
 */
public class SkillCreatListMinApi {
	private static final String BASE = "http://api.college.example:8829/struts/mapi_xy/";
	private static final String SKILL_STATE_LIST = "getSkillStateList.do";
	private static final String SKILL_SMALL_LIST = "getSkillSmallList.do";

	public static void getSkillStateList(String userId, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		// sign comes last, computed from params once userId is in them.
		params.put("sign", ApiHttpClient.getSignXy(params));
		ApiHttpClient.post(BASE + SKILL_STATE_LIST, params, handler);
	}

	/** skillCreaLists: the certificate classes (courseId, name, icon, state). */
	public static Map<String, Object> getSkillStateListRsParse(String response) throws UnsupportedEncodingException {
		// URLDecoder turns each %XX sequence back into bytes and each '+' into a space, so a
		// literal plus in the reply text reads as a space. A malformed % sequence throws
		// IllegalArgumentException.
		JSONObject json = JSONObject.parseObject(URLDecoder.decode(response, "UTF-8"));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("rs", json.getInteger("rs"));
		JSONArray arr = json.getJSONArray("skillList");
		// A missing skillList gives an empty list, not null.
		map.put("skillCreaLists", arr == null ? new ArrayList<SkillCertBean>()
				: JSON.parseArray(arr.toJSONString(), SkillCertBean.class));
		return map;
	}

	public static void getSkillSmallList(String courseId, String userId, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("courseId", courseId);
		params.put("userId", userId);
		params.put("sign", ApiHttpClient.getSignXy(params));
		ApiHttpClient.post(BASE + SKILL_SMALL_LIST, params, handler);
	}

	/** skillSmallCertBean: the small classes (courseId, courseName, state) with their coursewares. */
	public static Map<String, Object> getSkillSmallListRsParse(String response) throws UnsupportedEncodingException {
		JSONObject json = JSONObject.parseObject(URLDecoder.decode(response, "UTF-8"));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("rs", json.getInteger("rs"));
		List<SkillSmallCertBean> list = new ArrayList<SkillSmallCertBean>();
		JSONArray arr = json.getJSONArray("minList");
		if (arr != null) {
			for (int i = 0; i < arr.size(); i++) {
				JSONObject o = arr.getJSONObject(i);
				SkillSmallCertBean bean = new SkillSmallCertBean();
				bean.setCourseId(o.getString("courseId"));
				bean.setCourseName(o.getString("courseName"));
				// state is kept as the string served, not converted to a number.
				bean.setState(o.getString("state"));
				JSONArray cw = o.getJSONArray("coursewares");
				// A small class without coursewares gets an empty list, so callers can iterate
				// every bean's list.
				bean.setSkillCoursewaresList(cw == null ? new ArrayList<SkillCoursewares>()
						: JSON.parseArray(cw.toJSONString(), SkillCoursewares.class));
				list.add(bean);
			}
		}
		map.put("skillSmallCertBean", list);
		return map;
	}
}
