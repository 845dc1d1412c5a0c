/*
 * Saves one mock exam's score and pass flag for the logged-in user through a signed post, and
 * reads the reply's rs and msg as result and remark strings.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.LoginInfo;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 模拟考试成绩保存。
 */
public class AppQxTestApi {
	private static final String SAVE_EXAM_RESULT = "saveExamResult.do";

	public static void saveExamResult(LoginInfo loginInfo, String score, String isPass, String baseId,
			String cardType, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("userId", loginInfo == null ? "" : loginInfo.getUserId());
		params.put("score", score);
		params.put("isPass", isPass);
		params.put("baseId", baseId);
		params.put("cardType", cardType);
		// The sign is taken after all five fields are put, so a field added after this line would
		// not be covered by it.
		params.put("sign", ApiHttpClient.getSignXy(params));
		ApiHttpClient.post("http://api.college.example:8829/struts/mapi_xy/" + SAVE_EXAM_RESULT,
				params, handler);
	}

	/** result (1 = saved), remark. */
	public static Map<String, Object> saveExamResultRsParse(String response) {
		// A reply that is not JSON throws out of this method; nothing here turns it into an error
		// code.
		JSONObject json = JSONObject.parseObject(response);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("result", json.getString("rs"));
		map.put("remark", json.getString("msg"));
		return map;
	}
}
