/*
 * Wraps the server's inspection-task page for the app. Each method fills a JsonDataApi request
 * with a GNID function code, the trimmed login name, the password passed through MD5.encrypt and
 * its own query fields, then fetches the reply as JSON. Each reply has two parts: the Results
 * object, whose result, remark and sometimes TotalCount describe the call, and the table1 array,
 * whose rows become domain objects only when result is above zero. Results go back in a HashMap,
 * and callers must read them by exactly the string keys used here. The class holds no fields
 * besides ACTION_NAME, so its methods can be called in any order.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.EquModel;
import com.ixsarix.android.college.domain.EquModelItem;
import com.ixsarix.android.college.domain.EquipmentInfo;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.RouteModel;
import com.ixsarix.android.college.domain.RouteTaskInfo;
import com.ixsarix.android.college.utils.MD5;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 巡检任务接口
 */
public class AppTaskingEtgApi extends WebDataApi {
	/**
	 * Relative page appended to the fixed server base; all seven methods in this class send their
	 * requests to it.
	 */
	private static final String ACTION_NAME = "INSPT/appTaskingEtgForAnd.aspx";
	
	/**
	 * 获取巡检任务列表
	 * @param startDate  开始日期
	 * @param endDate  结束日期
	 * @param searchType  搜索字段
	 * @param stationType 工况
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> getRouteManageList(LoginInfo loginInfo,String startDate, 
			String endDate,int pageSize,int currentPage ,String searchType,int stationType) throws Exception{
		Map<String,Object> map = new HashMap<String, Object>();
		JsonDataApi api = JsonDataApi.getInstance();
		// GNID selects which server function answers; here the reply rows are parsed as tasks.
		api.addParam("GNID", "TG106");
		// Trimming keeps stray spaces in the entered login name out of the imei value sent.
		api.addParam("imei",loginInfo.getLoginName().trim());
		api.addParam("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		// Paging goes out as text: currentPage 2 with pageSize 20 is sent as QTPINDEX "2" and
		// QTPSIZE "20".
		api.addParam("QTPINDEX", String.valueOf(currentPage));
		api.addParam("QTPSIZE", String.valueOf(pageSize));
		// Dates are form-encoded as UTF-8 before being added, so spaces or slashes reach the
		// server escaped; a null date makes URLEncoder throw before any request is made.
		api.addParam("QTD1",URLEncoder.encode(startDate,"UTF-8"));
		api.addParam("QTD2",URLEncoder.encode(endDate,"UTF-8"));
		api.addParam("QTVAL",searchType);
		// stationType is a primitive int, so it is always sent, as its decimal text.
		api.addParam("QTVAL1",String.valueOf(stationType));
		api.addParam("encod2", "UTF-8");
		// Exceptions from the request pass straight out, since nothing in this method catches
		// them.
		JSONObject jsonResult = api.getForJsonResult("http://203.0.113.10:8006/WEB/mobile" + File.separator + ACTION_NAME,"UTF-8");
		JSONObject results = jsonResult.getJSONObject("Results");//回执
		// getIntValue yields 0 when result is absent, so a missing code is handled the same as a
		// failure and no rows are parsed.
		int result = results.getIntValue("result");
		List<RouteTaskInfo> taskList = new ArrayList<RouteTaskInfo>();//返回的结果
		JSONArray table1 = jsonResult.getJSONArray("table1");
		// On a non-positive result or a missing table, taskList stays empty, but remark and result
		// are still returned.
		if(result > 0 && table1 != null){
			for(int i = 0; i < table1.size(); i++) {
				RouteTaskInfo task = new RouteTaskInfo();
				JSONObject object = table1.getJSONObject(i);
				task.setTaskId(object.getString("TASK_ID"));// 任务id
				task.setCompanyName(object.getString("CP_NAME"));//公司名
				task.setCompanyId(object.getString("CP_ID"));//公司Id
				task.setTaskDate(object.getString("TASK_DAY"));//任务日期
				task.setTaskUser(object.getString("TASK_USER"));//实施人
				task.setIsCompate(object.getString("IS_COMPLATE"));//是否完成
				task.setUserName(object.getString("TELMAN"));//联系人
				task.setUserPhone(object.getString("TEL"));//联系人电话
				
				//解析  型号以及类型列表
				JSONArray modelArray = object.getJSONArray("MODEL_LIST");
				// Each task row carries its own MODEL_LIST array, and its entries become
				// RouteModel objects in server order.
				List<RouteModel> modelList = new ArrayList<RouteModel>();
				for(int j = 0;j<modelArray.size();j++){
					JSONObject modelOb = modelArray.getJSONObject(j);
					RouteModel model = new RouteModel();
					model.setModelName(modelOb.getString("MODEL_NAME"));
					model.setModelType(modelOb.getString("MODEL_TYPE"));
					model.setTaskId(modelOb.getString("TASK_ID"));
					model.setIsComplete(modelOb.getString("IS_COMPLATE"));//是否完成
					modelList.add(model);
				}
				task.setModelList(modelList);
				taskList.add(task);
			}
		}
		map.put("taskList",taskList);
		// TotalCount is stored as the raw JSON value without conversion. result is stored as a
		// string here, unlike the int stored by subEquipment006 and subTask007.
		map.put("totalCnt",results.get("TotalCount"));
		map.put("remark", results.getString("remark"));
		map.put("result", results.getString("result"));
		
		return map;
	}
	
	/**
	 * 运行工况  巡检 - 获取设备
	 * @param taskId
	 * @param equId  设备id
	 * @return
	 * @throws Exception
	 */
	public static  Map<String, Object> getEquipmentList(LoginInfo loginInfo,String taskId,String equId ) throws Exception{
		Map<String,Object> map = new HashMap<String, Object>();
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("GNID", "TG103");
		api.addParam("imei", loginInfo.getLoginName().trim());
		api.addParam("authentication",MD5.encrypt(loginInfo.getLoginPwd()));
		
		api.addParam("QTTASK", taskId);
		// When equId is null, QTEQID is left out and the request carries only the task id.
		if(equId != null){
			api.addParam("QTEQID", equId);
		}
		api.addParam("encod2", "UTF-8");
		JSONObject jsonResult = api.getForJsonResult("http://203.0.113.10:8006/WEB/mobile" + File.separator + ACTION_NAME,"UTF-8");
		JSONObject results = jsonResult.getJSONObject("Results");//回执
		int result = results.getIntValue("result");
		
		List<EquipmentInfo> equipmentList = new ArrayList<EquipmentInfo>();//返回的结果
		JSONArray table1 = jsonResult.getJSONArray("table1");
		if(result > 0 && table1 != null){
			for(int i = 0; i < table1.size(); i++) {
				EquipmentInfo equipmentInfo = new EquipmentInfo();
				JSONObject object = table1.getJSONObject(i);
				// The equipment id is read as a Long; the other fields stay the strings sent by
				// the server.
				equipmentInfo.setEquipmentId(object.getLong("HIS_EQ_ID"));
				equipmentInfo.setEquipmentName(object.getString("EQ_NAME"));
				equipmentInfo.setModelType(object.getString("MODEL_TYPE"));
				equipmentInfo.setIsComplate(object.getString("IS_COMPLATE"));
				equipmentList.add(equipmentInfo);
			}
		}
		map.put("equipmentList", equipmentList);
		// No result code is put in this map, so callers see a failure only as an empty list plus
		// the remark.
		map.put("remark", results.getString("remark"));
		return map;
	}
	
	/**
	 * 高温巡检<br/>
	 * - 获取高温巡检的设备列表<br/>
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> getHighTemperature(LoginInfo loginInfo,String taskId) throws Exception{
		Map<String,Object> map = new HashMap<String, Object>();
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("GNID", "TG104");
		api.addParam("imei", loginInfo.getLoginName().trim());
		api.addParam("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("QTTASK", taskId);
		api.addParam("encod2", "UTF-8");
		JSONObject jsonResult = api.getForJsonResult("http://203.0.113.10:8006/WEB/mobile" + File.separator + ACTION_NAME,"UTF-8");
		JSONObject results = jsonResult.getJSONObject("Results");//回执
		int result = results.getIntValue("result");
		
		List<EquipmentInfo> equipmentList = new ArrayList<EquipmentInfo>();//返回的结果
		JSONArray table1 = jsonResult.getJSONArray("table1");
		if(result > 0 && table1 != null){
			for(int i = 0; i < table1.size(); i++) {
				EquipmentInfo equipmentInfo = new EquipmentInfo();
				JSONObject object = table1.getJSONObject(i);
				equipmentInfo.setEquipmentId(object.getLong("HIS_EQ_ID"));
				equipmentInfo.setEquipmentName(object.getString("EQ_NAME"));
				equipmentInfo.setModelType(object.getString("MODEL_TYPE"));
				// Unlike getEquipmentList, these rows also carry TASK_ID, which getEquipmentValue
				// sends as QTTASK.
				equipmentInfo.setTaskId(object.getString("TASK_ID"));
				equipmentInfo.setIsComplate(object.getString("IS_COMPLATE"));
				equipmentList.add(equipmentInfo);
			}
		}
		map.put("equipmentList", equipmentList);
		map.put("remark", results.getString("remark"));
		return map;
	}
	
	/**
	 * 根据该接口获取巡检项  通用 <br/>
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> getEquipmentValue(LoginInfo loginInfo, EquipmentInfo equipment)
			throws Exception{
		Map<String,Object> map = new HashMap<String, Object>();
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("GNID", "TG105");
		api.addParam("imei", loginInfo.getLoginName().trim());
		api.addParam("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		// For model types "4" and "5" the equipment id is not sent, so those items are requested
		// by task and model type alone; every other type, null included, adds QTEQID.
		if(!"4".equals(equipment.getModelType())&& !"5".equals(equipment.getModelType())){
			api.addParam("QTEQID", String.valueOf(equipment.getEquipmentId()));
		}
		
		// String.valueOf turns a null task id or model type into the text "null" instead of
		// leaving the field out.
		api.addParam("QTTASK", String.valueOf(equipment.getTaskId()));
		api.addParam("QTMODELTY", String.valueOf(equipment.getModelType()));
		
		api.addParam("encod2", "UTF-8");
		JSONObject jsonResult = api.getForJsonResult("http://203.0.113.10:8006/WEB/mobile" + File.separator + ACTION_NAME,"UTF-8");
		JSONObject results = jsonResult.getJSONObject("Results");//回执
		int result = results.getIntValue("result");
		
		// Only the item list of this fresh EquModel is set here.
		EquModel model = new EquModel();
		JSONArray table1 = jsonResult.getJSONArray("table1");
		List<EquModelItem> itemList = new ArrayList<EquModelItem>();
		if(result > 0 && table1 != null){
			for(int i = 0; i < table1.size(); i++) {
				JSONObject object = table1.getJSONObject(i);
				EquModelItem item = new EquModelItem();
				// Each item keeps its id, name, value and data type exactly as the strings in the
				// row.
				item.setItemId(object.getString("HIS_ITEM_ID"));
				item.setItemName(object.getString("ITEM_NAME"));
				item.setItemValue(object.getString("ITEM_VALUE"));
				item.setDataType(object.getString("VALUE_DATA_TYPE"));
				itemList.add(item);
			}
		}
		model.setItemList(itemList);
		map.put("model",model);
		map.put("remark", results.getString("remark"));
		return map;
		
	}
	
	/**<br/>
	 * 选择任务也就是时间
	 * @param modelType 类型
	 * @param cpId 公司Id
	 * @param date 日期
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> getTaskList(LoginInfo loginInfo,String modelType, 
			String cpId, String date) throws Exception {
		Map<String,Object> map = new HashMap<String, Object>();
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("GNID", "TG102");
		api.addParam("imei",loginInfo.getLoginName().trim());
		api.addParam("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		// modelType, cpId and date go out as they are, without the form encoding applied to dates
		// in getRouteManageList.
		api.addParam("QTMODELTY", modelType);
		api.addParam("QTCP",cpId);
		api.addParam("QTDATE", date);
		api.addParam("encod2", "UTF-8");
		JSONObject jsonResult = api.getForJsonResult("http://203.0.113.10:8006/WEB/mobile" + File.separator + ACTION_NAME,"UTF-8");
		JSONObject results = jsonResult.getJSONObject("Results");//回执
		int result = results.getIntValue("result");
		
		List<EquipmentInfo> equipmentList = new ArrayList<EquipmentInfo>();//返回的结果
		JSONArray table1 = jsonResult.getJSONArray("table1");
		if(result > 0 && table1 != null){
			for(int i = 0; i < table1.size(); i++) {
				EquipmentInfo equipmentInfo = new EquipmentInfo();
				JSONObject object = table1.getJSONObject(i);
				equipmentInfo.setEquipmentId(object.getLong("HIS_EQ_ID"));
				// TASK_HOUR is stored in the equipment name field, so these entries show the hour
				// where the other lists show a device name.
				equipmentInfo.setEquipmentName(object.getString("TASK_HOUR"));
				equipmentInfo.setModelType(object.getString("MODEL_TYPE"));
				equipmentInfo.setTaskId(object.getString("TASK_ID"));
				equipmentInfo.setCompanyId(object.getString("CP_ID"));
				equipmentInfo.setIsComplate(object.getString("IS_COMPLATE"));
				// COULD_DO is kept as the raw string from the row.
				equipmentInfo.setIsCouldDo(object.getString("COULD_DO"));
				equipmentList.add(equipmentInfo);
			}
		}
		map.put("equipmentList", equipmentList);
		map.put("remark", results.getString("remark"));
		return map;
	}
	
	/**
	 * 运行工况  巡检 - 提交巡检数据
	 * @param equModel {@see com.ixsarix.android.college.domain.EquModel} 使用 itemids和values
	 * @return
	 * @throws Exception
	 */
	public static Map<String,Object> subEquipment006(LoginInfo loginInfo,
			EquModel equModel) throws Exception {
		Map<String,Object> map = new HashMap<String, Object>();
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("GNID", "TG006");
		api.addParam("imei",loginInfo.getLoginName().trim());
		api.addParam("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		api.addParam("QTTASK", equModel.getTaskId());
		// Item ids go out as EquModel builds them.
		api.addParam("QTITEM", equModel.getItemIds());
		api.addParam("encod2", "UTF-8");
		// Only the values are form-encoded, so spaces or non-ASCII text in them reach the server
		// escaped; a null values string makes URLEncoder throw.
		api.addParam("QTVAL", URLEncoder.encode(equModel.getValues(),"UTF-8"));
		
		JSONObject jsonResult = api.getForJsonResult("http://203.0.113.10:8006/WEB/mobile" + File.separator + ACTION_NAME,"UTF-8");
		JSONObject results = jsonResult.getJSONObject("Results");//回执
		// result is stored as an int here (0 when absent), so callers compare numbers, not the
		// string that getRouteManageList returns.
		map.put("result", results.getIntValue("result"));
		map.put("remark", results.getString("remark"));
		return map;
	}

	/**
	 * 创建任务
	 * @param loginInfo
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> subTask007(LoginInfo loginInfo, RouteTaskInfo data) throws Exception{
		Map<String,Object> map = new HashMap<String, Object>();
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("GNID", "TG007");
		api.addParam("imei",loginInfo.getLoginName().trim());
		api.addParam("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		
		// Company id and date are sent as they are, without form encoding.
		api.addParam("QTCP", data.getCompanyId());
		api.addParam("QTDATE", data.getTaskDate());
		//没有任务id时不传QTTASK
		if(data.getTaskId() != null){
			api.addParam("QTTASK", data.getTaskId());
		}
		api.addParam("encod2", "UTF-8");
		
		
		JSONObject jsonResult = api.getForJsonResult("http://203.0.113.10:8006/WEB/mobile" + File.separator + ACTION_NAME,"UTF-8");
		JSONObject results = jsonResult.getJSONObject("Results");//回执
		// Only the server's code and remark are returned; no task id is read back from the reply.
		map.put("result", results.getIntValue("result"));
		map.put("remark", results.getString("remark"));
		return map;
	}
}
