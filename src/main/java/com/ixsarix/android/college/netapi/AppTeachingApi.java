/*
 * Builds the teaching screens' signed posts and turns their JSON replies into maps. Each request
 * starts from userParams, adds its own fields and goes out through post, which signs last. The
 * parsers start from resultMap, which gives result and rs with the same value, a non-null remark
 * and totalCount. Chapter lists pass through chapters and items, which give empty lists for
 * missing arrays, and the exam parsers fill testNum where the reply omits it.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.ExampleSubject;
import com.ixsarix.android.college.domain.HontOutInfo;
import com.ixsarix.android.college.domain.Interactive;
import com.ixsarix.android.college.domain.InteractiveChapter;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.MockExamination;
import com.ixsarix.android.college.domain.Viedo;
import com.ixsarix.android.college.domain.ViedoChapter;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教学接口：学时上报、视频、互动、讲解（错题讲解）、练习题、模拟考试。
 * Replies: result (String "1" = ok), remark, plus the named lists.
 */
public class AppTeachingApi {
	private static final String BASE = "http://api.college.example:8829/struts/mapi_xy/";

	/**
	 * Every request method of this class starts here, so userId is always the first field put;
	 * without a login it is sent empty.
	 */
	private static RequestParams userParams(LoginInfo loginInfo) {
		RequestParams params = new RequestParams();
		params.put("userId", loginInfo == null ? "" : loginInfo.getUserId());
		return params;
	}

	private static void post(String action, RequestParams params, TextHttpResponseHandler handler) {
		// Must run after every other field is put: getSignXy reads the parameters as they stand,
		// so a field added later would not be covered by the sign.
		params.put("sign", ApiHttpClient.getSignXy(params));
		ApiHttpClient.post(BASE + action, params, handler);
	}

	private static Map<String, Object> resultMap(JSONObject json) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Accepts both reply styles, result/remark when the reply has them and rs/msg otherwise,
		// so {"rs":1,"msg":"ok"} gives result "1" and remark "ok".
		String result = json.containsKey("result") ? json.getString("result") : json.getString("rs");
		String remark = json.containsKey("remark") ? json.getString("remark") : json.getString("msg");
		map.put("result", result);
		// The same code goes under rs as well, for callers that read that key.
		map.put("rs", result);
		map.put("remark", remark == null ? "" : remark);
		// totalCount stays null when the reply has no count.
		map.put("totalCount", json.getString("count"));
		return map;
	}

	/** The chapters of a video or interactive list (chapterList). */
	private static List<JSONObject> chapters(JSONObject json) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray arr = json.getJSONArray("chapterList");
		// The null check sits in the loop condition, so a reply without chapterList yields an
		// empty list instead of failing.
		for (int i = 0; arr != null && i < arr.size(); i++) {
			list.add(arr.getJSONObject(i));
		}
		return list;
	}

	/** The items of a chapter under key, read as beans of the given class. */
	private static <T> List<T> items(JSONObject chapter, String key, Class<T> type) {
		JSONArray v = chapter.getJSONArray(key);
		// The chapter's items are re-serialised and parsed as a list of the bean class; a missing
		// key gives an empty list.
		return v == null ? new ArrayList<T>() : JSON.parseArray(v.toJSONString(), type);
	}

	// ---------------- 学时 ----------------

	/** 上报学习时长（分钟）。 */
	public static void eidtTeachTime(LoginInfo loginInfo, String courseId, String joinId,
			String contentId, String minutes, TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		// The course id goes out under coursewareId and the minutes under dateCount.
		params.put("coursewareId", courseId);
		params.put("joinId", joinId);
		params.put("contentId", contentId);
		params.put("dateCount", minutes);
		post("editTeachTime.do", params, handler);
	}

	/** 上报考试课程学习时长（分钟）。 */
	public static void testTeachTime(LoginInfo loginInfo, String courseId, String minutes,
			TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		// Here the same id is sent as courseId, unlike eidtTeachTime.
		params.put("courseId", courseId);
		params.put("dateCount", minutes);
		post("testTeachTime.do", params, handler);
	}

	/**
	 * result, isEnroll ("1" when the course is a sign-up course), dateCountEnroll (minutes learnt),
	 * status (Integer, 1 when a red packet was won) and redPacketCost (Double).
	 */
	public static Map<String, Object> eidtTeachTimeRsparse(String response) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject json = JSONObject.parseObject(response);
			map.putAll(resultMap(json));
			// Missing isEnroll and dateCountEnroll read as "0", so callers can compare them
			// without a null check.
			map.put("isEnroll", json.getString("isEnroll") == null ? "0" : json.getString("isEnroll"));
			map.put("dateCountEnroll", json.getString("dateCountEnroll") == null ? "0" : json.getString("dateCountEnroll"));
			// status and redPacketCost are put only when present, so callers must allow for either
			// key being absent.
			if (json.get("status") != null) {
				map.put("status", json.getInteger("status"));
			}
			if (json.get("redPacketCost") != null) {
				map.put("redPacketCost", json.getDouble("redPacketCost"));
			}
		} catch (Exception e) {
			// On any failure result becomes "500" as a String, matching the String codes of
			// resultMap, and both counters are reset to "0".
			map.put("result", "500");
			map.put("isEnroll", "0");
			map.put("dateCountEnroll", "0");
			e.printStackTrace();
		}
		return map;
	}

	// ---------------- 视频 ----------------

	public static void getViedoList(LoginInfo loginInfo, String certType, int page, int rows,
			TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		params.put("certType", certType);
		params.put("page", String.valueOf(page));
		params.put("rows", String.valueOf(rows));
		post("getViedoList.do", params, handler);
	}

	/** cList: chapters with their videos; the first chapter of page 1 starts open. */
	public static Map<String, Object> getViedoListRsparse(int currentPage, String response) {
		JSONObject json = JSONObject.parseObject(response);
		Map<String, Object> map = resultMap(json);
		List<ViedoChapter> cList = new ArrayList<ViedoChapter>();
		for (JSONObject o : chapters(json)) {
			ViedoChapter chapter = new ViedoChapter();
			chapter.setChapterName(o.getString("chapterName"));
			chapter.setvList(items(o, "viedoList", Viedo.class));
			// isEmpty() holds only before the first add, which is how the first chapter is picked;
			// with currentPage 2 every chapter starts closed.
			chapter.setChoose(currentPage == 1 && cList.isEmpty());
			cList.add(chapter);
		}
		map.put("cList", cList);
		return map;
	}

	/** The id of a video is the last path segment of its url, without extension. */
	public static String getViedoId(String url) {
		if (url == null) {
			return "";
		}
		// lastIndexOf gives -1 when there is no slash, so the whole url is the name; the first dot
		// ends the id, so "a/b/clip.v2.mp4" gives "clip".
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.indexOf('.');
		// A dot at position 0 is not taken as a separator: ".mp4" is returned whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	// ---------------- 互动 ----------------

	public static void getInteractiveList(LoginInfo loginInfo, String skillType, String certCode,
			int page, int rows, TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		params.put("skillType", skillType);
		params.put("certCode", certCode);
		params.put("page", String.valueOf(page));
		params.put("rows", String.valueOf(rows));
		post("getInteractiveList.do", params, handler);
	}

	public static Map<String, Object> getInteractiveListRsParse(String response, int pageSize) throws Exception {
		JSONObject json = JSONObject.parseObject(response);
		Map<String, Object> map = resultMap(json);
		List<InteractiveChapter> cList = new ArrayList<InteractiveChapter>();
		for (JSONObject o : chapters(json)) {
			InteractiveChapter chapter = new InteractiveChapter();
			chapter.setChapterName(o.getString("chapterName"));
			chapter.setvList(items(o, "interactiveList", Interactive.class));
			// Unlike the video list, the first chapter starts open whatever the page.
			chapter.setChoose(cList.isEmpty());
			cList.add(chapter);
		}
		map.put("cList", cList);
		return map;
	}

	// ---------------- 讲解 ----------------

	public static void getErrorHontOutList(LoginInfo loginInfo, String cardType, String keyword,
			TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		params.put("cardType", cardType);
		params.put("keyword", keyword);
		post("getErrorHontOutList.do", params, handler);
	}

	/** hontoutList: groups, each with its listHontout. */
	public static Map<String, Object> getErrorHontOutListRsparse(String response) throws Exception {
		JSONObject json = JSONObject.parseObject(response);
		Map<String, Object> map = resultMap(json);
		JSONArray arr = json.getJSONArray("hontoutList");
		// A missing hontoutList gives an empty list; the groups are parsed straight into
		// HontOutInfo beans.
		map.put("hontoutList", arr == null ? new ArrayList<HontOutInfo>() : JSON.parseArray(arr.toJSONString(), HontOutInfo.class));
		return map;
	}

	// ---------------- 练习、模拟考试 ----------------

	/** 按序号取一道练习题：qtkey1 为题号（从 1 开始）。 */
	public static void getTestExercise(LoginInfo loginInfo, String courseId, String testType,
			String qtkey1, TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		params.put("courseId", courseId);
		params.put("testType", testType);
		// The question number goes out as testNo.
		params.put("testNo", qtkey1);
		post("getTestExercise.do", params, handler);
	}

	public static Map<String, Object> getTestExerciseRsParse(String response) {
		JSONObject json = JSONObject.parseObject(response);
		Map<String, Object> map = resultMap(json);
		JSONObject test = json.getJSONObject("test");
		// With no test object in the reply, exampleSubject is put as null.
		ExampleSubject subject = test == null ? null : JSON.toJavaObject(test, ExampleSubject.class);
		// Only a missing testNum is filled; the reply's count, say 50, then becomes the
		// denominator.
		if (subject != null && subject.getTestNum() == null) {
			subject.setTestNum(json.getString("count")); // the counter reads answered/testNum
		}
		map.put("exampleSubject", subject);
		return map;
	}

	public static void getMockExaminationList(LoginInfo loginInfo, String sessionSetId, String examType,
			String courseId, TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		params.put("sessionSetId", sessionSetId);
		params.put("examType", examType);
		params.put("courseId", courseId);
		post("getMockExamination.do", params, handler);
	}

	/** mockExamination and its questions split by testType: 1 single, 2 multiple, 3 judge. */
	public static Map<String, Object> getMockExaminationListRsParse(String response) {
		JSONObject json = JSONObject.parseObject(response);
		Map<String, Object> map = resultMap(json);
		JSONObject exam = json.getJSONObject("examination");
		// mockExamination is null when the reply has no examination object.
		map.put("mockExamination", exam == null ? null : JSON.toJavaObject(exam, MockExamination.class));
		List<ExampleSubject> single = new ArrayList<ExampleSubject>();
		List<ExampleSubject> multi = new ArrayList<ExampleSubject>();
		List<ExampleSubject> judge = new ArrayList<ExampleSubject>();
		JSONArray arr = json.getJSONArray("testList");
		if (arr != null) {
			// Any testType other than "2" or "3", including a missing one, lands in the single
			// list.
			for (ExampleSubject s : JSON.parseArray(arr.toJSONString(), ExampleSubject.class)) {
				if ("2".equals(s.getTestType())) {
					multi.add(s);
				} else if ("3".equals(s.getTestType())) {
					judge.add(s);
				} else {
					single.add(s);
				}
			}
		}
		// This pass runs after the split so each list's size is final: with 10 single, 5 multiple
		// and 0 judge questions, singles without testNum get "10" and multiples "5".
		for (List<ExampleSubject> type : Arrays.asList(single, multi, judge)) {
			for (ExampleSubject s : type) { // the counter reads answered/testNum, the questions of the type
				if (s.getTestNum() == null) {
					s.setTestNum(String.valueOf(type.size()));
				}
			}
		}
		map.put("exampleSubjectSingleList", single);
		map.put("exampleSubjectMultiList", multi);
		map.put("exampleSubjectJudgeList", judge);
		return map;
	}
}
