/*
 * Sends the personal-leader binding requests to a second page on the same server: applying to bind
 * by phone number, adding a leader record, and listing bound leaders page by page. Each method
 * builds a JsonDataApi request with the login name, the password passed through MD5.encrypt, a
 * GNID function code and its own fields, then reads the reply's Results object. The two write
 * calls return only result and remark, both as strings. The list call also maps table1 rows into
 * CompanyManager objects.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.CompanyManager;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.MD5;
import com.ixsarix.android.college.utils.StringUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加私人领导api  查看领导 申请领导绑定
 */
public class BindLeaderApi extends JsonDataApi{

	/**
	 * All three methods use this page, which is not the one AppTaskingEtgApi uses.
	 */
	private static final String TASKING_ACTION="INSPT/appTaskingFpsForAnd.aspx"; 

	/**
	 * 用户绑定申请
	 */
	public static Map<String,String> applyBindLeader(String tel,LoginInfo loginInfo) throws Exception{
	
		JsonDataApi api=JsonDataApi.getInstance();
		api.addParam("GNID", "99010202");
		api.addParam("QTKEY", tel);
		// Unlike in AppTaskingEtgApi, the login name is sent untrimmed here, and tel goes out
		// without form encoding.
		api.addParam("imei", loginInfo.getLoginName());
		api.addParam("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("encod2", "UTF-8");
		// Results is read straight off the reply, so a reply without it throws
		// NullPointerException in the reads below.
		JSONObject results=api.getForJsonResult("http://203.0.113.10:8006/WEB/mobile"+File.separator+TASKING_ACTION,"UTF-8").getJSONObject("Results");
		Map<String,String> map=new HashMap<String, String>();
		map.put("result",results.getString("result"));
		map.put("remark", results.getString("remark"));
		return map;
	}
	
	/**
	 * 添加私人领导
	 */
	public static Map<String,String> addLeaderInfo(LoginInfo loginInfo,CompanyManager manager) throws Exception{

		JsonDataApi api=JsonDataApi.getInstance();
		api.addParam("imei", loginInfo.getLoginName());
		api.addParam("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("GNID", "99010203");
		api.addParam("encod2", "UTF-8");
		// Name and company name are form-encoded as UTF-8 so non-ASCII text reaches the server
		// escaped; a null in either makes URLEncoder throw before the request.
		api.addParam("QTUSER",URLEncoder.encode(manager.getManagerName(), "UTF-8"));
		api.addParam("QTVAL",manager.getMobileNumber());
		api.addParam("QTKEY1",URLEncoder.encode(manager.getCompanyName(),"UTF-8"));
		JSONObject results=api.getForJsonResult("http://203.0.113.10:8006/WEB/mobile"+File.separator+TASKING_ACTION,"UTF-8").getJSONObject("Results");
		Map<String,String> map=new HashMap<String, String>();
		map.put("result",results.getString("result"));
		map.put("remark", results.getString("remark"));
		return map;
		
	}
	
	
	/**
	 * 获取已绑定私人领导的列表
	 * rows格式如下：
	 * 
	 * {"result":"1","TotalCount":"12","remark":"查询成功"}
	 * @param pageSize
	 * @param pageNum
	 * @param loginInfo
	 * @return
	 * @throws Exception
	 */
	public static Map<String,Object> getBindLeaderList(int pageSize,int pageNum,LoginInfo loginInfo) throws Exception{
		
		JsonDataApi api=JsonDataApi.getInstance();
		api.addParam("imei", loginInfo.getLoginName());
		api.addParam("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("GNID", "99010201");
		api.addParam("QTPINDEX", String.valueOf(pageNum));
		api.addParam("QTPSIZE", String.valueOf(pageSize));
		api.addParam("encod2", "UTF-8");
		JSONObject jsonResult=api.getForJsonResult("http://203.0.113.10:8006/WEB/mobile"+File.separator+TASKING_ACTION,"UTF-8");
		JSONObject results=jsonResult.getJSONObject("Results");
		JSONArray table1=jsonResult.getJSONArray("table1");
		JSONObject jsonManager;
		CompanyManager manager;
		List<CompanyManager> companyList =new ArrayList<CompanyManager>(); 
		// Success here means exactly the string "1", not any positive number as in
		// AppTaskingEtgApi; any other code leaves companyList empty.
		if("1".equals(results.getString("result")) && table1!=null){
				for(int i=0;i<table1.size();i++){
					// Each row is cast to JSONObject, and any field that StringUtil.isEmpty
					// reports as empty is replaced by "" before it reaches the setter.
					jsonManager=(JSONObject) table1.get(i);
					manager=new CompanyManager();
					manager.setCompanyId(StringUtil.isEmpty(jsonManager.getString("CP_ID"))?"":jsonManager.getString("CP_ID"));
					manager.setCompanyName(StringUtil.isEmpty(jsonManager.getString("NAME"))?"":jsonManager.getString("NAME"));
					manager.setMobileNumber(StringUtil.isEmpty(jsonManager.getString("TEL"))?"":jsonManager.getString("TEL"));
					manager.setManagerName(StringUtil.isEmpty(jsonManager.getString("TELMAN"))?"":jsonManager.getString("TELMAN"));
					manager.setBindStatus(StringUtil.isEmpty(jsonManager.getString("STATUSS_FLAG"))?"":jsonManager.getString("STATUSS_FLAG"));
					companyList.add(manager);
				}
		}
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("companyList", companyList);
		map.put("result", results.getString("result"));
		// TotalCount comes back as a string, for example "12", which the caller must parse for
		// paging.
		map.put("totalCount", results.getString("TotalCount"));
		return map;
	
	}
}
