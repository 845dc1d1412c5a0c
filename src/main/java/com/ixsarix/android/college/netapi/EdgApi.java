/*
 * Builds the signed form posts of the wallet, bank account, coupon, authentication, order payment
 * and user screens, and turns their replies into maps. Every request starts from userParams, which
 * carries the login fields, and leaves through post, which signs it last. Replies are URL-decoded
 * before JSON parsing, then read through rsMsg (Integer rs and msg) or resultRemark (String result
 * and remark). Some parsers throw on an unreadable reply; others catch and return code 500 through
 * unreadable or safeResultRemark.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.ixsarix.android.college.domain.Bank;
import com.ixsarix.android.college.domain.DisCount;
import com.ixsarix.android.college.domain.ElecSkill;
import com.ixsarix.android.college.domain.LoginEDGInfo;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.PayDeatilInfo;
import com.ixsarix.android.college.domain.PayInfo;
import com.ixsarix.android.college.utils.MD5;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电工通（EDG）接口：钱包、积分、银行账户、优惠券、认证、工单支付与评价、用户信息。
 * Requests are signed loopj posts to the mapi host; replies carry either rs/msg (Integer code) or
 * result/remark (String code), as each caller reads them.
 */
public class EdgApi {
	private static final String BASE = "http://mapi.example/mapi";

	/**
	 * loginInfo must not be null, since its getters are called directly; the stored password is
	 * sent as its MD5 digest under loginPwd.
	 */
	private static RequestParams userParams(LoginInfo loginInfo) {
		RequestParams params = new RequestParams();
		params.put("accesskey", "build");
		params.put("accesspwd", "");
		params.put("userId", loginInfo.getUserId());
		params.put("loginName", loginInfo.getLoginName());
		params.put("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		return params;
	}

	private static void post(String action, RequestParams params, TextHttpResponseHandler handler) {
		// Uses getSign where the teaching classes use getSignXy, which returns the same digest; it
		// is taken before sign is put, so it covers every field the caller put.
		params.put("sign", ApiHttpClient.getSign(params));
		// Base and action are joined with File.separator, which is the slash on Android.
		ApiHttpClient.post(BASE + File.separator + action, params, handler);
	}

	private static JSONObject parse(String response) throws Exception {
		// The reply text is URL-decoded as UTF-8 before JSON parsing, so %7B%22rs%22%3A1%7D
		// becomes {"rs":1} and a plus sign becomes a space; a malformed percent sequence throws.
		return JSONObject.parseObject(URLDecoder.decode(response, "UTF-8"));
	}

	/** rs (Integer) and msg. */
	private static Map<String, Object> rsMsg(JSONObject json) {
		Map<String, Object> map = new HashMap<String, Object>();
		// getInteger leaves rs null when the reply has none, so callers unboxing it to an int must
		// check for null first.
		map.put("rs", json.getInteger("rs"));
		map.put("msg", json.getString("msg"));
		return map;
	}

	/** rs 500 and an empty msg: the reply could not be read. */
	private static Map<String, Object> unreadable() {
		Map<String, Object> map = new HashMap<String, Object>();
		// 500 is an Integer here to match the type rsMsg gives rs.
		map.put("rs", 500);
		map.put("msg", "");
		return map;
	}

	/** result and remark as strings; a reply in the rs/msg form gives the same values. */
	private static Map<String, String> resultRemark(JSONObject json) {
		Map<String, String> map = new HashMap<String, String>();
		// result falls back to rs only when the key result is absent, so {"rs":1,"msg":"ok"} gives
		// result "1" and remark "ok".
		map.put("result", json.containsKey("result") ? json.getString("result") : json.getString("rs"));
		map.put("remark", json.containsKey("remark") ? json.getString("remark") : json.getString("msg"));
		return map;
	}

	/** As resultRemark, with result 500 when the reply can't be read. */
	private static Map<String, String> safeResultRemark(String response) {
		try {
			// Any failure, in decoding or parsing, gives result "500" and an empty remark as
			// Strings, and nothing is thrown.
			return resultRemark(parse(response));
		} catch (Exception e) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("result", "500");
			map.put("remark", "");
			return map;
		}
	}

	// ---------------- 登录、验证码、密码 ----------------

	public static Map<String, Object> loginRsParse(String response) throws Exception {
		JSONObject json = parse(response);
		Map<String, Object> map = rsMsg(json);
		// loginInfo is put only when the reply has an info object; otherwise the key is absent.
		if (json.getJSONObject("info") != null) {
			map.put("loginInfo", JSON.toJavaObject(json.getJSONObject("info"), LoginEDGInfo.class));
		}
		return map;
	}

	public static Map<String, Object> getValidatCodeRsParse(String response) throws Exception {
		// These three parsers share rsMsg and let decoding or parsing errors reach the caller.
		return rsMsg(parse(response));
	}

	public static Map<String, Object> setPwdRsParse(String response) throws Exception {
		return rsMsg(parse(response));
	}

	public static Map<String, Object> modifyPwdRsParses(String response) throws Exception {
		return rsMsg(parse(response));
	}

	// ---------------- 用户信息 ----------------

	public static void modifyUserInfo(LoginInfo loginInfo, TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		// userUnit takes getCompany while companyName takes getCompanyName; they are separate
		// fields of LoginInfo.
		params.put("userName", loginInfo.getUserName());
		params.put("name", loginInfo.getName());
		params.put("userSex", loginInfo.getUserSex());
		params.put("companyName", loginInfo.getCompanyName());
		params.put("userUnit", loginInfo.getCompany());
		params.put("userHead", loginInfo.getUserHead());
		post("modifyUserInfo.do", params, handler);
	}

	public static Map<String, String> modifyUserInfoRsParse(String response) throws Exception {
		return resultRemark(parse(response));
	}

	/** 余额与积分：rs (also under "", where UserPayActivity reads it), msg, total（余额）, integral（积分）. */
	public static void getCensus(LoginInfo loginInfo, TextHttpResponseHandler handler) {
		post("getCensus.do", userParams(loginInfo), handler);
	}

	public static Map<String, String> getCensusRsParse(String response) throws Exception {
		JSONObject json = parse(response);
		Map<String, String> map = new HashMap<String, String>();
		// rs is read as a String here, unlike the Integer that rsMsg gives.
		map.put("rs", json.getString("rs"));
		map.put("", json.getString("rs"));
		map.put("msg", json.getString("msg"));
		// total and integral are left null when absent, with no default.
		map.put("total", json.getString("total"));
		map.put("integral", json.getString("integral"));
		return map;
	}

	public static void vallidSessionAuth(LoginInfo loginInfo, TextHttpResponseHandler handler) {
		// Only the login fields are sent; the reply is read as result and remark strings.
		post("vallidSessionAuth.do", userParams(loginInfo), handler);
	}

	public static Map<String, String> vallidSessionAuthRsParse(String response) throws Exception {
		return resultRemark(parse(response));
	}

	// ---------------- 银行账户、提现 ----------------

	public static void getBankList(LoginInfo loginInfo, TextHttpResponseHandler handler) {
		post("getBankList.do", userParams(loginInfo), handler);
	}

	/** Its callers read it uncaught: a reply that can't be read gives result 500 and no accounts. */
	public static Map<String, Object> getBankListRsParse(String response) {
		// The reply is parsed twice, once for result/remark and once for the list, and each
		// failure is handled on its own, so a reply with no readable bankList still keeps its
		// result.
		Map<String, Object> map = new HashMap<String, Object>(safeResultRemark(response));
		List<Bank> bkList = new ArrayList<Bank>();
		try {
			JSONArray arr = parse(response).getJSONArray("bankList");
			if (arr != null) {
				bkList = JSON.parseArray(arr.toJSONString(), Bank.class);
			}
		} catch (Exception e) {
			// keeps the empty list
		}
		// bkList is never null: it stays the empty list unless the array was present and parsed.
		map.put("bkList", bkList);
		return map;
	}

	public static void addAccount(LoginInfo loginInfo, Bank bank, TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		params.put("bankNo", bank.getBankNo());
		params.put("bankName", bank.getBankName());
		params.put("bankInfo", bank.getBankInfo());
		params.put("bankType", bank.getBankType());
		params.put("accountType", bank.getAccountType());
		// The bean's getAccountNamt goes out as accountName.
		params.put("accountName", bank.getAccountNamt());
		post("addAccount.do", params, handler);
	}

	public static Map<String, String> addAccountRsParse(String response) throws Exception {
		return resultRemark(parse(response));
	}

	public static void removeAccount(LoginInfo loginInfo, Bank bank, TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		// Only bankId is sent besides the login fields.
		params.put("bankId", bank.getBankId());
		post("removeAccount.do", params, handler);
	}

	/** result, remark, and the same remark under msg. */
	public static Map<String, String> removeAccountRsParse(String response) throws Exception {
		Map<String, String> map = resultRemark(parse(response));
		map.put("msg", map.get("remark"));
		return map;
	}

	public static void getMoney(LoginInfo loginInfo, String accountId, String money,
			TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		params.put("accountId", accountId);
		// accountId and money are sent as the caller's strings; nothing here checks them.
		params.put("money", money);
		post("getMoney.do", params, handler);
	}

	/**
	 * total is the balance the screen showed; a reply without result fails the cash-out when the
	 * amount asked for is more than it.
	 */
	public static Map<String, String> getMoneyRsParse(String response, Double total) throws Exception {
		// The map holds only result and remark; decoding or parsing failures propagate to the
		// caller.
		return resultRemark(parse(response));
	}

	// ---------------- 优惠券、技能 ----------------

	public static void getDisCountList(LoginInfo loginInfo, int pageSize, int pageNum,
			TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		// pageSize goes out as rows and pageNum as page; the arguments come size first, number
		// second.
		params.put("rows", String.valueOf(pageSize));
		params.put("page", String.valueOf(pageNum));
		post("getDisCountList.do", params, handler);
	}

	public static Map<String, Object> getDisCountListRsParse(String response) throws Exception {
		JSONObject json = parse(response);
		Map<String, Object> map = new HashMap<String, Object>(resultRemark(json));
		// A missing total reads as "0".
		map.put("total", json.getString("total") == null ? "0" : json.getString("total"));
		JSONArray arr = json.getJSONArray("disList");
		map.put("disList", arr == null ? new ArrayList<DisCount>() : JSON.parseArray(arr.toJSONString(), DisCount.class));
		return map;
	}

	public static void getElecSkillList(LoginInfo loginInfo, TextHttpResponseHandler handler) {
		post("getElecSkillList.do", userParams(loginInfo), handler);
	}

	/** skillList: 技能, proList: 职称. */
	public static Map<String, Object> getElecSkillListRsparse(String response) throws Exception {
		JSONObject json = parse(response);
		Map<String, Object> map = new HashMap<String, Object>(resultRemark(json));
		JSONArray skills = json.getJSONArray("skillList");
		JSONArray pros = json.getJSONArray("proList");
		// Both lists are read as ElecSkill beans and default to empty.
		map.put("skillList", skills == null ? new ArrayList<ElecSkill>() : JSON.parseArray(skills.toJSONString(), ElecSkill.class));
		map.put("proList", pros == null ? new ArrayList<ElecSkill>() : JSON.parseArray(pros.toJSONString(), ElecSkill.class));
		return map;
	}

	// ---------------- 认证 ----------------

	/** type 1: 电工鉴定, 2: 客户认证. */
	public static void getUserAuthenticationApi(LoginInfo loginInfo, int type, TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		params.put("type", String.valueOf(type));
		post("getUserAuthentication.do", params, handler);
	}

	public static Map<String, Object> getUserAuthenticationApiRsparse(int type, String response) throws Exception {
		JSONObject json = parse(response);
		// Id-card files come as a list whose first entry is taken as the front and second as the
		// reverse; the id and url lists share indexes.
		Map<String, Object> map = rsMsg(json);
		List<String> idCardFileIdList = new ArrayList<String>();
		List<String> idCardFileUrlList = new ArrayList<String>();
		JSONArray cards = json.getJSONArray("idCardList");
		if (cards != null) {
			for (int i = 0; i < cards.size(); i++) {
				idCardFileIdList.add(cards.getJSONObject(i).getString("fileId"));
				idCardFileUrlList.add(cards.getJSONObject(i).getString("fileUrl"));
			}
		}
		map.put("idCardFileIdList", idCardFileIdList);
		map.put("idCardFileUrlList", idCardFileUrlList);
		// With one card only the front keys are put, and with none neither pair is, so callers
		// must allow for missing keys.
		if (idCardFileIdList.size() > 0) {
			map.put("idcardFrontId", idCardFileIdList.get(0));
			map.put("idcardFrontUrl", idCardFileUrlList.get(0));
		}
		if (idCardFileIdList.size() > 1) {
			map.put("idcardReverseId", idCardFileIdList.get(1));
			map.put("idcardReverseUrl", idCardFileUrlList.get(1));
		}
		// Any type other than 1 reads the licence and proxy fields instead of the certificate
		// list.
		if (type == 1) {
			List<String> certIds = new ArrayList<String>();
			List<String> certUrls = new ArrayList<String>();
			JSONArray certs = json.getJSONArray("certificateList");
			if (certs != null) {
				for (int i = 0; i < certs.size(); i++) {
					certIds.add(certs.getJSONObject(i).getString("fileId"));
					certUrls.add(certs.getJSONObject(i).getString("fileUrl"));
				}
			}
			map.put("certificateFileIdList", certIds);
			map.put("certificateFileUrlList", certUrls);
		} else {
			// These four values stay null when the reply lacks them.
			map.put("businessLicenceFileId", json.getString("businessLicenceFileId"));
			map.put("businessLicenceFileUrl", json.getString("businessLicenceFileUrl"));
			map.put("proxyFileId", json.getString("proxyFileId"));
			map.put("proxyFileUrl", json.getString("proxyFileUrl"));
		}
		return map;
	}

	/** userType "0" 电气鉴定; ids are comma separated file ids. */
	public static void subAuthentication(LoginInfo loginInfo, String userType, String userCardIds,
			String certIds, String businessLicenceId, String proxyId, TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		// The id lists go out as the caller joined them; this method neither splits nor checks
		// them.
		params.put("userType", userType);
		params.put("userCardIds", userCardIds);
		params.put("certIds", certIds);
		params.put("businessLicenceId", businessLicenceId);
		params.put("proxyId", proxyId);
		post("subAuthentication.do", params, handler);
	}

	public static Map<String, Object> subAuthenticationRsparse(String response) throws Exception {
		return rsMsg(parse(response));
	}

	/** Reply: rs, msg, file{fileId, fileUrl}. */
	public static void uploadFile(LoginInfo loginInfo, File file, TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		try {
			params.put("file", file);
		} catch (FileNotFoundException e) {
			// its callers don't catch: the upload goes out without the file and the server refuses it
		}
		post("uploadFile.do", params, handler);
	}

	/** 人脸核验：上传照片，回复同 uploadFile。 */
	public static void verifyFace(LoginInfo loginInfo, File file, TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		try {
			params.put("file", file);
		} catch (FileNotFoundException e) {
			// its callers don't catch: the check goes out without the photo and the server refuses it
		}
		post("verifyFace.do", params, handler);
	}

	// ---------------- 产品开通、在线电工 ----------------

	public static void openProduct(LoginInfo loginInfo, String tel, String companyName, String area,
			String address, String productCode, TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		params.put("tel", tel);
		params.put("companyName", companyName);
		params.put("area", area);
		params.put("address", address);
		params.put("productCode", productCode);
		post("openProduct.do", params, handler);
	}

	public static Map<String, Object> openProductRsParse(String response) {
		try {
			// Any failure yields rs 500 as an Integer and an empty msg instead of an exception.
			return rsMsg(parse(response));
		} catch (Exception e) {
			e.printStackTrace();
			return unreadable();
		}
	}

	public static void openProductState(LoginInfo loginInfo, String productCode, TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		params.put("productCode", productCode);
		post("openProductState.do", params, handler);
	}

	/** rs, msg, state (Integer). */
	public static Map<String, Object> openProductStateRsPrase(String response) {
		try {
			JSONObject json = parse(response);
			Map<String, Object> map = rsMsg(json);
			// state stays null when the reply has none.
			map.put("state", json.getInteger("state"));
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return unreadable();
		}
	}

	public static void onlineBUser(LoginInfo loginInfo, String lng, String lat, String range,
			TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		// Coordinates and range are sent as the caller's strings.
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("range", range);
		post("onlineBUser.do", params, handler);
	}

	/** list: the users' positions. */
	public static Map<String, Object> onlineBUserRsParse(String response) {
		try {
			JSONObject json = parse(response);
			Map<String, Object> map = rsMsg(json);
			List<LatLng> list = new ArrayList<LatLng>();
			JSONArray arr = json.getJSONArray("list");
			if (arr != null) {
				for (int i = 0; i < arr.size(); i++) {
					JSONObject o = arr.getJSONObject(i);
					// LatLng takes latitude first; getDoubleValue reads a missing coordinate as 0.
					list.add(new LatLng(o.getDoubleValue("lat"), o.getDoubleValue("lng")));
				}
			}
			map.put("list", list);
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return unreadable();
		}
	}

	// ---------------- 工单支付、评价 ----------------

	public static void getOrderUserInfo(LoginInfo loginInfo, PayInfo payInfo, TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		params.put("orderId", payInfo.getOrderId());
		params.put("orderNo", payInfo.getOrderNo());
		post("getOrderUserInfo.do", params, handler);
	}

	/** Fills payInfo from the reply: result, remark, payInfo. */
	public static Map<String, Object> getOrderUserInfoRsParse(String response, PayInfo payInfo) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject json = parse(response);
			map.putAll(resultRemark(json));
			// A null payInfo is replaced with a new bean, which the caller only gets back through
			// the payInfo key.
			if (payInfo == null) {
				payInfo = new PayInfo();
			}
			// orderCost and payDate overwrite the bean only when the reply has them, so earlier
			// values survive otherwise, while detailInfo is always replaced, with an empty list
			// when detailList is missing.
			if (json.getString("orderCost") != null) {
				payInfo.setOrderCost(json.getString("orderCost"));
			}
			if (json.getString("payDate") != null) {
				payInfo.setPayDate(json.getString("payDate"));
			}
			JSONArray arr = json.getJSONArray("detailList");
			payInfo.setDetailInfo(arr == null ? new ArrayList<PayDeatilInfo>()
					: JSON.parseArray(arr.toJSONString(), PayDeatilInfo.class));
		} catch (Exception e) {
			// On failure the bean is still put, possibly half updated, or null when none was
			// passed and parsing failed before it was created.
			map.put("result", "500");
			map.put("remark", "");
			e.printStackTrace();
		}
		map.put("payInfo", payInfo);
		return map;
	}

	/** type: 支付方式; cost: 金额. */
	public static void orderPay(LoginInfo loginInfo, String orderNo, String type, String cost,
			TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		params.put("orderNo", orderNo);
		// The pay method goes out as payType.
		params.put("payType", type);
		params.put("cost", cost);
		post("orderPay.do", params, handler);
	}

	public static Map<String, String> orderPayRsParse(String response) {
		// Neither parser below throws: an unreadable reply gives result "500".
		return safeResultRemark(response);
	}

	public static void orderAppraise(LoginInfo loginInfo, String orderId, String content,
			TextHttpResponseHandler handler) {
		RequestParams params = userParams(loginInfo);
		// content is sent as given; no length check is made here.
		params.put("orderId", orderId);
		params.put("content", content);
		post("orderAppraise.do", params, handler);
	}

	public static Map<String, String> orderAppraiseRsParse(String response) {
		return safeResultRemark(response);
	}
}
