/*
 * Fetches one distribution room's identifiers for a given sub id and company id from the equipment
 * page, using the same login and GNID parameters as the other request classes. Only the first
 * table1 row is read. The map carries that room, or null, with the reply's result and remark.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.DistributionRoom;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.MD5;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 配电室
 */
public class DistributionRoomApi extends JsonDataApi {

	private static final String ACTION="INSPT/appCusEqments.aspx";
	
	/**
	 * 获取配电室信息
	 */
	public static Map<String,Object> getSubInfo(LoginInfo loginInfo,String subId,String cpId) 
			throws Exception{
		
		JsonDataApi api=JsonDataApi.getInstance();
		api.addParam("imei", loginInfo.getLoginName());
		api.addParam("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("GNID", "EQ10");
		api.addParam("encod2", "UTF-8");
		api.addParam("QTSUBID", subId);
		api.addParam("QTCP", cpId);
		JSONObject jsonObject=api.getForJsonResult("http://203.0.113.10:8006/WEB/mobile"+File.separator+ACTION,"UTF-8");
		JSONObject result=jsonObject.getJSONObject("Results");
		JSONArray rows=jsonObject.getJSONArray("table1");
		DistributionRoom distributionRoom = null;
		JSONObject obj;
		// When table1 is missing or empty, distributionRoom stays null and is still put in the
		// map, so callers must check it; rows after the first are ignored.
		if(!(rows ==null || rows.size()<=0)){
			obj=rows.getJSONObject(0);
			distributionRoom =new DistributionRoom();
			// A missing field is stored as "", so each of the room's four ids and names set here
			// is non-null.
			distributionRoom.setCpId(obj.getString("CP_ID") ==null?"":obj.getString("CP_ID"));
			distributionRoom.setSiteId(obj.getString("SITE_ID") ==null?"":obj.getString("SITE_ID"));
			distributionRoom.setSubId(obj.getString("SUB_ID") ==null?"":obj.getString("SUB_ID"));
			distributionRoom.setSubName(obj.getString("SUB_NAME") ==null?"":obj.getString("SUB_NAME"));
		}
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("distributionRoom", distributionRoom);
		map.put("result", result.getString("result"));
		map.put("remark", result.getString("remark"));
		return map;
		
	}
}
