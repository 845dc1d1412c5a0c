/*
 * Fetches a user's certificates for one skill type through a signed post. getCertInfoRsparse reads
 * the reply into a map holding the user's certificates, every certificate of the type and a count.
 * Parse errors are not caught here; they reach the caller of getCertInfoRsparse.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.Certificate;
import com.ixsarix.android.college.domain.LoginInfo;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电工证书：某一技能类别下的全部证书与已取得的证书。
 */
public class AppElecCertApi {
	private static final String CERT_INFO = "getElecCertInfo.do";

	public static void getCertInfo(LoginInfo loginInfo, String skillType, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// Without a login the userId is sent empty and the request still goes out.
		params.put("userId", loginInfo == null ? "" : loginInfo.getUserId());
		params.put("skillType", skillType);
		params.put("sign", ApiHttpClient.getSignXy(params));
		ApiHttpClient.post("http://api.college.example:8829/struts/mapi_xy/" + CERT_INFO,
				params, handler);
	}

	/** result, remark, certCount, elecCerts (the user's), allCerts. */
	public static Map<String, Object> getCertInfoRsparse(String response) throws Exception {
		JSONObject json = JSONObject.parseObject(response);
		Map<String, Object> map = new HashMap<String, Object>();
		// Unlike ActivityCenterApi, result is kept as the String form of rs.
		map.put("result", json.getString("rs"));
		map.put("remark", json.getString("msg"));
		JSONArray elec = json.getJSONArray("elecCerts");
		JSONArray all = json.getJSONArray("allCerts");
		List<Certificate> elecCerts = elec == null ? new ArrayList<Certificate>() : JSON.parseArray(elec.toJSONString(), Certificate.class);
		map.put("elecCerts", elecCerts);
		map.put("allCerts", all == null ? new ArrayList<Certificate>() : JSON.parseArray(all.toJSONString(), Certificate.class));
		// When the reply has no certCount, the count is the size of the user's list, so three
		// parsed certificates give "3".
		map.put("certCount", json.getString("certCount") == null ? String.valueOf(elecCerts.size()) : json.getString("certCount"));
		return map;
	}
}
