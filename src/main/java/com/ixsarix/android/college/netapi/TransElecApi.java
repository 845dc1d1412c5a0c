/*
 * Client calls to a mobile API for towers, defect (bug) records, tower images, check items and
 * work orders. Every method is static and follows one sequence: get a JsonDataApi from
 * getInstance, add the access key and password, the login name and the MD5.encrypt digest of the
 * login password, then the call's own parameters, send a GET or POST to one endpoint, and copy
 * fields of the JSON reply into a new HashMap. Reply arrays are mapped to domain classes with
 * fastjson, and a missing array gives an empty list rather than null. Callers read the server
 * status under "rs" in getTowersList and under "result" elsewhere.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.BizFile;
import com.ixsarix.android.college.domain.BugInfo;
import com.ixsarix.android.college.domain.CheckItem;
import com.ixsarix.android.college.domain.ElecInfo;
import com.ixsarix.android.college.domain.LatLong;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.OrderInfo;
import com.ixsarix.android.college.domain.Tower;
import com.ixsarix.android.college.utils.MD5;
import com.ixsarix.android.college.utils.StringUtil;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own; the only fields are endpoint names, and each method adds every
 * request parameter itself before sending.
 */
public class TransElecApi extends JsonDataApi{
	
	/**
	 * Endpoint used only by getTowersList; the other endpoints without a constant are written
	 * inline in their methods.
	 */
	private static final String  TOWER_LIST="getTowerList.do";
	
	/**
	 * Endpoint used by getAddBugBasicData to fetch the check items offered when a defect is added.
	 */
	private static final String LINE_ITEM_BUG_LIST="initBugInfo.do";
	
	/**
	 * The one endpoint called with POST, by addOrModifyBugInfo.
	 */
	private static final String ADD_OR_MODIFY_BUG_INFO="modifyBug.do";
	
	/**
	 * Endpoint used by getOrderInfo.
	 */
	private static final String ACTION_ORDER_INFO="queryOrderInfoApi.do";
	
	/**
	 * Endpoint used by getBugInfo for a single defect record.
	 */
	private static final String ACTION_BUG_INFO="bugInfo.do";

	
	/**
	 * 获取杆塔列表
	 * @param loginInfo
	 * @param projectNo
	 * @param orderNo
	 * @param pageSize
	 * @param pageIndex
	 * @return
	 * @throws Exception
	 */
	public static Map<String,Object> getTowersList(LoginInfo loginInfo,String projectNo,String orderNo, int pageSize, int pageIndex) throws Exception{
		

		// Parameters are added in a fixed block: the four credential values first, then the paging
		// and filter values.
		JsonDataApi api = JsonDataApi.getInstance();		
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "YOUR_ACCESS_PWD");
		api.addParam("loginName", loginInfo.getLoginName());
		// The server receives only the digest returned by MD5.encrypt, never the stored password
		// text.
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		// Paging numbers go as decimal text, so pageSize 20 and pageIndex 1 are sent as "20" and
		// "1".
		api.addParam("pageSize", String.valueOf(pageSize));
		api.addParam("pageIndex", String.valueOf(pageIndex));
		api.addParam("projectNo", projectNo);
		api.addParam("orderNo", orderNo);
		
		Map<String,Object> map = new HashMap<String,Object>();
		
		List<Tower> towerList = new ArrayList<Tower>();
		// The endpoint name is appended to the base path, and the reply is read as UTF-8.
		JSONObject jsonObj = api.getForJsonResult("http://192.168.0.12:7022/product/struts/mapi"+File.separator+TOWER_LIST,"UTF-8");
		
		JSONArray towerArry = jsonObj.getJSONArray("towerList");
		
		// Unlike the other methods, this map uses the raw reply names "rs" and "msg" as keys, and
		// renames only "totCount" to "totalCnt"; all three hold strings or null.
		map.put("totalCnt", jsonObj.getString("totCount"));
		map.put("rs", jsonObj.getString("rs"));
		map.put("msg", jsonObj.getString("msg"));
		
		// When the array is absent, the empty ArrayList made above is kept, so callers can iterate
		// without a null check.
		towerList= towerArry == null ? towerList : JSON.parseArray(towerArry.toString(), Tower.class);
		map.put("towerList", towerList);
		
		return map;
	}
	
	/**
	 * 获取缺陷列表
	 * @param contentId
	 * @param towerId
	 * @param loginInfo
	 * @param pageSize
	 * @param pageIndex
	 * @throws Exception
	 */
	public static Map<String,Object> getBugInfoList(String contentId,String towerId,LoginInfo loginInfo,int pageSize, int pageIndex) throws Exception{
		
		JsonDataApi api = JsonDataApi.getInstance();		
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "YOUR_ACCESS_PWD");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("contentId", contentId);
		api.addParam("towerId", towerId);
		api.addParam("pageSize", String.valueOf(pageSize));
		api.addParam("pageIndex", String.valueOf(pageIndex));
		
		Map<String,Object> map = new HashMap<String,Object>();
		
		List<BugInfo> bugInfoList = new ArrayList<BugInfo>();
		// The endpoint is written inline here, with "bugsInfo.do" in the plural; it differs from
		// ACTION_BUG_INFO, which getBugInfo uses.
		JSONObject jsonObj = api.getForJsonResult("http://192.168.0.12:7022/product/struts/mapi"+File.separator+"bugsInfo.do","UTF-8");
		
		
		JSONArray bugInfoArry = jsonObj.getJSONArray("bugInfoList");
		
		bugInfoList= bugInfoArry == null ? bugInfoList : JSON.parseArray(bugInfoArry.toString(), BugInfo.class);
		
		// The reply's "rs" and "msg" are stored as "result" and "remark", the key names the
		// remaining methods also use.
		map.put("result", jsonObj.getString("rs"));
		map.put("remark", jsonObj.getString("msg"));
		map.put("totalCnt", jsonObj.getString("totCount"));
		map.put("bugInfoList", bugInfoList);
		
		return map;
	}
	/**
	 * 获取杆塔图片列表
	 * 
	 * @return
	 */
	public static Map<String,Object> gettowerImgList(String towerId,String contentId,LoginInfo loginInfo) throws Exception{
		
		JsonDataApi api = JsonDataApi.getInstance();		
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "YOUR_ACCESS_PWD");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("contentId", contentId);
		api.addParam("towerId", towerId);
		
		Map<String,Object> map = new HashMap<String,Object>();
		
		List<BizFile> towerImgList = new ArrayList<BizFile>();
		JSONObject jsonObj = api.getForJsonResult("http://192.168.0.12:7022/product/struts/mapi"+File.separator+"towerFileInfo.do","UTF-8");
		
		JSONArray TowersImgListArry = jsonObj.getJSONArray("towerImg");
		
		// Each entry of the "towerImg" array becomes a BizFile; a missing array leaves the empty
		// list.
		towerImgList= TowersImgListArry == null ? towerImgList : JSON.parseArray(TowersImgListArry.toString(), BizFile.class);
		
		map.put("result", jsonObj.getString("rs"));
		map.put("remark", jsonObj.getString("msg"));
		// The list is returned under "bizFileList", not under the reply's name "towerImg".
		map.put("bizFileList", towerImgList);
		
		
		
		return map;
	}
	/**
	 * 新增或修改缺陷
	 * 
	 * @return
	 */
	public static Map<String,String> addOrModifyBugInfo(LoginInfo loginInfo,BugInfo data,String towerId,String contentId,String addIds,String modifyIds) throws Exception{
		
		JsonDataApi api = JsonDataApi.getInstance();		
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "YOUR_ACCESS_PWD");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("towerId", towerId);
		api.addParam("contentId", contentId);
		api.addParam("elecId", loginInfo.getUserId());
		// Image id lists are sent only when StringUtil.isEmpty reports them non-empty, so an empty
		// string adds no parameter at all.
		if (!StringUtil.isEmpty(addIds)) {
			api.addParam("addImageFileIds",addIds);
		}
		if (!StringUtil.isEmpty(modifyIds)) {
			api.addParam("modifyFileIds", modifyIds);
		}
		// Each BugInfo field is sent under a "bugInfo." prefix and only when it is non-null, so
		// null fields are left out of the request instead of being sent as empty values.
		if (data.getBugInfoId()!=null) {
			api.addParam("bugInfo.bugInfoId", data.getBugInfoId().toString());
		}
		if (data.getBugId()!=null) {
			api.addParam("bugInfo.bugId", data.getBugId().toString());
		}
		if (data.getContentId()!=null) {
			api.addParam("bugInfo.contentId", data.getContentId().toString());
		}
		if (data.getLineId()!=null) {
			api.addParam("bugInfo.lineId", data.getLineId().toString());
		}
		if (data.getItemId()!=null) {
			api.addParam("bugInfo.itemId", data.getItemId().toString());
		}
		if (data.getPosition()!=null) {
			api.addParam("bugInfo.position", data.getPosition().toString());
		}
		if (data.getDirection()!=null) {
			api.addParam("bugInfo.direction", data.getDirection().toString());
		}
		
		if (data.getRemark()!=null) {
			// URLEncoder turns spaces into "+" and non-ASCII characters into percent-escaped UTF-8
			// bytes, so "a b" is sent as "a+b"; the request layer may encode it again.
			String remark = URLEncoder.encode(data.getRemark(), "UTF-8");
			api.addParam("bugInfo.remark", remark);
		}
		// Sent with POST, unlike every other call in this class.
		JSONObject jsonObj = api.postForJsonResult("http://192.168.0.12:7022/product/struts/mapi"+File.separator+ADD_OR_MODIFY_BUG_INFO,"UTF-8");
		Map<String,String> map = new HashMap<String,String>();
		
		map.put("result", jsonObj.getString("rs"));
		map.put("remark", jsonObj.getString("msg"));
		// The server's "bugInfoId" is passed back as a string, or as null when the reply has no
		// such key.
		map.put("bugInfoId", jsonObj.getString("bugInfoId"));
		
		return map;
	}
	/**
	 * 删除缺陷
	 * @param loginInfo
	 * @param bugInfoId
	 * @throws Exception
	 */
	public static Map<String,String> removeBugInfo(LoginInfo loginInfo,String bugInfoId) throws Exception{
		
		JsonDataApi api = JsonDataApi.getInstance();		
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "YOUR_ACCESS_PWD");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		// The defect is chosen by bugInfoId, and the user id is sent along with it as elecId.
		api.addParam("bugInfoId", bugInfoId);
		api.addParam("elecId", loginInfo.getUserId());
		JSONObject jsonObj = api.getForJsonResult("http://192.168.0.12:7022/product/struts/mapi"+File.separator+"delBug.do","UTF-8");
		Map<String,String> map = new HashMap<String,String>();
		
		map.put("result", jsonObj.getString("rs"));
		map.put("remark", jsonObj.getString("msg"));
		
		
		return map;
	
		
	}
	/**
	 * @param loginInfo
	 * @return 新增缺陷时的基础数据
	 * @throws Exception
	 */
	public static Map<String,Object> getAddBugBasicData(LoginInfo loginInfo) throws Exception{
		
		JsonDataApi api = JsonDataApi.getInstance();		
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "YOUR_ACCESS_PWD");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		
		JSONObject jsonObj = api.getForJsonResult("http://192.168.0.12:7022/product/struts/mapi"+File.separator+LINE_ITEM_BUG_LIST,"UTF-8");
		JSONArray itemArr = jsonObj.getJSONArray("itemList");
		// A missing "itemList" gives an empty CheckItem list.
		List<CheckItem> itemList = itemArr == null ? new ArrayList<CheckItem>() : JSON.parseArray(itemArr.toString(), CheckItem.class);
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("result",jsonObj.getString("rs"));
		map.put("remark", jsonObj.getString("msg"));
		map.put("itemList", itemList);
		return map;
	}
	/**
	 * 初始化工单信息
	 * @param loginInfo
	 * @param projectNo
	 * @param orderNo
	 * @throws Exception
	 */
	public static Map<String,Object> getOrderInfo(LoginInfo loginInfo,String projectNo,String orderNo) throws Exception{
		
		JsonDataApi api = JsonDataApi.getInstance();		
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "YOUR_ACCESS_PWD");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("projectNo", projectNo);
		api.addParam("orderNo", orderNo);
		
		JSONObject jsonObj = api.getForJsonResult("http://192.168.0.12:7022/product/struts/mapi"+File.separator+ACTION_ORDER_INFO,"UTF-8");
		Map<String,Object> map = new HashMap<String, Object>();
		// The status string decides below whether any order data is read from the reply.
		String result = jsonObj.getString("rs");
		
		OrderInfo orderInfo = new OrderInfo();
		List<LatLong> list=new ArrayList<LatLong>();
		List<ElecInfo> elecInfoList = new ArrayList<ElecInfo>();
		
		// The project fields are parsed only when rs is exactly "1"; for "0", null or an empty
		// string, the map still holds an empty OrderInfo and an empty ElecInfo list.
		if(!StringUtil.isEmpty(result)&&result.equals("1")){
			
			JSONObject projectInfo = jsonObj.getJSONObject("projectInfo");
			// Text fields arrive URL-encoded and are decoded as UTF-8, so "a+b" becomes "a b"; the
			// phone number, date and cost are stored as they arrive.
			orderInfo.setOrderName(URLDecoder.decode(projectInfo.getString("projectName"),"UTF-8"));
			orderInfo.setOrderNo(orderNo);
			orderInfo.setAdress(URLDecoder.decode(projectInfo.getString("taskPlace"),"UTF-8"));
			// workContent is decoded only when the key is present; when it is absent the task
			// content is left unset.
			if (projectInfo.getString("workContent")!=null) {
				orderInfo.setTaskContent(URLDecoder.decode(projectInfo.getString("workContent"),"UTF-8"));
			}
			orderInfo.setReleaseDate(projectInfo.getString("releaseDate"));
			orderInfo.setContactUser(URLDecoder.decode(projectInfo.getString("releaseUserName"),"UTF-8"));
			orderInfo.setContactTel(projectInfo.getString("releaseUserMobile"));
			orderInfo.setOrderLat(projectInfo.getDouble("projectLat"));
			orderInfo.setOrderLong(projectInfo.getDouble("projectLong"));
			orderInfo.setOrderCost(projectInfo.getString("projectCost"));
			// The points list is read from the top level of the reply, while elecInfo is read from
			// inside projectInfo.
			JSONArray points = jsonObj.getJSONArray("points");
			JSONArray elecInfoArr = projectInfo.getJSONArray("elecInfo");
			
			if(points!=null){
				for (int i = 0; i < points.size(); i++) {
					LatLong la =new LatLong();
					// Each point object gives one LatLong, and the "lng" key becomes the
					// longitude.
					JSONObject json =(JSONObject) points.get(i);
					la.setLatdata(json.getDouble("lat"));
					la.setLongdata(json.getDouble("lng"));
					list.add(la);
				}
			}
			// Receive dates are formatted down to the minute, so any seconds in the reply are
			// dropped.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			if (elecInfoArr!=null) {
				for (int i = 0; i < elecInfoArr.size(); i++) {
					ElecInfo elecInfo = new ElecInfo();
					JSONObject jsonObj2 =(JSONObject) elecInfoArr.get(i);
					elecInfo.setElecId(jsonObj2.getString("elecId"));
					elecInfo.setElecName(jsonObj2.getString("elecName"));
					// getDate is called twice, once for the null check and once for the value; an
					// entry without a date keeps its default receiveDate.
					if(jsonObj2.getDate("receiveDate")!=null){
						elecInfo.setReceiveDate(sdf.format(jsonObj2.getDate("receiveDate")));
					}
					
					elecInfoList.add(elecInfo);
				}
			}
			// Only the point list is attached to the order; the ElecInfo list is returned
			// separately under "elecInfoList".
			orderInfo.setLatList(list);
		}
		
		
		map.put("result", result);
		map.put("remark", jsonObj.getString("msg"));
		map.put("order", orderInfo);
		map.put("elecInfoList", elecInfoList);
		return map;
	}
	/**
	 * 查看缺陷上传的信息
	 * @param loginInfo
	 * @param bugInfoId
	 * @throws Exception
	 */
	public static Map<String,Object> getBugInfo(LoginInfo loginInfo,String bugInfoId) throws Exception{
		
		JsonDataApi api = JsonDataApi.getInstance();		
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "YOUR_ACCESS_PWD");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("bugInfoId", bugInfoId);
		JSONObject jsonObj = api.getForJsonResult("http://192.168.0.12:7022/product/struts/mapi"+File.separator+ACTION_BUG_INFO,"UTF-8");
		String result = jsonObj.getString("rs");
		JSONObject  obj= jsonObj.getJSONObject("bug");
		// A missing "bug" object makes "info" null here, unlike the list methods, which return
		// empty lists.
		BugInfo bg = obj == null ? null : JSON.parseObject(obj.toString(), BugInfo.class);
		
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("result", result);
		// This map has no "remark" entry, so callers get only the status and the parsed record.
		map.put("info", bg);
		return map;
	}
	/**
	 * 订单状态的修改
	 * @param loginInfo
	 * @param projectNo
	 * @param orderNo
	 * @return
	 * @throws Exception
	 */
	public static Map<String,String> orderStateModify(LoginInfo loginInfo,String projectNo,String orderNo) throws Exception{
		
		JsonDataApi api = JsonDataApi.getInstance();		
		api.addParam("accesskey", "build");
		api.addParam("accesspwd", "YOUR_ACCESS_PWD");
		api.addParam("loginName", loginInfo.getLoginName());
		api.addParam("loginPwd", MD5.encrypt(loginInfo.getLoginPwd()));
		// The state value is fixed; callers cannot choose it, and only the project, order and user
		// identify the order to change.
		api.addParam("state", "3");
		api.addParam("projectNo", projectNo);
		api.addParam("elecId", loginInfo.getUserId());
		api.addParam("orderNo", orderNo);
		JSONObject jsonObj = api.getForJsonResult("http://192.168.0.12:7022/product/struts/mapi"+File.separator+"orderStateModify.do","UTF-8");
		
		Map<String,String> map = new HashMap<String,String>();
		
		// Only the status and message are returned; no order data is read from the reply.
		map.put("result", jsonObj.getString("rs"));
		map.put("remark", jsonObj.getString("msg"));
		return map;
	}
	
}
