/*
 * Fetches the services a user can choose, grouped by class, with one blocking GET through a fresh
 * JsonDataApi. It returns rs, msg and the list of classes.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.DataBase;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.ServiceItem;
import com.ixsarix.android.college.utils.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用服务（TYFW）产品：可选服务列表，按大类分组。
 */
public class TyfwProductApi extends JsonDataApi {

	private static final String ACTION_SERVICE_LIST = "queryServiceListApi.do";

	/** rs (Integer), msg, dataBaseList: each class with its serviceItemList. */
	public static Map<String, Object> queryServiceListApi(LoginInfo loginInfo) throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		// The fixed access credentials go first, then the login name and the MD5 of the password.
		// The parameters appear in the query string in this order.
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "YOUR_ACCESS_PWD");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		JSONObject jsonObj = api.getForJsonResult("http://192.168.0.12:7022/product/struts/api"
				+ File.separator + ACTION_SERVICE_LIST, "UTF-8");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("rs", jsonObj.getInteger("rs"));
		map.put("msg", jsonObj.getString("msg"));
		List<DataBase> dataBaseList = new ArrayList<DataBase>();
		JSONArray arr = jsonObj.getJSONArray("serviceList");
		if (arr != null) {
			for (int i = 0; i < arr.size(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				// Each class keeps only its name and its items. A class without itemList gets an
				// empty list, and a missing serviceList gives an empty dataBaseList.
				DataBase dataBase = new DataBase();
				dataBase.setName(obj.getString("name"));
				JSONArray items = obj.getJSONArray("itemList");
				dataBase.setServiceItemList(items == null ? new ArrayList<ServiceItem>()
						: JSON.parseArray(items.toJSONString(), ServiceItem.class));
				dataBaseList.add(dataBase);
			}
		}
		map.put("dataBaseList", dataBaseList);
		return map;
	}
}
