/*
 * Wraps four functions of one device-management page: the device classification tree, the fields
 * of one device class with their choice lists, adding a device, and a paged device list. Each
 * public method gets a fresh loader from loader(), adds its own parameters, sends a GET through
 * getForJsonResult and copies result and remark from the reply's Results object into a map, with
 * its lists beside them. No state is kept between calls, since every request builds its own
 * JsonDataApi.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.EquInfo;
import com.ixsarix.android.college.domain.EquType;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.MD5;
import com.ixsarix.android.college.utils.StringUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备管理：设备分类、设备字段、添加设备、设备列表（INSPT/appCusEqments.aspx，功能由 GNID 选择）。
 * Replies as HistoryjilvApi: Results{result, remark} plus tables.
 */
public class EquipmentManageApi extends JsonDataApi {

	private static final String ACTION_NAME = "INSPT/appCusEqments.aspx";
	private static final String BASE = "http://203.0.113.10:8006/WEB/mobile";

	/**
	 * Starts every request with the same four parameters: the login name sent as imei, the MD5 of
	 * the password as authentication, the function code GNID that picks what the page does, and
	 * the encoding. Parameters keep their insertion order, and a later addParam with the same key
	 * replaces the earlier value.
	 */
	private static JsonDataApi loader(LoginInfo loginInfo, String gnid) {
		JsonDataApi jsonApi = JsonDataApi.getInstance();
		jsonApi.addParam("imei", loginInfo.getLoginName());
		jsonApi.addParam("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		jsonApi.addParam("GNID", gnid);
		jsonApi.addParam("encod2", "UTF-8");
		return jsonApi;
	}

	/**
	 * Returns "" when StringUtil.isEmpty reports the value empty, otherwise the value itself, so
	 * the domain objects get an empty string rather than a missing one.
	 */
	private static String str(JSONObject obj, String key) {
		return StringUtil.isEmpty(obj.getString(key)) ? "" : obj.getString(key);
	}

	/**
	 * 设备分类：sortList, each class with its typeList (CODE, NAME, PCODE of table1).
	 */
	public static Map<String, Object> getEquTypeList(LoginInfo loginInfo) throws Exception {
		JsonDataApi jsonApi = loader(loginInfo, "EQ20");
		JSONObject resultJson = jsonApi.getForJsonResult(BASE + File.separator + ACTION_NAME, "UTF-8");
		JSONObject results = resultJson.getJSONObject("Results");
		List<EquType> sortList = new ArrayList<EquType>();
		JSONArray table = resultJson.getJSONArray("table1");
		// The tree is built only when result is "1" and table1 exists; otherwise sortList stays
		// empty, but result and remark are still returned below.
		if ("1".equals(results.getString("result")) && table != null) {
			// First pass: rows with an empty PCODE become top classes, keyed by CODE. The linked
			// map keeps the reply's row order, and for a repeated CODE it keeps the first row's
			// position with the last row's object.
			Map<String, EquType> parents = new LinkedHashMap<String, EquType>();
			for (int i = 0; i < table.size(); i++) {
				JSONObject obj = table.getJSONObject(i);
				if (StringUtil.isEmpty(obj.getString("PCODE"))) {
					EquType sort = new EquType();
					sort.setCode(str(obj, "CODE"));
					sort.setName(str(obj, "NAME"));
					sort.setIsChoose("0");
					sort.setTypeList(new ArrayList<EquType>());
					parents.put(sort.getCode(), sort);
				}
			}
			// Second pass: a row is attached to the class named by its PCODE, and rows whose PCODE
			// names no top class are dropped. Only two levels survive: for rows A (no PCODE), B
			// (PCODE A) and C (PCODE B), sortList is [A] with typeList [B], and C is lost.
			for (int i = 0; i < table.size(); i++) {
				JSONObject obj = table.getJSONObject(i);
				EquType parent = parents.get(obj.getString("PCODE"));
				if (parent != null) {
					EquType type = new EquType();
					type.setCode(str(obj, "CODE"));
					type.setName(str(obj, "NAME"));
					type.setIsChoose("0");
					parent.getTypeList().add(type);
				}
			}
			sortList.addAll(parents.values());
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sortList", sortList);
		map.put("result", results.getString("result"));
		map.put("remark", results.getString("remark"));
		return map;
	}

	/**
	 * 设备字段：list (CODE, NAME, DATA_STORAGE of table2, value from table1), code (the choices of
	 * the list-type fields 2, 21 and 40; 21 also gets -999).
	 */
	public static Map<String, Object> getEquFields(LoginInfo loginInfo, String eqCode, String subId) throws Exception {
		JsonDataApi jsonApi = loader(loginInfo, "EQ21");
		jsonApi.addParam("QTEQCODE", URLEncoder.encode(eqCode == null ? "" : eqCode, "UTF-8"));
		jsonApi.addParam("QTSUBID", subId);
		JSONObject resultJson = jsonApi.getForJsonResult(BASE + File.separator + ACTION_NAME, "UTF-8");
		JSONObject results = resultJson.getJSONObject("Results");
		JSONArray table1 = resultJson.getJSONArray("table1");
		// The first row of table1 holds the device's current values, keyed by field code. Without
		// that row an empty object is used, so every value below becomes "".
		JSONObject values = table1 != null && table1.size() > 0 ? table1.getJSONObject(0) : new JSONObject();
		JSONArray fields = resultJson.getJSONArray("table2");
		List<EquType> list = new ArrayList<EquType>();
		if ("1".equals(results.getString("result")) && fields != null) {
			for (int i = 0; i < fields.size(); i++) {
				JSONObject obj = fields.getJSONObject(i);
				EquType equType = new EquType();
				equType.setCode(str(obj, "CODE"));
				equType.setName(str(obj, "NAME"));
				equType.setInputType(str(obj, "DATA_STORAGE"));
				equType.setValue(str(values, equType.getCode()));
				list.add(equType);
			}
		}
		// Choice lists come from top-level arrays named after each field's CODE, and only for
		// input types 2, 21 and 40. A field of another type, or one without such an array, gets no
		// entry.
		Map<String, Map<String, String>> codeMap = new HashMap<String, Map<String, String>>();
		for (EquType field : list) {
			String inputType = field.getInputType();
			JSONArray codeArr = resultJson.getJSONArray(field.getCode());
			if (codeArr != null && ("2".equals(inputType) || "21".equals(inputType) || "40".equals(inputType))) {
				Map<String, String> choices = new LinkedHashMap<String, String>();
				for (int k = 0; k < codeArr.size(); k++) {
					JSONObject codeObj = codeArr.getJSONObject(k);
					choices.put(codeObj.getString("CODE"), codeObj.getString("NAME"));
				}
				// Type 21 gets one more choice after the served ones. For a field X whose array is
				// [{CODE:a,NAME:b}], code holds X → {a=b, -999=其他}.
				if ("21".equals(inputType)) {
					choices.put("-999", "其他");
				}
				codeMap.put(field.getCode(), choices);
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("list", list);
		map.put("code", codeMap);
		map.put("result", results.getString("result"));
		map.put("remark", results.getString("remark"));
		return map;
	}

	/**
	 * 添加设备（parentId 非空时串接到上级设备）：result, remark, sbId (the new device id).
	 */
	public static Map<String, Object> addEquipment(String parentId, LoginInfo loginInfo, List<EquType> list,
			String eqCode, String cpId, String siteId, String subId, String sbName) throws Exception {
		JsonDataApi jsonApi = loader(loginInfo, "EQ22");
		jsonApi.addParam("QTPID", parentId);
		jsonApi.addParam("QTEQCODE", URLEncoder.encode(eqCode == null ? "" : eqCode, "UTF-8"));
		jsonApi.addParam("QTCP", cpId);
		jsonApi.addParam("QTSITEID", siteId);
		jsonApi.addParam("QTSUBID", subId);
		jsonApi.addParam("QTKEY", URLEncoder.encode(sbName == null ? "" : sbName, "UTF-8"));
		// Each field's value is sent under the field's own CODE as the parameter name, with a null
		// value sent as "". A field whose CODE equals a key added above replaces that parameter's
		// value.
		if (list != null) {
			for (EquType field : list) {
				String value = field.getValue() == null ? "" : field.getValue();
				jsonApi.addParam(field.getCode(), URLEncoder.encode(value, "UTF-8"));
			}
		}
		JSONObject resultJson = jsonApi.getForJsonResult(BASE + File.separator + ACTION_NAME, "UTF-8");
		JSONObject results = resultJson.getJSONObject("Results");
		Map<String, Object> map = new HashMap<String, Object>();
		// The new id is read from the top level of the reply, not from Results, and is null when
		// the reply has no EQ_ID.
		map.put("sbId", resultJson.getString("EQ_ID"));
		map.put("result", results.getString("result"));
		map.put("remark", results.getString("remark"));
		return map;
	}

	/**
	 * 设备列表（分页）：infoList, totalCount, result, remark.
	 */
	public static Map<String, Object> getEquInfoList(String typeCode, String cpId, String siteId, String subId,
			int pageSize, int pageNum, LoginInfo loginInfo) throws Exception {
		JsonDataApi jsonApi = loader(loginInfo, "EQ23");
		jsonApi.addParam("QTEQTYPE", typeCode);
		jsonApi.addParam("QTCP", cpId);
		jsonApi.addParam("QTSITEID", siteId);
		jsonApi.addParam("QTSUBID", subId);
		jsonApi.addParam("pageSize", String.valueOf(pageSize));
		jsonApi.addParam("pageNum", String.valueOf(pageNum));
		JSONObject resultJson = jsonApi.getForJsonResult(BASE + File.separator + ACTION_NAME, "UTF-8");
		JSONObject results = resultJson.getJSONObject("Results");
		List<EquInfo> infoList = new ArrayList<EquInfo>();
		JSONArray table = resultJson.getJSONArray("table1");
		// Unlike the other lists here, rows are read whenever table1 is present, without checking
		// result.
		if (table != null) {
			for (int i = 0; i < table.size(); i++) {
				JSONObject obj = table.getJSONObject(i);
				EquInfo info = new EquInfo();
				info.setEquId(str(obj, "EQ_ID"));
				info.setCode(str(obj, "EQ_CODE"));
				info.setName(str(obj, "EQ_NAME"));
				info.setType(str(obj, "EQ_TYPE"));
				infoList.add(info);
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("infoList", infoList);
		// totalCount is passed on as the string found in Results, or as null when it is absent.
		map.put("totalCount", results.getString("totalCount"));
		map.put("result", results.getString("result"));
		map.put("remark", results.getString("remark"));
		return map;
	}
}
