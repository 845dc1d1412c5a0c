/*
 * Wraps the HTTP calls an Android client makes for work orders: listing and viewing orders,
 * arriving on site, changing order states, grabbing or being assigned orders, reporting results,
 * uploading photos, and reading money and points history. Two calling styles sit side by side.
 * Methods that take a TextHttpResponseHandler build RequestParams and post them asynchronously
 * through ApiHttpClient, and a companion RsParse method turns the response text into a map.
 * Methods that return a Map fill a JsonDataApi instance through addParam and get the parsed JSON
 * back directly. Every request carries the login name and the password passed through MD5.encrypt,
 * and the productType strings 2, 3, 5 and 6 choose among four back-end servers.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.Appraise;
import com.ixsarix.android.college.domain.ElecInfo;
import com.ixsarix.android.college.domain.Integral;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.MoneyDeatil;
import com.ixsarix.android.college.domain.OrderInfo;
import com.ixsarix.android.college.domain.OrderInfoCustom;
import com.ixsarix.android.college.domain.OrderResult;
import com.ixsarix.android.college.domain.PayDeatilInfo;
import com.ixsarix.android.college.domain.PayInfo;
import com.ixsarix.android.college.utils.MD5;
import com.ixsarix.android.college.utils.StringUtil;
import com.ixsarix.android.college.utils.UploadFile;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static. The synchronous calls get their JsonDataApi through getInstance instead
 * of using an OrderApi object, so there is never a reason to construct this class.
 */
public class OrderApi extends JsonDataApi {
	/**
	 * Each action path is joined to a base address with File.separator. On Android that separator
	 * is a forward slash, which is why the joined strings form valid URL paths.
	 */
	private static final String ACTION_INTEGRAL_LIST = "myIntegral.do";
	private static final String ACTION_ORDER_INFO = "tasks/appReceiveTasks.aspx";
	private static final String ACTION_ORDER_INFO_SBSH_CUSTOM = "queryOrderInfoByCustApi.do";
	private static final String ACTION_ORDER_LIST = "getOrderManageApi.do";
	private static final String ACTION_ORDER_GF_ARRIVE = "elecAchievedApi.do";
	private static final String ACTION_ORDER_GF_DEAL_RESULT = "projectDealResultApi.do";
	private static final String ACTION_ORDER_INFO_GF = "queryOrderInfoByElecApi.do";
	private static final String ACTION_ORDER_PAY_APPRAISE_INFO_GF = "orderEstimatePay.do";
	private static final String ACTION_ORDER_APPRAISE_LIST = "orderEstimateList.do";
	private static final String ACTION_MONEY_DETAIL_LIST = "myPayDetail.do";
	private static final String ACTION_RECEIVE_ORDER_Q = "grabOrderApi.do";
	private static final String ACTION_RECEIVE_ORDER_Z = "assignOrderApi.do";
	private static final String ACTION_UPLOAD_IMAGE = "upFile.do";
	private static final String ACTION_TOWER_UPLOAD_IMAGE = "towerImgUp.do";
	private static final String ACTION_ORDER_UPLOAD_IMAGE = "photoUploadApi.do";
	private static final String ACTION_ORDER_UPLOAD_FILE_LIST = "elecOrderFilesApi.do";
	private static final String ACTION_MODIFY_STATE = "orderStateModify.do";

	/**
	 * Asynchronous paged order list. The caller's handler receives the raw response text, which
	 * getOrderListRsParse expects. pageSize and pageNum go out as decimal strings under rows and
	 * page, so pageSize 20 with pageNum 2 asks for the second block of twenty orders.
	 */
	public static void getOrderList(LoginInfo loginInfo, int pageSize,
			int pageNum, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("accesskey", "build");
		params.put("accesspwd", "");
		params.put("loginName", loginInfo.getLoginName());
		// The password is not sent as typed; only the output of MD5.encrypt goes into the request,
		// and the same pattern repeats in every request in this class.
		params.put("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		params.put("rows", String.valueOf(pageSize));
		params.put("page", String.valueOf(pageNum));
		// ApiHttpClient.getSign derives the sign from the parameters put so far. It therefore has
		// to be the last put; anything added after it would not be part of what was signed.
		params.put("sign", ApiHttpClient.getSign(params));

		ApiHttpClient.post("http://mapi.example/mapi" + File.separator + OrderApi.ACTION_ORDER_LIST,
				params, handler);
	}

	/**
	 * Decodes and parses the text from getOrderList. result, remark and totalCnt are always in the
	 * returned map, even when null. userId and orderList are added only when the result code
	 * equals 1, so callers must check result before reading the list.
	 */
	public static Map<String, Object> getOrderListRsParse(String response)
			throws Exception {
		// The whole body is URL-decoded before JSON parsing. As URLDecoder works, a literal plus
		// sign in the body becomes a space, and a malformed percent sequence throws
		// IllegalArgumentException out of this method.
		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(
				response, "UTF-8"));

		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject returnUserOrder = jsonResult.getJSONObject("returnUserOrder");

		String result = jsonResult.getString("");
		String total = jsonResult.getString("total");
		String remark = jsonResult.getString("msg");
		// The empty check guards against a null result code and lets the equals call run without
		// risk. Any code other than 1 skips the list parsing and leaves the map with only the
		// status entries.
		if (!StringUtil.isEmpty(result) && result.equals("1")) {
			String userId = returnUserOrder.getString("userId");
			JSONArray jsonArr = returnUserOrder.getJSONArray("orderList");
			List<OrderInfo> orderList = new ArrayList<OrderInfo>();

			// A new formatter is made per call, so no SimpleDateFormat instance is shared between
			// threads. Dates come out as year/month/day followed by hour:minute.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

			for (int i = 0; i < jsonArr.size(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArr.get(i);
				OrderInfo order = new OrderInfo();
				order.setOrderId(jsonObj.getString("orderId"));
				// Names were already decoded along with the whole body and are decoded a second
				// time here. The null check matters because URLDecoder.decode throws
				// NullPointerException on a null string.
				if (jsonObj.getString("orderName") != null)
					order.setOrderName(URLDecoder.decode(
							jsonObj.getString("orderName"), "UTF-8"));
				order.setOrderNo(jsonObj.getString("orderNo"));
				order.setOrderPNo(jsonObj.getString("orderNoP"));
				order.setOrderType(jsonObj.getString("orderType"));
				order.setProductType(jsonObj.getString("productType"));
				order.setOrderCost(jsonObj.getString("orderCost"));
				// releaseDate is formatted only when present. A missing date leaves the order's
				// release date unset instead of passing null into sdf.format.
				if (!StringUtil.isEmpty(jsonObj.getString("releaseDate")))
					order.setReleaseDate(sdf.format(jsonObj
							.getDate("releaseDate")));
				order.setOrderDetailId(jsonObj.getString("orderDetailId"));
				order.setDistance(jsonObj.getString("range"));

				order.setOrderStatus(jsonObj.getString("orderState"));
				order.setScoreId(jsonObj.getString("integralId"));
				order.setScore(jsonObj.getString("integral"));
				order.setRateId(jsonObj.getString("estimateId"));
				order.setRate(jsonObj.getString("estimateValue"));

				order.setOrderState(jsonObj.getString("orderPState"));
				if (jsonObj.getString("orderPStateName") != null)
					order.setOrderStateName(URLDecoder.decode(
							jsonObj.getString("orderPStateName"), "UTF-8"));
				order.setOrderUserState(jsonObj.getString("userPState"));
				if (jsonObj.getString("userPStateName") != null)
					order.setOrderUserStateName(URLDecoder.decode(
							jsonObj.getString("userPStateName"), "UTF-8"));
				orderList.add(order);
			}
			// userId comes from the returnUserOrder wrapper, not from the request, and it is only
			// stored together with a successfully parsed list.
			map.put("userId", userId);
			map.put("orderList", orderList);
		}
		// These three entries are written on every path, so a failed call still gives the caller
		// the server's msg as remark and its total as totalCnt.
		map.put("result", result);
		map.put("remark", remark);
		map.put("totalCnt", total);
		return map;
	}

	/**
	 * Posts a detail query to the mobile gateway, using imei and authentication for the login name
	 * and password. USERID is always the logged-in user here, unlike the methods that accept an
	 * override.
	 */
	public static void queryOrderInfoByCustApi(LoginInfo loginInfo,
			String projectNo, String orderNo, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("imei", loginInfo.getLoginName());
		params.put("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		params.put("GNID", "");
		params.put("", orderNo);
		params.put("USERID", loginInfo.getUserId());
		params.put("sign", ApiHttpClient.getSign(params));
		ApiHttpClient.post("http://203.0.113.10:8006/WEB/mobile" + File.separator + ACTION_ORDER_INFO,
				params, handler);
	}

	/**
	 * Reads the status from the Rows object and the order from the first element of the table1
	 * array. An empty table1 makes get(0) throw IndexOutOfBoundsException. The order becomes an
	 * OrderInfoCustom, and one ElecInfo built from the same row is wrapped in a single-element
	 * list.
	 */
	public static Map<String, Object> queryOrderInfoByCustApiRsParse(
			String response) throws Exception {
		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(
				response, "UTF-8"));

		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject rows = jsonResult.getJSONObject("Rows");
		JSONObject jsonObj = (JSONObject) jsonResult.getJSONArray("table1").get(
				0);

		String result = rows.getString("result");
		String remark = rows.getString("remark");
		OrderInfoCustom orderInfoCustom = new OrderInfoCustom();
		orderInfoCustom.setOrderNo(jsonObj.getString("TASK_NO"));
		orderInfoCustom.setOrderName(jsonObj.getString("ORDER_SOURCE"));
		orderInfoCustom.setAddress(jsonObj.getString("TASK_ADDRESS"));
		orderInfoCustom.setEstimatedCost(jsonObj.getString(""));
		orderInfoCustom.setReleaseUserName(jsonObj.getString("TASK_LINKMAN"));
		orderInfoCustom.setContent(jsonObj.getString("TASK_NOTE"));
		orderInfoCustom.setReleaseDate(jsonObj.getString("CREATE_DATE"));

		List<ElecInfo> elecInfoList = new ArrayList<ElecInfo>();
		ElecInfo elecInfo = new ElecInfo();
		elecInfo.setElecId(jsonObj.getString("PL_USERID"));
		elecInfo.setElecName(jsonObj.getString("NAME"));
		elecInfo.setDealResult(jsonObj.getString("COMPLY_NOTE"));

		// FILE_URL is a prefix on the top-level object, and each photo name is joined to it by
		// plain concatenation. The prefix must already end with whatever separator the server
		// expects.
		String imageSaveDir = jsonResult.getString("FILE_URL");
		String imagePath = jsonObj.getString("UPLOAD_PHOTOS");
		List<String> fileList = new ArrayList<String>();
		if (!StringUtil.isEmpty(imagePath)) {
			// UPLOAD_PHOTOS holds comma-separated names. For example, prefix P with "a.jpg,b.jpg"
			// gives the two entries Pa.jpg and Pb.jpg. An empty or missing value leaves the file
			// list empty instead of null.
			String[] paths = imagePath.split(",");
			for (int i = 0; i < paths.length; i++)
				fileList.add(imageSaveDir + paths[i]);
		}
		elecInfo.setFileList(fileList);
		elecInfoList.add(elecInfo);

		map.put("elecInfoList", elecInfoList);
		map.put("orderInfoCustom", orderInfoCustom);
		map.put("", result);
		map.put("msg", remark);
		return map;
	}

	/**
	 * Same endpoint and credentials as queryOrderInfoByCustApi, but the caller supplies the USERID
	 * and also sends productType.
	 */
	public static void getOrderInfo(LoginInfo loginInfo, String orderNo,
			String userId, String productType, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("imei", loginInfo.getLoginName());
		params.put("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		params.put("GNID", "");
		params.put("", orderNo);
		params.put("USERID", userId);
		params.put("", productType);
		params.put("sign", ApiHttpClient.getSign(params));
		ApiHttpClient.post("http://203.0.113.10:8006/WEB/mobile" + File.separator + ACTION_ORDER_INFO,
				params, handler);
	}

	/**
	 * Parses the getOrderInfo response into one OrderInfo with up to three photo paths, a video
	 * path, contact, state, rating, and coordinates. result, remark and order are always returned.
	 */
	public static Map<String, Object> getOrderInfoRsParse(String response)
			throws Exception {
		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(
				response, "UTF-8"));

		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject rows = jsonResult.getJSONObject("Rows");
		JSONObject jsonObj = (JSONObject) jsonResult.getJSONArray("table1").get(
				0);

		String result = rows.getString("result");
		String remark = rows.getString("remark");
		OrderInfo order = new OrderInfo();
		order.setOrderNo(jsonObj.getString("TASK_NO"));
		order.setTaskContent(URLDecoder.decode(jsonObj.getString("TASK_NOTE"),
				"UTF-8"));
		String imageSaveDir = jsonResult.getString("FILE_URL");
		String imagePath = jsonObj.getString("UPLOAD_PHOTOS");
		// The three photo slots are always set, to a full path or to an empty string, so the
		// screen never sees a leftover null in a slot from this path.
		if (!StringUtil.isEmpty(imagePath)) {
			if (imagePath.contains(",")) {
				String[] paths = imagePath.split(",");

				// split drops trailing empty strings, so "a.jpg,b.jpg," gives two parts and
				// "a.jpg," gives one. That is how the one-part branch below can be reached even
				// though the string contains a comma.
				if (paths.length == 2) {
					order.setPicPath1(imageSaveDir + paths[0]);
					order.setPicPath2(imageSaveDir + paths[1]);
					order.setPicPath3("");
				} else if (paths.length == 3) {
					order.setPicPath1(imageSaveDir + paths[0]);
					order.setPicPath2(imageSaveDir + paths[1]);
					order.setPicPath3(imageSaveDir + paths[2]);
				} else if (paths.length == 1) {
					order.setPicPath1(imageSaveDir + paths[0]);
					order.setPicPath2("");
					order.setPicPath3("");
				}
			} else {
				order.setPicPath1(imageSaveDir + imagePath);
				order.setPicPath2("");
				order.setPicPath3("");
			}
		} else {
			order.setPicPath1("");
			order.setPicPath2("");
			order.setPicPath3("");
		}
		// The video path is the video_dir value concatenated with the video name. If either is
		// missing, String concatenation inserts the text null instead of failing.
		order.setVideoPath(jsonObj.getString("video_dir")
				+ jsonObj.getString("video"));
		order.setContactUser(URLDecoder.decode(jsonObj.getString("TASK_LINKMAN"),
				"UTF-8"));
		order.setContactTel(jsonObj.getString("TASK_LINKPHONE"));
		order.setOrderStatus(jsonObj.getString("STATUS"));
		order.setAdress(URLDecoder.decode(jsonObj.getString("TASK_ADDRESS"),
				"UTF-8"));
		order.setOrderCost(jsonObj.getString(""));
		order.setRate(jsonObj.getString("EVALUATE_STARS"));
		order.setRateDate(jsonObj.getString("EVALUATE_DATE"));
		order.setRateContent(jsonObj.getString("EVALUATE_NOTE"));
		order.setReleaseDate(jsonObj.getString("CREATE_DATE"));
		order.setDealContent(URLDecoder.decode(jsonObj.getString("COMPLY_NOTE"),
				"UTF-8"));
		// Coordinates are parsed only when non-empty. Otherwise Double.parseDouble would throw on
		// an empty string, or on null. A present but non-numeric value still throws
		// NumberFormatException.
		if (!StringUtil.isEmpty(jsonObj.getString("LONGITUDE")))
			order.setOrderLong(Double.parseDouble(jsonObj
					.getString("LONGITUDE")));
		if (!StringUtil.isEmpty(jsonObj.getString("LATITUDE")))
			order.setOrderLat(Double.parseDouble(jsonObj.getString("LATITUDE")));
		order.setCompanyName(jsonObj.getString("ORDER_SOURCE"));

		map.put("result", result);
		map.put("remark", remark);
		map.put("order", order);
		return map;
	}

	/**
	 * Sends exactly the same request as getOrderInfo. Only the parser that pairs with it,
	 * getDwqxOrderInfoRsParse, differs.
	 */
	public static void getDwqxOrderInfo(LoginInfo loginInfo, String orderNo,
			String userId, String productType, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("imei", loginInfo.getLoginName());
		params.put("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		params.put("GNID", "");
		params.put("", orderNo);
		params.put("USERID", userId);
		params.put("", productType);
		params.put("sign", ApiHttpClient.getSign(params));
		ApiHttpClient.post("http://203.0.113.10:8006/WEB/mobile" + File.separator + ACTION_ORDER_INFO,
				params, handler);
	}

	/**
	 * Parses only the photo paths from the detail response. Status comes from Rows and the row
	 * from table1 index 0, so an empty table1 throws before anything is built.
	 */
	public static Map<String, Object> getDwqxOrderInfoRsParse(String response)
			throws Exception {
		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(
				response, "UTF-8"));

		JSONObject rows = jsonResult.getJSONObject("Rows");
		JSONObject jsonObj = (JSONObject) jsonResult.getJSONArray("table1").get(
				0);

		String result = rows.getString("result");
		String remark = rows.getString("remark");
		Map<String, Object> map = new HashMap<String, Object>();
		OrderInfo order = new OrderInfo();
		String imageSaveDir = jsonResult.getString("FILE_URL");
		String imagePath = jsonObj.getString("UPLOAD_PHOTOS");
		if (!StringUtil.isEmpty(imagePath)) {
			// The limit of 4 keeps trailing empty parts and caps the array. "a,b,c,d,e" gives a,
			// b, c and "d,e", and only the first three are used.
			String[] paths = imagePath.split(",", 4);
			// Each slot is set only when its part is non-empty, so "a,,c" fills the first and
			// third slots and leaves the second as OrderInfo's default.
			if (!StringUtil.isEmpty(paths[0])) {
				order.setPicPath1(imageSaveDir + paths[0]);
			}
			if (paths.length > 1 && !StringUtil.isEmpty(paths[1])) {
				order.setPicPath2(imageSaveDir + paths[1]);
			}
			if (paths.length > 2 && !StringUtil.isEmpty(paths[2])) {
				order.setPicPath3(imageSaveDir + paths[2]);
			}
		}
		map.put("result", result);
		map.put("remark", remark);
		map.put("order", order);
		return map;
	}

	/**
	 * Asks the gateway for the list of result codes for a given resultState. An empty userId falls
	 * back to the logged-in user's id, a rule that recurs across this class.
	 */
	public static void getOrderResultList(LoginInfo loginInfo,
			String resultState, String userId, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("imei", loginInfo.getLoginName());
		params.put("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		params.put("GNID", "");
		params.put("", resultState);
		if (StringUtil.isEmpty(userId))
			params.put("USERID", loginInfo.getUserId());
		else
			params.put("USERID", userId);
		params.put("sign", ApiHttpClient.getSign(params));
		ApiHttpClient.post("http://203.0.113.10:8006/WEB/mobile" + File.separator + ACTION_ORDER_INFO,
				params, handler);
	}

	/**
	 * Unlike the other gateway parsers, the status object is read from table1 and the rows from
	 * the Table array. The rows are parsed only when the result count is above zero.
	 */
	public static Map<String, Object> getOrderResultListRsParse(String response)
			throws Exception {

		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(
				response, "UTF-8"));
		JSONObject rows = jsonResult.getJSONObject("table1");
		JSONArray jsonObj = jsonResult.getJSONArray("Table");
		List<OrderResult> rsList = new ArrayList<OrderResult>();
		// The result text is parsed as an integer. A non-numeric or missing value throws out of
		// this method, while 0 or a negative number returns an empty rsList with the status copied
		// through.
		if (Integer.valueOf(rows.getString("result")) > 0) {
			for (int i = 0; i < jsonObj.size(); i++) {
				OrderResult orderResult = new OrderResult();
				JSONObject table1 = (JSONObject) jsonObj.get(i);
				orderResult.setCodeId(table1.getString("CODE_ID"));
				orderResult.setCode(table1.getString("CODE"));
				orderResult.setCodeOrder(table1.getString("CODE_ORDER"));
				orderResult.setOutCode(table1.getString("OUT_CODE"));
				orderResult.setName(table1.getString("NAME"));
				rsList.add(orderResult);
			}

		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("remark", rows.getString("remark"));
		map.put("rsList", rsList);
		map.put("result", rows.getString("result"));

		return map;
	}

	/**
	 * Requests the logged-in user's money detail list. No paging parameters are sent, so the
	 * server decides how many entries come back.
	 */
	public static void getMoneyDetailList(LoginInfo loginInfo,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("accesskey", "build");
		params.put("accesspwd", "");
		params.put("loginName", loginInfo.getLoginName());
		params.put("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		params.put("sign", ApiHttpClient.getSign(params));

		ApiHttpClient.post("http://mapi.example/mapi" + File.separator
				+ OrderApi.ACTION_MONEY_DETAIL_LIST, params, handler);
	}

	/**
	 * Parses the money detail list. total stays null unless the result code equals 1, and
	 * datailList is always present but empty on failure.
	 */
	public static Map<String, Object> getMoneyDetailListRsParse(String response)
			throws Exception {
		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(
				response, "UTF-8"));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

		Map<String, Object> map = new HashMap<String, Object>();
		List<MoneyDeatil> datailList = new ArrayList<MoneyDeatil>();
		String result = jsonResult.getString("");
		String total = null;

		if (!StringUtil.isEmpty(result) && result.equals("1")) {
			JSONArray jsonArr = jsonResult.getJSONArray("list");
			// The total goes through BigDecimal, is rounded half-up to two places, and is turned
			// back into a double string. 3.14159 becomes 3.14, 2.50 becomes 2.5, and 10 becomes
			// 10.0, so the text is not a fixed two-decimal format.
			total = String.valueOf(new BigDecimal(
					jsonResult.getDouble("total").doubleValue()).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue());

			for (int i = 0; i < jsonArr.size(); i++) {
				MoneyDeatil deatil = new MoneyDeatil();
				JSONObject jsonObj = (JSONObject) jsonArr.get(i);
				deatil.setMenuNo(jsonObj.getString("payDetailNo"));
				deatil.setMoneyType(jsonObj.getString("payType"));
				deatil.setMoney(jsonObj.getString("money"));
				// Every detail entry must carry createDate. getDate yields null for a missing
				// value, and sdf.format(null) throws.
				deatil.setOperData(sdf.format(jsonObj.getDate("createDate")));
				deatil.setState(jsonObj.getString("state"));
				datailList.add(deatil);
			}
		}

		map.put("remark", jsonResult.getString("msg"));
		map.put("result", result);
		map.put("total", total);
		map.put("datailList", datailList);
		return map;
	}

	/**
	 * Always requests page 1 with 50 rows, so only the first fifty point records are ever fetched
	 * through this method.
	 */
	public static void getIntegralDetailList(LoginInfo loginInfo,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("accesskey", "build");
		params.put("accesspwd", "");
		params.put("loginName", loginInfo.getLoginName());
		params.put("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));

		params.put("page", "1");
		params.put("rows", "50");
		params.put("sign", ApiHttpClient.getSign(params));

		ApiHttpClient.post("http://mapi.example/mapi" + File.separator + OrderApi.ACTION_INTEGRAL_LIST,
				params, handler);
	}

	/**
	 * Parses the points history. The list array is read and iterated whatever the result code
	 * says, so a failure response without list throws NullPointerException at the size call.
	 */
	public static Map<String, Object> getIntegralDetailListRsParse(
			String response) throws Exception {
		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(
				response, "UTF-8"));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

		Map<String, Object> map = new HashMap<String, Object>();
		List<Integral> datailList = new ArrayList<Integral>();
		JSONArray jsonArr = jsonResult.getJSONArray("list");
		String result = jsonResult.getString("");
		for (int i = 0; i < jsonArr.size(); i++) {
			Integral integral = new Integral();
			JSONObject jsonObj = (JSONObject) jsonArr.get(i);
			integral.setIntegralNo(jsonObj.getString("integralNo"));
			integral.setIntegral(jsonObj.getString("integral"));
			// validDate and createDate are both required on every entry for the same reason as in
			// the money list: a null date cannot be formatted.
			integral.setValidDate(sdf.format(jsonObj.getDate("validDate")));
			integral.setIntegralType(jsonObj.getInteger("integralType"));
			integral.setCreateDate(sdf.format(jsonObj.getDate("createDate")));
			datailList.add(integral);
		}

		map.put("remark", jsonResult.getString("msg"));
		map.put("result", result);
		map.put("datailList", datailList);
		return map;
	}

	/**
	 * 到达现场
	 */
	public static void goPlace(LoginInfo loginInfo, String orderNo,
			String userId, TextHttpResponseHandler handler) {
		// The order number goes to the gateway together with a fixed second value. The USERID
		// override follows the usual rule of empty meaning the logged-in user.
		RequestParams params = new RequestParams();

		params.put("imei", loginInfo.getLoginName());
		params.put("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		params.put("GNID", "");
		params.put("", orderNo);
		params.put("", "10");
		if (StringUtil.isEmpty(userId))
			params.put("USERID", loginInfo.getUserId());
		else
			params.put("USERID", userId);

		params.put("sign", ApiHttpClient.getSign(params));
		ApiHttpClient.post("http://203.0.113.10:8006/WEB/mobile" + File.separator + ACTION_ORDER_INFO,
				params, handler);
	}

	/**
	 * Returns only the status pair from Rows. The same shape is used by orderResultRsParse and
	 * uploadImageDwqxRsParse.
	 */
	public static Map<String, String> goPlaceRsParse(String response)
			throws Exception {
		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(
				response, "UTF-8"));

		Map<String, String> map = new HashMap<String, String>();
		JSONObject jsonObj = jsonResult.getJSONObject("Rows");
		map.put("result", jsonObj.getString("result"));
		map.put("remark", jsonObj.getString("remark"));
		return map;
	}

	/**
	 * Synchronous arrival report. It returns only after the parsed JSON is back, so it must not be
	 * called on a thread that cannot block. The Tyfw, Pdfxj and Sbsh variants below differ only in
	 * which server they call.
	 */
	public static Map<String, String> goPlaceGf(LoginInfo loginInfo,
			String orderNo, String userId, String projectNo) throws Exception {
		// Parameters accumulate on the instance from getInstance through addParam, and
		// getForJsonResult then sends them. Each parameter must be added before that call.
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("projectNo", projectNo);
		api.addParam("orderNo", orderNo);
		if (StringUtil.isEmpty(userId))
			api.addParam("userId", loginInfo.getUserId());
		else
			api.addParam("userId", userId);
		// This server is the one productType 2 selects in dealResultGf, dealResultUploadImageGf
		// and getUploadFileList.
		JSONObject jsonResult = api.getForJsonResult("http://192.168.0.12:7018/product/struts/api"
				+ File.separator + ACTION_ORDER_GF_ARRIVE, "UTF-8");
		Map<String, String> map = new HashMap<String, String>();
		// The result code is copied through as text, and remark takes the server's msg field
		// unchanged.
		map.put("result", jsonResult.getString(""));
		map.put("remark", jsonResult.getString("msg"));
		return map;
	}

	/**
	 * The same arrival report as goPlaceGf, sent to the server that productType 3 selects
	 * elsewhere in this class.
	 */
	public static Map<String, String> goPlaceTyfw(LoginInfo loginInfo,
			String orderNo, String userId, String projectNo) throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("projectNo", projectNo);
		api.addParam("orderNo", orderNo);
		if (StringUtil.isEmpty(userId))
			api.addParam("userId", loginInfo.getUserId());
		else
			api.addParam("userId", userId);

		JSONObject jsonResult = api.getForJsonResult("http://192.168.0.12:7019/product/struts/api"
				+ File.separator + ACTION_ORDER_GF_ARRIVE, "UTF-8");
		Map<String, String> map = new HashMap<String, String>();
		map.put("result", jsonResult.getString(""));
		map.put("remark", jsonResult.getString("msg"));
		return map;
	}

	/**
	 * The same arrival report sent to the server that productType 5 selects elsewhere.
	 */
	public static Map<String, String> goPlacePdfxj(LoginInfo loginInfo,
			String orderNo, String userId, String projectNo) throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("projectNo", projectNo);
		api.addParam("orderNo", orderNo);
		if (StringUtil.isEmpty(userId))
			api.addParam("userId", loginInfo.getUserId());
		else
			api.addParam("userId", userId);
		JSONObject jsonResult = api.getForJsonResult("http://192.168.0.12:7020/product/struts/api"
				+ File.separator + ACTION_ORDER_GF_ARRIVE, "UTF-8");
		Map<String, String> map = new HashMap<String, String>();
		map.put("result", jsonResult.getString(""));
		map.put("remark", jsonResult.getString("msg"));
		return map;
	}

	/**
	 * The same arrival report sent to the server that productType 6 selects. closeProjectApi,
	 * getOrderInfoSbsh and getCustomOrderInfoSbsh also call this server.
	 */
	public static Map<String, String> goPlaceSbsh(LoginInfo loginInfo,
			String orderNo, String userId, String projectNo) throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("projectNo", projectNo);
		api.addParam("orderNo", orderNo);
		if (StringUtil.isEmpty(userId))
			api.addParam("userId", loginInfo.getUserId());
		else
			api.addParam("userId", userId);

		JSONObject jsonResult = api.getForJsonResult("http://192.168.0.12:7021/product/struts/api"
				+ File.separator + ACTION_ORDER_GF_ARRIVE, "UTF-8");
		Map<String, String> map = new HashMap<String, String>();
		map.put("result", jsonResult.getString(""));
		map.put("remark", jsonResult.getString("msg"));
		return map;
	}

	//修改订单状态接口
	public static Map<String, String> ModifyStateGyxx(LoginInfo loginInfo,
			String orderNo, String userId, String projectNo, String state)
					throws Exception {
		// Changes an order's state on the mapi server. elecId is always the logged-in user's id,
		// and projectNo, orderNo and state are passed through unchanged.
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("projectNo", projectNo);
		api.addParam("orderNo", orderNo);
		api.addParam("state", state);
		api.addParam("elecId", loginInfo.getUserId());
		JSONObject jsonResult = api.getForJsonResult("http://192.168.0.12:7022/product/struts/mapi"
				+ File.separator + ACTION_MODIFY_STATE, "UTF-8");
		Map<String, String> map = new HashMap<String, String>();
		map.put("result", jsonResult.getString(""));
		map.put("remark", jsonResult.getString("msg"));
		return map;
	}

	/**
	 * Sends the same state change as ModifyStateGyxx but returns the result code as an int and the
	 * message under msg, which suits callers that compare numbers.
	 */
	public static Map<String, Object> modifyStateGyxxOper(LoginInfo loginInfo,
			String orderNo, String userId, String projectNo, String state)
					throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("projectNo", projectNo);
		api.addParam("orderNo", orderNo);
		api.addParam("state", state);
		api.addParam("elecId", loginInfo.getUserId());
		JSONObject jsonResult = api.getForJsonResult("http://192.168.0.12:7022/product/struts/mapi"
				+ File.separator + ACTION_MODIFY_STATE, "UTF-8");

		Map<String, Object> map = new HashMap<String, Object>();
		// fastjson's getIntValue yields 0 when the field is absent or null, so a missing code
		// reads as 0 instead of throwing.
		int rs = jsonResult.getIntValue("");
		String msg = jsonResult.getString("msg");

		map.put("", rs);
		map.put("msg", msg);
		return map;
	}

	/**
	 * This overload grabs an order through the grab endpoint with fixed orderType and orderState
	 * values. The overload that also takes orderStatus posts to the assign endpoint instead.
	 */
	public static void receiveOrder(LoginInfo loginInfo, String orderId,
			String orderDetailId, String userId, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("accesskey", "build");
		params.put("accesspwd", "");
		params.put("loginName", loginInfo.getLoginName());
		params.put("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		params.put("orderId", orderId);
		params.put("orderDetailId", orderDetailId);
		if (StringUtil.isEmpty(userId))
			params.put("userId", loginInfo.getUserId());
		else
			params.put("userId", userId);
		params.put("orderType", "0");
		params.put("orderState", "1");
		params.put("sign", ApiHttpClient.getSign(params));

		ApiHttpClient.post("http://mapi.example/mapi" + File.separator + OrderApi.ACTION_RECEIVE_ORDER_Q,
				params, handler);
	}

	/**
	 * Maps the grab response to a result and a remark. For codes 1 and 1002 to 1005 the remark is
	 * a fixed string set here, and for any other code it is the server's msg.
	 */
	public static Map<String, String> receiveOrderRsParse(String response)
			throws Exception {
		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(
				response, "UTF-8"));

		Map<String, String> map = new HashMap<String, String>();
		String result = jsonResult.getString("");
		map.put("result", result);

		if ("1".equals(result)) {
			map.put("remark", "");
		} else if ("1002".equals(result)) {
			map.put("remark", "");
		} else if ("1003".equals(result)) {
			map.put("remark", "");
		} else if ("1004".equals(result)) {
			map.put("remark", "");
		} else if ("1005".equals(result)) {
			map.put("remark",
					"");
		} else
			map.put("remark", jsonResult.getString("msg"));
		return map;
	}

	/**
	 * Sends the caller's orderStatus as orderState to the assign endpoint and omits orderType.
	 * Otherwise it matches the grab overload, including the userId fallback.
	 */
	public static void receiveOrder(LoginInfo loginInfo, String orderId,
			String orderDetailId, String userId, String orderStatus,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("accesskey", "build");
		params.put("accesspwd", "");
		params.put("loginName", loginInfo.getLoginName());
		params.put("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		params.put("orderId", orderId);
		params.put("orderDetailId", orderDetailId);
		if (StringUtil.isEmpty(userId))
			params.put("userId", loginInfo.getUserId());
		else
			params.put("userId", userId);
		params.put("orderState", orderStatus);
		params.put("sign", ApiHttpClient.getSign(params));

		ApiHttpClient.post("http://mapi.example/mapi" + File.separator + OrderApi.ACTION_RECEIVE_ORDER_Z,
				params, handler);
	}

	/**
	 * 订单结果
	 */
	public static void orderResult(LoginInfo loginInfo, OrderInfo orderInfo,
			String userId, TextHttpResponseHandler handler) {
		// Reports an order's outcome to the gateway using the order number, result state and
		// result standard already stored on the OrderInfo, so those fields must be filled before
		// the call.
		RequestParams params = new RequestParams();
		params.put("imei", loginInfo.getLoginName());
		params.put("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		params.put("GNID", "");
		params.put("", orderInfo.getOrderNo());
		params.put("", orderInfo.getResultState());
		if (StringUtil.isEmpty(userId))
			params.put("USERID", loginInfo.getUserId());
		else
			params.put("USERID", userId);
		params.put("", orderInfo.getResultStand());
		params.put("sign", ApiHttpClient.getSign(params));
		ApiHttpClient.post("http://203.0.113.10:8006/WEB/mobile" + File.separator + ACTION_ORDER_INFO,
				params, handler);
	}

	public static Map<String, String> orderResultRsParse(String response)
			throws Exception {
		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(
				response, "UTF-8"));

		Map<String, String> map = new HashMap<String, String>();
		JSONObject jsonObj = jsonResult.getJSONObject("Rows");
		map.put("result", jsonObj.getString("result"));
		map.put("remark", jsonObj.getString("remark"));
		return map;
	}

	/**
	 * 上传图片
	 */
	public static void uploadImageDwqx(LoginInfo loginInfo, String orderNo,
			String userId, File file, String num, TextHttpResponseHandler handler) {
		// Uploads one photo for an order to the gateway. num goes along as given, alongside the
		// image.
		RequestParams params = new RequestParams();
		params.put("imei", loginInfo.getLoginName());
		params.put("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		params.put("GNID", "");
		params.put("", orderNo);
		// RequestParams.put with a File throws FileNotFoundException when the file is missing.
		// That case is printed, and the request is still built and posted, without the img part.
		try {
			params.put("img", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		params.put("num", num);
		if (StringUtil.isEmpty(userId))
			params.put("USERID", loginInfo.getUserId());
		else
			params.put("USERID", userId);

		params.put("sign", ApiHttpClient.getSign(params));
		ApiHttpClient.post("http://203.0.113.10:8006/WEB/mobile" + File.separator + ACTION_ORDER_INFO,
				params, handler);
	}

	public static Map<String, String> uploadImageDwqxRsParse(String response)
			throws Exception {
		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(
				response, "UTF-8"));

		Map<String, String> map = new HashMap<String, String>();
		JSONObject jsonObj = jsonResult.getJSONObject("Rows");
		map.put("result", jsonObj.getString("result"));
		map.put("remark", jsonObj.getString("remark"));
		return map;
	}

	/**
	 * Synchronously fetches project and worker details from the productType 2 server. projectInfo
	 * must be present, because every field of it is read without a null check. elecInfo is
	 * optional, and without it no deal content or file list is set.
	 */
	public static Map<String, Object> getOrderInfoGf(LoginInfo loginInfo,
			String userId, String projectNo, String orderNo) throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("userId", userId);
		api.addParam("projectNo", projectNo);
		api.addParam("orderNo", orderNo);
		JSONObject jsonResult = api.getForJsonResult("http://192.168.0.12:7018/product/struts/api"
				+ File.separator + ACTION_ORDER_INFO_GF, "UTF-8");
		String result = jsonResult.getString("");
		JSONObject projectInfo = jsonResult.getJSONObject("projectInfo");
		JSONObject elecInfo = jsonResult.getJSONObject("elecInfo");
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setOrderName(URLDecoder.decode(
				projectInfo.getString("projectName"), "UTF-8"));
		orderInfo.setOrderNo(orderNo);
		orderInfo.setAdress(URLDecoder.decode(
				projectInfo.getString("taskPlace"), "UTF-8"));
		orderInfo.setTaskContent(URLDecoder.decode(
				projectInfo.getString("workContent"), "UTF-8"));
		orderInfo.setReleaseDate(projectInfo.getString("releaseDate"));
		orderInfo.setContactUser(URLDecoder.decode(
				projectInfo.getString("releaseUserName"), "UTF-8"));
		orderInfo.setContactTel(projectInfo.getString("releaseUserMobile"));
		// getDouble returns a boxed Double, and the setter receives it as returned. The
		// coordinates therefore depend on projectLat and projectLong being present in the
		// response.
		orderInfo.setOrderLat(projectInfo.getDouble("projectLat"));
		orderInfo.setOrderLong(projectInfo.getDouble("projectLong"));
		orderInfo.setOrderCost(projectInfo.getString("settlementCost"));

		// When elecInfo exists but has no fileList, the deal content is set and the order's file
		// path list is left untouched.
		if (elecInfo != null) {
			orderInfo.setDealContent(elecInfo.getString("dealResult"));
			JSONArray jsonArr = elecInfo.getJSONArray("fileList");
			if (jsonArr != null) {
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < jsonArr.size(); i++) {
					list.add(((JSONObject) jsonArr.get(i))
							.getString("fileUrl"));
				}
				orderInfo.setFilePathList(list);
			}
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("result", result);
		map.put("remark", jsonResult.getString("msg"));
		map.put("order", orderInfo);
		return map;
	}

	/**
	 * Mirrors getOrderInfoGf against the productType 3 server. The returned map carries only
	 * result and order, with no remark entry.
	 */
	public static Map<String, Object> getOrderInfoTyfw(LoginInfo loginInfo,
			String userId, String projectNo, String orderNo) throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("userId", userId);
		api.addParam("projectNo", projectNo);
		api.addParam("orderNo", orderNo);
		JSONObject jsonResult = api.getForJsonResult("http://192.168.0.12:7019/product/struts/api"
				+ File.separator + ACTION_ORDER_INFO_GF, "UTF-8");
		String result = jsonResult.getString("");
		JSONObject projectInfo = jsonResult.getJSONObject("projectInfo");
		JSONObject elecInfo = jsonResult.getJSONObject("elecInfo");
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setOrderName(URLDecoder.decode(
				projectInfo.getString("projectName"), "UTF-8"));
		orderInfo.setOrderNo(orderNo);
		orderInfo.setAdress(URLDecoder.decode(
				projectInfo.getString("taskPlace"), "UTF-8"));
		orderInfo.setTaskContent(URLDecoder.decode(
				projectInfo.getString("workContent"), "UTF-8"));
		orderInfo.setReleaseDate(projectInfo.getString("releaseDate"));
		orderInfo.setContactUser(URLDecoder.decode(
				projectInfo.getString("releaseUserName"), "UTF-8"));
		orderInfo.setContactTel(projectInfo.getString("releaseUserMobile"));
		orderInfo.setOrderLat(projectInfo.getDouble("projectLat"));
		orderInfo.setOrderLong(projectInfo.getDouble("projectLong"));
		orderInfo.setOrderCost(projectInfo.getString("settlementCost"));

		if (elecInfo != null) {
			orderInfo.setDealContent(elecInfo.getString("dealResult"));
			JSONArray jsonArr = elecInfo.getJSONArray("fileList");
			if (jsonArr != null) {
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < jsonArr.size(); i++) {
					list.add(((JSONObject) jsonArr.get(i))
							.getString("fileUrl"));
				}
				orderInfo.setFilePathList(list);
			}
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("result", result);
		map.put("order", orderInfo);
		return map;
	}

	/**
	 * Mirrors getOrderInfoGf against the productType 6 server and adds customer, service and
	 * schedule fields. It reads the details only when the result code equals 1.
	 */
	public static Map<String, Object> getOrderInfoSbsh(LoginInfo loginInfo,
			String userId, String projectNo, String orderNo) throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("userId", userId);
		api.addParam("projectNo", projectNo);
		api.addParam("orderNo", orderNo);
		JSONObject jsonResult = api.getForJsonResult("http://192.168.0.12:7021/product/struts/api"
				+ File.separator + ACTION_ORDER_INFO_GF, "UTF-8");
		String result = jsonResult.getString("");
		OrderInfo orderInfo = new OrderInfo();
		// On failure the map still holds an empty OrderInfo under order, so callers cannot use a
		// null order to detect failure. They must check result.
		if (!StringUtil.isEmpty(result) && result.equals("1")) {
			JSONObject projectInfo = jsonResult.getJSONObject("projectInfo");
			JSONObject elecInfo = jsonResult.getJSONObject("elecInfo");
			orderInfo.setOrderName(URLDecoder.decode(
					projectInfo.getString("projectName"), "UTF-8"));
			orderInfo.setOrderNo(orderNo);
			orderInfo.setAdress(URLDecoder.decode(
					projectInfo.getString("taskPlace"), "UTF-8"));
			orderInfo.setTaskContent(URLDecoder.decode(
					projectInfo.getString("workContent"), "UTF-8"));
			orderInfo.setReleaseDate(projectInfo.getString("releaseDate"));
			orderInfo.setContactUser(URLDecoder.decode(
					projectInfo.getString("releaseUserName"),
					"UTF-8"));
			orderInfo.setContactTel(projectInfo.getString("releaseUserMobile"));
			orderInfo.setOrderLat(projectInfo.getDouble("projectLat"));
			orderInfo.setOrderLong(projectInfo.getDouble("projectLong"));
			orderInfo.setOrderCost(projectInfo.getString("settlementCost"));

			orderInfo.setServiceCustomer(projectInfo
					.getString("serviceCustomer"));
			orderInfo.setProblemType(projectInfo.getString("serviceName"));

			orderInfo.setStartTime(projectInfo.getString("estimatedBeginDate"));
			orderInfo.setEndTime(projectInfo.getString("estimatedEndDate"));

			orderInfo.setCustomContactPer(projectInfo.getString("customer"));
			orderInfo.setCustomContactTel(projectInfo.getString("customerTel"));
			orderInfo.setTaskContent(projectInfo.getString("workContent"));

			if (elecInfo != null) {
				orderInfo.setDealContent(elecInfo.getString("dealResult"));
				JSONArray jsonArr = elecInfo.getJSONArray("fileList");
				if (jsonArr != null) {
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < jsonArr.size(); i++) {
						list.add(((JSONObject) jsonArr.get(i))
								.getString("fileUrl"));
					}
					orderInfo.setFilePathList(list);
				}
			}
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("remark", jsonResult.getString("msg"));
		map.put("result", result);
		map.put("order", orderInfo);
		return map;
	}

	/**
	 * Customer-side detail query on the productType 6 server. It sends no userId, and here
	 * elecInfo is an array with one entry per assigned worker.
	 */
	public static Map<String, Object> getCustomOrderInfoSbsh(
			LoginInfo loginInfo, String projectNo, String orderNo)
					throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("projectNo", projectNo);
		api.addParam("orderNo", orderNo);
		JSONObject jsonResult = api.getForJsonResult("http://192.168.0.12:7021/product/struts/api"
				+ File.separator + ACTION_ORDER_INFO_SBSH_CUSTOM,
				"UTF-8");
		String result = jsonResult.getString("");
		JSONObject projectInfo = jsonResult.getJSONObject("projectInfo");
		JSONArray elecInfoArr = jsonResult.getJSONArray("elecInfo");
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setOrderName(URLDecoder.decode(
				projectInfo.getString("projectName"), "UTF-8"));
		orderInfo.setOrderNo(orderNo);
		orderInfo.setAdress(URLDecoder.decode(
				projectInfo.getString("taskPlace"), "UTF-8"));
		orderInfo.setTaskContent(URLDecoder.decode(
				projectInfo.getString("workContent"), "UTF-8"));
		orderInfo.setReleaseDate(projectInfo.getString("releaseDate"));
		orderInfo.setContactUser(URLDecoder.decode(
				projectInfo.getString("releaseUserName"), "UTF-8"));
		orderInfo.setContactTel(projectInfo.getString("releaseUserMobile"));
		orderInfo.setOrderLat(projectInfo.getDouble("projectLat"));
		orderInfo.setOrderLong(projectInfo.getDouble("projectLong"));
		orderInfo.setOrderCost(projectInfo.getString("settlementCost"));
		orderInfo.setServiceCustomer(projectInfo.getString("serviceCustomer"));
		orderInfo.setProblemType(projectInfo.getString("serviceName"));

		orderInfo.setStartTime(projectInfo.getString("estimatedBeginDate"));
		orderInfo.setEndTime(projectInfo.getString("estimatedEndDate"));

		orderInfo.setTaskContent(projectInfo.getString("workContent"));

		List<ElecInfo> elecInfoList = new ArrayList<ElecInfo>();

		// Each worker entry becomes one ElecInfo in the same order as the array. A worker without
		// fileList keeps its default file list, and a missing array gives an empty list.
		if (elecInfoArr != null) {
			int elecInfoSize = elecInfoArr.size();
			for (int i = 0; i < elecInfoSize; i++) {
				JSONObject elecInfoObj = elecInfoArr.getJSONObject(i);
				ElecInfo elecInfo = new ElecInfo();
				elecInfo.setElecId(elecInfoObj.getString("elecId"));
				elecInfo.setOrderId(elecInfoObj.getString("orderId"));
				elecInfo.setElecName(elecInfoObj.getString("elecName"));
				elecInfo.setDealResult(elecInfoObj.getString("dealResult"));
				JSONArray fileArr = elecInfoObj.getJSONArray("fileList");
				if (fileArr != null) {
					int fileSize = fileArr.size();
					List<String> fileList = new ArrayList<String>();
					for (int j = 0; j < fileSize; j++) {
						fileList.add(fileArr.getJSONObject(j).getString(
								"fileUrl"));
					}
					elecInfo.setFileList(fileList);
				}
				elecInfoList.add(elecInfo);
			}

		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("elecInfoList", elecInfoList);
		map.put("result", result);
		map.put("order", orderInfo);
		return map;
	}

	/**
	 * Mirrors getOrderInfoGf against the productType 5 server. Like the Tyfw variant, it returns
	 * no remark.
	 */
	public static Map<String, Object> getOrderInfoPdfxj(LoginInfo loginInfo,
			String userId, String projectNo, String orderNo) throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("userId", userId);
		api.addParam("projectNo", projectNo);
		api.addParam("orderNo", orderNo);
		JSONObject jsonResult = api.getForJsonResult("http://192.168.0.12:7020/product/struts/api"
				+ File.separator + ACTION_ORDER_INFO_GF, "UTF-8");
		String result = jsonResult.getString("");
		JSONObject projectInfo = jsonResult.getJSONObject("projectInfo");
		JSONObject elecInfo = jsonResult.getJSONObject("elecInfo");
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setOrderName(URLDecoder.decode(
				projectInfo.getString("projectName"), "UTF-8"));
		orderInfo.setOrderNo(orderNo);
		orderInfo.setAdress(URLDecoder.decode(
				projectInfo.getString("taskPlace"), "UTF-8"));
		orderInfo.setTaskContent(URLDecoder.decode(
				projectInfo.getString("workContent"), "UTF-8"));
		orderInfo.setReleaseDate(projectInfo.getString("releaseDate"));
		orderInfo.setContactUser(URLDecoder.decode(
				projectInfo.getString("releaseUserName"), "UTF-8"));
		orderInfo.setContactTel(projectInfo.getString("releaseUserMobile"));
		orderInfo.setOrderLat(projectInfo.getDouble("projectLat"));
		orderInfo.setOrderLong(projectInfo.getDouble("projectLong"));
		orderInfo.setOrderCost(projectInfo.getString("settlementCost"));

		if (elecInfo != null) {
			orderInfo.setDealContent(elecInfo.getString("dealResult"));
			JSONArray jsonArr = elecInfo.getJSONArray("fileList");
			if (jsonArr != null) {
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < jsonArr.size(); i++) {
					list.add(((JSONObject) jsonArr.get(i))
							.getString("fileUrl"));
				}
				orderInfo.setFilePathList(list);
			}
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("result", result);
		map.put("order", orderInfo);
		return map;
	}

	/**
	 * Asynchronous request for an order's payment and evaluation. The handler's text is meant for
	 * getOrderAppraiseAndPayInfoRsParse.
	 */
	public static void getOrderAppraiseAndPayInfo(LoginInfo loginInfo,
			String userId, String orderId, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("accesskey", "build");
		params.put("accesspwd", "");
		params.put("loginName", loginInfo.getLoginName());
		params.put("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));

		params.put("userId", userId);
		params.put("orderId", orderId);
		params.put("sign", ApiHttpClient.getSign(params));

		ApiHttpClient.post("http://mapi.example/mapi" + File.separator
				+ OrderApi.ACTION_ORDER_PAY_APPRAISE_INFO_GF, params, handler);
	}

	/**
	 * Builds a PayInfo and an Appraise from the response. Both objects are put into the map even
	 * when estimatePay is absent, in which case they stay empty.
	 */
	public static Map<String, Object> getOrderAppraiseAndPayInfoRsParse(
			String response) {

		Map<String, Object> map = new HashMap<String, Object>();

		// Only UnsupportedEncodingException is caught, and then the map is returned empty with no
		// result key. Parse errors and null fields still propagate to the caller.
		try {
			JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(
					response, "UTF-8"));
			String result = jsonResult.getString("");

			JSONObject estimatePay = jsonResult.getJSONObject("estimatePay");

			PayInfo payInfo = new PayInfo();
			Appraise appraise = new Appraise();

			// Inside estimatePay, pay is read without a null check, while estimate is optional.
			if (estimatePay != null) {
				JSONObject pay = estimatePay.getJSONObject("pay");
				payInfo.setAccountCost(pay.getString("accountCost"));
				payInfo.setOrderCost(pay.getString("orderCost"));
				payInfo.setPayDate(pay.getString("payDate"));

				JSONObject estimate = estimatePay.getJSONObject("estimate");
				if (estimate != null) {
					appraise.setAppraiseDate(estimate.getString("estimateDate"));
					JSONArray jsonArr = estimate.getJSONArray("list");

					// Each list entry's code is compared against a chain of codes, and the first
					// match decides which Appraise field receives the entry's value. Entries
					// matching no code are skipped.
					for (int i = 0; i < jsonArr.size(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArr.get(i);
						String code = jsonObj.getString("code");

						if ("".equals(code)) {
							appraise.setTotal(jsonObj.getString("value"));
						} else if ("".equals(code)) {
							appraise.setAttitude(jsonObj.getString("value"));
						} else if ("".equals(code)) {
							appraise.setQuality(jsonObj.getString("value"));
						} else if ("".equals(code)) {
							appraise.setEfficiency(jsonObj.getString("value"));
						} else if ("".equals(code)) {
							appraise.setTec(jsonObj.getString("value"));
						}
					}
				}
			}

			map.put("result", result);
			map.put("payInfo", payInfo);
			map.put("appraise", appraise);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * Asynchronous request for the users attached to an order, to be parsed by
	 * getOrderAppraiseListRsParse.
	 */
	public static void getOrderAppraiseList(LoginInfo loginInfo,
			String orderId, TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("accesskey", "build");
		params.put("accesspwd", "");

		params.put("loginName", loginInfo.getLoginName());
		params.put("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));

		params.put("orderId", orderId);
		params.put("sign", ApiHttpClient.getSign(params));

		ApiHttpClient.post("http://mapi.example/mapi" + File.separator
				+ OrderApi.ACTION_ORDER_APPRAISE_LIST, params, handler);
	}

	/**
	 * Turns orderUserList into PayDeatilInfo records carrying name, id, phone and head image.
	 * result, remark and list are put only if no exception was raised.
	 */
	public static Map<String, Object> getOrderAppraiseListRsParse(
			String response) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(
					response, "UTF-8"));
			String result = jsonResult.getString("");
			String remark = jsonResult.getString("msg");

			JSONArray orderUserList = jsonResult.getJSONArray("orderUserList");

			List<PayDeatilInfo> dList = new ArrayList<PayDeatilInfo>();

			// A missing orderUserList makes size throw NullPointerException, which the
			// encoding-only catch does not handle.
			for (int k = 0; k < orderUserList.size(); k++) {
				new PayDeatilInfo();
				JSONObject orderUser = (JSONObject) orderUserList.get(k);
				PayDeatilInfo info = new PayDeatilInfo();
				info.setName(orderUser.getString("userName"));
				info.setUserId(orderUser.getString("userId"));
				info.setUserTel(orderUser.getString(""));
				info.setUserHead(orderUser.getString("userHead"));
				dList.add(info);
			}

			map.put("result", result);
			map.put("remark", remark);
			map.put("list", dList);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * Uploads a deal-result photo synchronously. productType must be 2, 3, 5 or 6. For any other
	 * value no request is sent, jsonResult stays null, and reading the result throws
	 * NullPointerException.
	 */
	public static Map<String, String> dealResultUploadImageGf(LoginInfo loginInfo, String userId, String projectNo,
			String orderNo, String productType, File file, String fileId) throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("projectNo", projectNo);
		api.addParam("orderNo", orderNo);
		// The File goes in as a parameter of its own, and postFileForJsonResult, not
		// getForJsonResult, is used so that the file travels with the request.
		api.addParam("upfile", file);
		// fileId is sent only when non-empty. The returned map carries the server's fileId, which
		// a later call can pass back here.
		if (!StringUtil.isEmpty(fileId))
			api.addParam("fileId", fileId);
		if (StringUtil.isEmpty(userId))
			api.addParam("userId", loginInfo.getUserId());
		else
			api.addParam("userId", userId);
		JSONObject jsonResult = null;
		// The four branches map productType 2, 3, 5 and 6 to the same servers used by goPlaceGf,
		// goPlaceTyfw, goPlacePdfxj and goPlaceSbsh.
		if ("2".equals(productType)) {
			jsonResult = api.postFileForJsonResult("http://192.168.0.12:7018/product/struts/api" + File.separator
					+ ACTION_ORDER_UPLOAD_IMAGE, "UTF-8");
		} else if ("3".equals(productType)) {
			jsonResult = api.postFileForJsonResult("http://192.168.0.12:7019/product/struts/api" + File.separator
					+ ACTION_ORDER_UPLOAD_IMAGE, "UTF-8");
		} else if ("5".equals(productType)) {
			jsonResult = api.postFileForJsonResult("http://192.168.0.12:7020/product/struts/api" + File.separator
					+ ACTION_ORDER_UPLOAD_IMAGE, "UTF-8");
		} else if ("6".equals(productType)) {
			jsonResult = api.postFileForJsonResult("http://192.168.0.12:7021/product/struts/api" + File.separator
					+ ACTION_ORDER_UPLOAD_IMAGE, "UTF-8");
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("result", jsonResult.getString(""));
		map.put("remark", jsonResult.getString("msg"));
		map.put("fileId", jsonResult.getString("fileId"));
		return map;

	}

	/**
	 * Submits the written deal result to the server chosen by productType, with the same four-way
	 * mapping and the same requirement that productType be one of 2, 3, 5 or 6.
	 */
	public static Map<String, String> dealResultGf(LoginInfo loginInfo,
			String userId, String projectNo, String orderNo, String dealResult,
			String productType) throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("projectNo", projectNo);
		api.addParam("orderNo", orderNo);
		api.addParam("dealResult", dealResult);
		if (StringUtil.isEmpty(userId))
			api.addParam("userId", loginInfo.getUserId());
		else
			api.addParam("userId", userId);
		JSONObject jsonResult = null;
		if ("2".equals(productType)) {
			jsonResult = api.postFileForJsonResult("http://192.168.0.12:7018/product/struts/api" + File.separator
					+ ACTION_ORDER_GF_DEAL_RESULT, "UTF-8");
		} else if ("3".equals(productType)) {
			jsonResult = api.postFileForJsonResult("http://192.168.0.12:7019/product/struts/api" + File.separator
					+ ACTION_ORDER_GF_DEAL_RESULT, "UTF-8");
		} else if ("5".equals(productType)) {
			jsonResult = api.postFileForJsonResult("http://192.168.0.12:7020/product/struts/api" + File.separator
					+ ACTION_ORDER_GF_DEAL_RESULT, "UTF-8");
		} else if ("6".equals(productType)) {
			jsonResult = api.postFileForJsonResult("http://192.168.0.12:7021/product/struts/api" + File.separator
					+ ACTION_ORDER_GF_DEAL_RESULT, "UTF-8");
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("result", jsonResult.getString(""));
		map.put("remark", jsonResult.getString("msg"));
		return map;
	}

	/**
	 * Fetches the list of uploaded files for an order from the server chosen by productType. Each
	 * entry becomes an UploadFile with its id and URL.
	 */
	public static Map<String, Object> getUploadFileList(LoginInfo loginInfo,
			String userId, String projectNo, String orderNo, String productType)
					throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("projectNo", projectNo);
		api.addParam("orderNo", orderNo);

		if (StringUtil.isEmpty(userId))
			api.addParam("userId", loginInfo.getUserId());
		else
			api.addParam("userId", userId);
		JSONObject jsonResult = null;
		if ("2".equals(productType)) {
			jsonResult = api.getForJsonResult("http://192.168.0.12:7018/product/struts/api"
					+ File.separator + ACTION_ORDER_UPLOAD_FILE_LIST,
					"UTF-8");
		} else if ("3".equals(productType)) {
			jsonResult = api.getForJsonResult("http://192.168.0.12:7019/product/struts/api"
					+ File.separator + ACTION_ORDER_UPLOAD_FILE_LIST,
					"UTF-8");
		} else if ("5".equals(productType)) {
			jsonResult = api.getForJsonResult("http://192.168.0.12:7020/product/struts/api"
					+ File.separator + ACTION_ORDER_UPLOAD_FILE_LIST,
					"UTF-8");
		} else if ("6".equals(productType)) {
			jsonResult = api.getForJsonResult("http://192.168.0.12:7021/product/struts/api"
					+ File.separator + ACTION_ORDER_UPLOAD_FILE_LIST,
					"UTF-8");
		}
		// fileList must be present. A response without it, or an unmatched productType that leaves
		// jsonResult null, makes this line throw.
		JSONArray jsonArr = jsonResult.getJSONArray("fileList");
		List<UploadFile> list = new ArrayList<UploadFile>();
		for (int i = 0; i < jsonArr.size(); i++) {
			JSONObject jsonObj = (JSONObject) jsonArr.get(i);
			UploadFile uploadFile = new UploadFile();
			uploadFile.setFileId(jsonObj.getString("fileId"));
			uploadFile.setFileUrl(jsonObj.getString("fileUrl"));
			list.add(uploadFile);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("result", jsonResult.getString(""));
		map.put("remark", jsonResult.getString("msg"));
		map.put("list", list);
		return map;
	}

	/**
	 * Closes a project on the productType 6 server. The outcome is returned as an int code and msg
	 * in the same shape as modifyStateGyxxOper.
	 */
	public static Map<String, Object> closeProjectApi(
			LoginInfo loginInfo, String projectNo, String orderNo)
					throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "");
		// The login name is URL-encoded here before being added, unlike most calls in this class,
		// so a name with spaces or non-ASCII characters goes through percent-encoded.
		api.addParam("loginName", URLEncoder.encode(loginInfo.getLoginName(), "UTF-8"));
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("userId", loginInfo.getUserId());
		api.addParam("projectNo", projectNo);
		api.addParam("orderNo", orderNo);

		JSONObject jsonResult = api.getForJsonResult("http://192.168.0.12:7021/product/struts/api"
				+ File.separator + "closeProjectApi.do", "UTF-8");

		// As in modifyStateGyxxOper, a missing code reads as 0 through getIntValue.
		int rs = jsonResult.getIntValue("");
		String msg = jsonResult.getString("msg");

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("msg", msg);
		map.put("", rs);
		return map;
	}

	/**
	 * Asynchronously uploads a temporary file to the mapi server, and its response is parsed by
	 * uploadImageRsParse. elecId is always the logged-in user.
	 */
	public static void uploadImage(LoginInfo loginInfo, File file,
			TextHttpResponseHandler handler) {
		// The whole request sits inside the try, so when the file is missing nothing is posted and
		// the handler is never called.
		try {
			RequestParams params = new RequestParams();
			params.put("accesskey", "build");
			params.put("accesspwd", "");

			params.put("loginName", loginInfo.getLoginName());
			params.put("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
			params.put("elecId", loginInfo.getUserId());
			params.put("tmpFile", file);
			params.put("sign", ApiHttpClient.getSign(params));

			ApiHttpClient.post("http://192.168.0.12:7022/product/struts/mapi" + File.separator + ACTION_UPLOAD_IMAGE,
					params, handler);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads remark, result and the new fileId from the upload response. The fileId comes from the
	 * nested file object, which must be present.
	 */
	public static Map<String, String> uploadImageRsParse(String rs) {
		Map<String, String> map = new HashMap<String, String>();

		try {
			JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(rs,
					"UTF-8"));
			JSONObject fileObj = jsonResult.getJSONObject("file");
			map.put("remark", jsonResult.getString("msg"));
			map.put("result", jsonResult.getString(""));
			map.put("fileId", fileObj.getString("fileId"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Synchronously uploads a tower image for a given tower and content. bizType is passed
	 * through, and fileId is added only when non-empty. The result includes the server's fileId
	 * for later calls.
	 */
	public static Map<String, String> uploadTowerImage(LoginInfo loginInfo,
			String towerId, String contentId, String bizType, String fileId,
			File file) throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "");
		// The login name is URL-encoded before being added, as in closeProjectApi.
		api.addParam("loginName", URLEncoder.encode(loginInfo.getLoginName(), "UTF-8"));
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("towerId", towerId);
		api.addParam("contentId", contentId);
		api.addParam("", bizType);
		if (!StringUtil.isEmpty(fileId))
			api.addParam("fileId", fileId);
		api.addParam("imageFile", file);
		api.addParam("elecId", loginInfo.getUserId());
		// postFileForJsonResult is used because imageFile is a File parameter. The server is the
		// same mapi server used for state changes and uploadImage.
		JSONObject jsonResult = api.postFileForJsonResult(
				"http://192.168.0.12:7022/product/struts/mapi" + File.separator
				+ OrderApi.ACTION_TOWER_UPLOAD_IMAGE, "UTF-8");
		Map<String, String> map = new HashMap<String, String>();
		map.put("remark", jsonResult.getString("msg"));
		map.put("result", jsonResult.getString(""));
		// The file object is read without a null check, so a response without it throws
		// NullPointerException instead of returning a map.
		map.put("fileId", jsonResult.getJSONObject("file").getString("fileId"));
		return map;
	}
}
