/*
 * Wraps one mobile endpoint of an inspection web service, choosing the operation with a GNID code
 * to list and read owners with their sites and transformer rooms, and to edit owners, sites,
 * management companies and transformer rooms or delete a management company. Every method follows
 * the same order: take a helper from JsonDataApi.getInstance, add the login name and the MD5 of
 * the password as credentials, add its own parameters, send the request with getForJsonResult,
 * then copy the response's result and remark strings into a new map. Read methods also turn the
 * response's table1 array into domain objects, and the edit methods return the id the server
 * reports for the saved record.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.MgrCompany;
import com.ixsarix.android.college.domain.Owner;
import com.ixsarix.android.college.domain.Site;
import com.ixsarix.android.college.domain.TransformerRoom;
import com.ixsarix.android.college.utils.MD5;
import com.ixsarix.android.college.utils.StringUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的智能电站api
 */
public class SmartElecStationApi extends JsonDataApi{

	private static final String BASE_URL = "http://203.0.113.10:8006/WEB/mobile";

	/**
	 * Every method in this class sends its request to this one page; the operation is picked by
	 * the GNID parameter, not by the path.
	 */
	private static final String SMART_STATION_LIST = "/INSPT/appCusEqments.aspx";
	
	
	/**
	 * Lists every owner visible to the login with its sites and their transformer rooms, passing
	 * ResultType through as QTKEY; the map holds the List<Owner> under mySmartStationList plus the
	 * raw result and remark strings.
	 */
	public static Map<String,Object> getSmartStationList(LoginInfo loginInfoDto,String ResultType) throws Exception{
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();

		// All parameters must be added before getForJsonResult is called, since that call sends
		// whatever the helper has collected.
		jsonDataApi.addParam("imei", loginInfoDto.getLoginName());
		jsonDataApi.addParam("authentication", MD5.encrypt(loginInfoDto.getLoginPwd()));
		jsonDataApi.addParam("GNID", "EQ03");
		jsonDataApi.addParam("QTKEY", ResultType);
		jsonDataApi.addParam("encod2", "UTF-8");
		JSONObject jsonObject = jsonDataApi.getForJsonResult(BASE_URL + File.separator + SMART_STATION_LIST, "UTF-8");
		// List responses carry their status in a Rows object, while the edit and delete methods
		// read it from Results.
		JSONObject results = jsonObject.getJSONObject("Rows");
		JSONArray table1Obj = null;
		JSONArray table2Obj = null;
		List<Owner> owners = new ArrayList<Owner>();
		String result = results.getString("result");
		// A missing or non-numeric result makes Integer.valueOf throw NumberFormatException out of
		// the method; any number other than 1, such as "0", skips parsing and returns an empty
		// owner list.
		if(Integer.valueOf(result) == 1){
			table1Obj = jsonObject.getJSONArray("table1");
			// Builds a three-level tree: for example, two table1 rows, the first holding one site
			// whose sub array has three entries, give two Owner objects, the first with one Site
			// that holds three TransformerRoom objects.
			for(int i=0;i<table1Obj.size();i++){
				JSONObject owernJson = (JSONObject) table1Obj.get(i);
				Owner owner = new Owner();
				String cpId = owernJson.getString("CP_ID");
				owner.setCpID(cpId);
				owner.setCpName(owernJson.getString("NAME"));
				List<Site> sites = new ArrayList<Site>();
				table2Obj = owernJson.getJSONArray("site");
				// A missing site array leaves the owner with an empty site list rather than null,
				// and a missing sub array does the same for a site.
				if(table2Obj != null){
					for(int j = 0;j<table2Obj.size();j++){
						JSONObject siteJson = (JSONObject) table2Obj.get(j);
						Site site = new Site();
						String siteName = siteJson.getString("SITE_NAME");
						String siteId = siteJson.getString("SITE_ID");
						// The parent ids are copied down so each Site and TransformerRoom can
						// later be sent back on its own with its owner and site ids.
						site.setCpID(cpId);
						site.setSiteID(siteId);
						site.setSiteName(siteName);
						List<TransformerRoom> trs = new ArrayList<TransformerRoom>();
						JSONArray table3Obj = siteJson.getJSONArray("sub");
						if(table3Obj != null){
							for(int k = 0;k<table3Obj.size();k++){
								JSONObject subJson = (JSONObject) table3Obj.get(k);
								TransformerRoom tr = new TransformerRoom();
								String subName = subJson.getString("SUB_NAME");
								String subId = subJson.getString("SUB_ID");
								String unCount = subJson.getString("UN_COUNT");
								tr.setCpId(cpId);
								tr.setSiteId(siteId);
								tr.setSubID(subId);
								tr.setSubName(subName);
								tr.setUnCount(unCount);
								trs.add(tr);
							}
						}
						site.setTransformerRoomList(trs);
						sites.add(site);
					}
				}
				owner.setSiteList(sites);
				owners.add(owner);
			}
		}
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("mySmartStationList", owners);
		// The result is stored as the original string, not as the parsed number.
		map.put("result", results.getString("result"));
		map.put("remark", results.getString("remark"));
		return map;
	}
	
	/**
	 * Reads one owner chosen by cpId with QTKEY fixed to "1", adding contact name, telephone and
	 * site addresses that the list call does not read; room unit counts are not read here.
	 */
	public static Map<String,Object> queryStationOwnerInfo(LoginInfo loginInfoDto,String cpId) throws Exception{
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();

		jsonDataApi.addParam("imei", loginInfoDto.getLoginName());
		jsonDataApi.addParam("authentication", MD5.encrypt(loginInfoDto.getLoginPwd()));
		jsonDataApi.addParam("GNID", "EQ03");
		jsonDataApi.addParam("QTCP", cpId);
		jsonDataApi.addParam("QTKEY", "1");
		jsonDataApi.addParam("encod2", "UTF-8");
		JSONObject jsonObject = jsonDataApi.getForJsonResult(BASE_URL + File.separator + SMART_STATION_LIST, "UTF-8");
		JSONObject results = jsonObject.getJSONObject("Rows");
		JSONArray table1Obj = null;
		JSONArray table2Obj = null;
		Owner owner = null;
		String result = results.getString("result");
		if(Integer.valueOf(result) == 1){
			table1Obj = jsonObject.getJSONArray("table1");
			// Only the first row of table1 is used, even if the server returns more.
			JSONObject owernJson = (JSONObject) table1Obj.get(0);
			owner = new Owner();
			owner.setCpID(owernJson.getString("CP_ID"));
			owner.setCpName(owernJson.getString("NAME"));
			owner.setCpContract(owernJson.getString("TELMAN")); //企业联系人
			owner.setCpTel(owernJson.getString("TEL"));  //企业电话
			List<Site> sites = new ArrayList<Site>();
			table2Obj = owernJson.getJSONArray("site");
			if(table2Obj != null){
				for(int j = 0;j<table2Obj.size();j++){
					JSONObject siteJson = (JSONObject) table2Obj.get(j);
					Site site = new Site();
					String siteId = siteJson.getString("SITE_ID");
					site.setSiteID(siteId);
					// Sites and rooms take the cpId argument, not the CP_ID in the response.
					site.setCpID(cpId);
					site.setSiteName(siteJson.getString("SITE_NAME"));
					site.setSiteAddress(siteJson.getString("SITE_ADDRESS"));
					List<TransformerRoom> trs = new ArrayList<TransformerRoom>();
					JSONArray table3Obj = siteJson.getJSONArray("sub");
					if(table3Obj != null){
						for(int k = 0;k<table3Obj.size();k++){
							JSONObject subJson = (JSONObject) table3Obj.get(k);
							TransformerRoom tr = new TransformerRoom();
							tr.setSiteId(siteId);
							tr.setCpId(cpId);
							tr.setSubID(subJson.getString("SUB_ID"));
							tr.setSubName(subJson.getString("SUB_NAME"));
							trs.add(tr);
						}
					}
					site.setTransformerRoomList(trs);
					sites.add(site);
				}
			}
			owner.setSiteList(sites);
		}
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("result", results.getString("result"));
		map.put("remark", results.getString("remark"));
		// The owner entry is null whenever result is not 1, so callers must check it before use.
		map.put("owner", owner);
		return map;
	}
	
	/**
	 * Saves an owner's name, telephone and contact person; the map returns result, remark and the
	 * server's CP_ID under cpId.
	 */
	public static Map<String,String> editStationOwnerInfo(LoginInfo loginInfoDto,Owner owner) throws Exception{
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();

		jsonDataApi.addParam("imei", loginInfoDto.getLoginName());
		jsonDataApi.addParam("authentication", MD5.encrypt(loginInfoDto.getLoginPwd()));
		jsonDataApi.addParam("GNID", "EQ15");
		// URLEncoder.encode throws NullPointerException on a null string, so name, telephone and
		// contact must all be set before calling.
		jsonDataApi.addParam("QTNAME", URLEncoder.encode(owner.getCpName(), "UTF-8"));
		jsonDataApi.addParam("QTTEL", URLEncoder.encode(owner.getCpTel(), "UTF-8"));
		jsonDataApi.addParam("QTMAN", URLEncoder.encode(owner.getCpContract(), "UTF-8"));
		jsonDataApi.addParam("QTKEY", "4");
		jsonDataApi.addParam("encod2", "UTF-8");
		// QTCP is sent only when the owner already has an id, so a new owner goes out without one
		// and gets its id from the response.
		if(owner.getCpID() != null){
			jsonDataApi.addParam("QTCP", owner.getCpID());
		}
		Map<String,String> map = new HashMap<String,String>();
		JSONObject jsonObject = jsonDataApi.getForJsonResult(BASE_URL + File.separator + SMART_STATION_LIST, "UTF-8");
		JSONObject results = jsonObject.getJSONObject("Results");
		map.put("result", results.getString("result"));
		map.put("remark", results.getString("remark"));
		map.put("cpId", results.getString("CP_ID"));
		return map;
	}
	
	/**
	 * Saves a site's name and address under owner QTCP; the map returns result, remark and the
	 * server's SITE_ID under siteId.
	 */
	public static Map<String,String> editStationSiteInfo(LoginInfo loginInfoDto,Site site) throws Exception{
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();

		jsonDataApi.addParam("imei", loginInfoDto.getLoginName());
		jsonDataApi.addParam("authentication", MD5.encrypt(loginInfoDto.getLoginPwd()));
		jsonDataApi.addParam("GNID", "EQ01");
		jsonDataApi.addParam("QTSITENAME", URLEncoder.encode(site.getSiteName(), "UTF-8"));
		jsonDataApi.addParam("QTVAL1", URLEncoder.encode(site.getSiteAddress(), "UTF-8"));
		// The owner id is sent without URL encoding, unlike the name and address.
		jsonDataApi.addParam("QTCP", site.getCpID());
		// The site id and the GPS location are never sent together: an id that StringUtil.isEmpty
		// accepts as non-empty goes out as QTSITEID, otherwise the location goes out as QTVAL2.
		if(!StringUtil.isEmpty(site.getSiteID())){
			jsonDataApi.addParam("QTSITEID", site.getSiteID());  //修改
		}else{
			jsonDataApi.addParam("QTVAL2", site.getGpsLocation());  //添加
		}
		jsonDataApi.addParam("encod2", "UTF-8");
		Map<String,String> map = new HashMap<String,String>();
		JSONObject jsonObject = jsonDataApi.getForJsonResult(BASE_URL + File.separator + SMART_STATION_LIST, "UTF-8");
		JSONObject results = jsonObject.getJSONObject("Results");
		map.put("result", results.getString("result"));
		map.put("remark", results.getString("remark"));
		map.put("siteId", results.getString("SITE_ID"));
		return map;
	}
	
	/**
	 * Only the cpId and siteId of the given MgrCompany are used, as the filter for listing that
	 * site's management companies into mgrList.
	 */
	public static Map<String,Object> querySiteMgrCompanyList(LoginInfo loginInfoDto,MgrCompany mgrCompane) throws Exception{
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();

		jsonDataApi.addParam("imei", loginInfoDto.getLoginName());
		jsonDataApi.addParam("authentication", MD5.encrypt(loginInfoDto.getLoginPwd()));
		jsonDataApi.addParam("GNID", "EQ12");
		jsonDataApi.addParam("QTCP", mgrCompane.getCpId());
		jsonDataApi.addParam("QTSITEID", mgrCompane.getSiteId());
		jsonDataApi.addParam("encod2", "UTF-8");
		JSONObject jsonObject = jsonDataApi.getForJsonResult(BASE_URL + File.separator + SMART_STATION_LIST, "UTF-8");
		JSONObject results = jsonObject.getJSONObject("Results");
		JSONArray table1Obj = null;
		List<MgrCompany> listMc = new ArrayList<MgrCompany>();
		String result = results.getString("result");
		// As in the list call, only a result of 1 fills the list; any other number leaves mgrList
		// empty.
		if(Integer.valueOf(result) == 1){
			table1Obj = jsonObject.getJSONArray("table1");
			for(int i=0;i<table1Obj.size();i++){
				JSONObject owernJson = (JSONObject) table1Obj.get(i);
				MgrCompany mc = new MgrCompany();
				// Each row's ID becomes the mcId that the edit and delete methods send back as
				// QTID.
				mc.setMcId(owernJson.getString("ID"));
				mc.setSiteId(owernJson.getString("SITE_ID"));
				mc.setMcName(owernJson.getString("NAME"));
				mc.setManagerTel(owernJson.getString("TEL"));
				listMc.add(mc);
			}
		}
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("result", results.getString("result"));
		map.put("remark", results.getString("remark"));
		map.put("mgrList", listMc);
		return map;
	}
	
	/**
	 * Saves a management company's name and telephone for one owner and site, both URL-encoded and
	 * so both required to be non-null.
	 */
	public static Map<String,String> editStationMgrCompanyInfo(LoginInfo loginInfoDto,MgrCompany mgrCompany) throws Exception{
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();

		jsonDataApi.addParam("imei", loginInfoDto.getLoginName());
		jsonDataApi.addParam("authentication", MD5.encrypt(loginInfoDto.getLoginPwd()));
		jsonDataApi.addParam("GNID", "EQ11");
		jsonDataApi.addParam("QTCP", mgrCompany.getCpId());
		jsonDataApi.addParam("QTSITEID", mgrCompany.getSiteId());
		jsonDataApi.addParam("QTVAL1", URLEncoder.encode(mgrCompany.getMcName(), "UTF-8"));
		jsonDataApi.addParam("QTVAL2", URLEncoder.encode(mgrCompany.getManagerTel(), "UTF-8"));
		// QTID is added only for a non-empty mcId, so an empty one sends the record without an id.
		if(!StringUtil.isEmpty(mgrCompany.getMcId())){
			jsonDataApi.addParam("QTID", mgrCompany.getMcId());
		}
		jsonDataApi.addParam("encod2", "UTF-8");
		Map<String,String> map = new HashMap<String,String>();
		JSONObject jsonObject = jsonDataApi.getForJsonResult(BASE_URL + File.separator + SMART_STATION_LIST, "UTF-8");
		JSONObject results = jsonObject.getJSONObject("Results");
		map.put("result", results.getString("result"));
		map.put("remark", results.getString("remark"));
		// The server's ID is returned under mgrId.
		map.put("mgrId", results.getString("ID"));
		return map;
	}
	
	/**
	 * Deletes the management company identified by cpId, siteId and mcId; unlike the edit methods
	 * it adds mcId without an emptiness check and returns no id, only result and remark.
	 */
	public static Map<String,String> deleteStationMgrCompanyInfo(LoginInfo loginInfoDto,MgrCompany mgrCompany) throws Exception{
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();

		jsonDataApi.addParam("imei", loginInfoDto.getLoginName());
		jsonDataApi.addParam("authentication", MD5.encrypt(loginInfoDto.getLoginPwd()));
		jsonDataApi.addParam("GNID", "EQ13");
		jsonDataApi.addParam("QTCP", mgrCompany.getCpId());
		jsonDataApi.addParam("QTSITEID", mgrCompany.getSiteId());
		jsonDataApi.addParam("QTID", mgrCompany.getMcId());
		jsonDataApi.addParam("encod2", "UTF-8");
		Map<String,String> map = new HashMap<String,String>();
		JSONObject jsonObject = jsonDataApi.getForJsonResult(BASE_URL + File.separator + SMART_STATION_LIST, "UTF-8");
		JSONObject results = jsonObject.getJSONObject("Results");
		map.put("result", results.getString("result"));
		map.put("remark", results.getString("remark"));
		return map;
	}
	
	/**
	 * Saves a transformer room name under its owner and site, sending QTSUBID only for a non-empty
	 * subID, and returns the server's SUB_ID under subId.
	 */
	public static Map<String,String> editSubInfo(LoginInfo loginInfoDto,TransformerRoom transformerRoom) throws Exception{
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();

		jsonDataApi.addParam("imei", loginInfoDto.getLoginName());
		jsonDataApi.addParam("authentication", MD5.encrypt(loginInfoDto.getLoginPwd()));
		jsonDataApi.addParam("GNID", "EQ02");
		jsonDataApi.addParam("QTCP", transformerRoom.getCpId());
		jsonDataApi.addParam("QTSITEID", transformerRoom.getSiteId());
		jsonDataApi.addParam("QTSUBNAME", URLEncoder.encode(transformerRoom.getSubName(), "UTF-8"));
		if(!StringUtil.isEmpty(transformerRoom.getSubID())){
			jsonDataApi.addParam("QTSUBID", transformerRoom.getSubID());
		}
		jsonDataApi.addParam("encod2", "UTF-8");
		Map<String,String> map = new HashMap<String,String>();
		JSONObject jsonObject = jsonDataApi.getForJsonResult(BASE_URL + File.separator + SMART_STATION_LIST, "UTF-8");
		JSONObject results = jsonObject.getJSONObject("Results");
		map.put("result", results.getString("result"));
		map.put("remark", results.getString("remark"));
		map.put("subId", results.getString("SUB_ID"));
		return map;
	}
}
