/*
 * Wraps four requests to the same inspection endpoint, each picked by a GNID code: OP04 for recent
 * history, OP03 for inspection items with their history, OP02 to submit item values, and EQ16 for
 * switch status. Every method fills the object returned by JsonDataApi.getInstance() with the
 * login name, an MD5 digest of the password and its own parameters, then calls getForJsonResult
 * with UTF-8. From the reply's "Results" object it reads "result" and "remark". Each method
 * returns a map holding those two strings plus any parsed lists.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.EquType;
import com.ixsarix.android.college.domain.Historyjilv;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.Switch;
import com.ixsarix.android.college.utils.MD5;
import com.ixsarix.android.college.utils.StringUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HistoryjilvApi extends JsonDataApi {

	/**
	 * Path appended to the base URL by every method in this class.
	 */
	private static final String ACTION_NAME = "INSPT/appCusEqments.aspx";
	
	
	/**
	 * 典型科目查询接口
	 * @param loginInfo
	 * @param qteqId
	 * @param qtcp
	 * @param qtkey
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> getExampleSubjectList(LoginInfo loginInfo,
			String qteqId, String qtcp,String qtkey) throws Exception {

		// GNID OP04 selects the history query, and topNum is fixed at "10" to ask for the latest
		// ten records.
		JsonDataApi jsonApi = JsonDataApi.getInstance();
		jsonApi.addParam("imei", loginInfo.getLoginName());
		// The password is never sent as typed; only its digest from MD5.encrypt goes out as
		// "authentication".
		jsonApi.addParam("authentication",  MD5.encrypt(loginInfo.getLoginPwd()));
		jsonApi.addParam("GNID", "OP04");
		jsonApi.addParam("QTEQID", qteqId);//设备Id	
		jsonApi.addParam("QTCP", qtcp); //企业id
		jsonApi.addParam("topNum","10"); //最近N条历史纪录,填10
		jsonApi.addParam("QTKEY", qtkey);
		jsonApi.addParam("encod2", "UTF-8");

		// The reply is expected to carry a "Results" object and a "table1" array of history rows.
		JSONObject resultJSON = jsonApi.getForJsonResult("http://203.0.113.10:8006/WEB/mobile"+File.separator+ACTION_NAME, "UTF-8");
		JSONObject results = resultJSON.getJSONObject("Results");
		JSONArray table1 = resultJSON.getJSONArray("table1");
		List<Historyjilv> historyjilvList= new ArrayList<Historyjilv>();
		// Integer.valueOf throws NumberFormatException when "result" is missing or not numeric.
		// Rows are parsed only for 1; any other code returns an empty list alongside the server's
		// result and remark.
		int res = Integer.valueOf(results.getString("result"));//1=成功
		if(res==1){
			for(int i=0;i<table1.size();i++){
				JSONObject result = (JSONObject) table1.get(i);
				Historyjilv historyjilv = new Historyjilv();
				//历史记录
				historyjilv.setTime(StringUtil.isEmpty(result.getString("OPER_DATE")) ? "" : result.getString("OPER_DATE"));//时间
				historyjilv.setName(StringUtil.isEmpty(result.getString("OPER_USER")) ? "": result.getString("OPER_USER"));//执行人
				historyjilv.setConsequence(StringUtil.isEmpty(result.getString("OPER_NOTES"))? "": result.getString("OPER_NOTES"));//记录
				historyjilv.setRecord(StringUtil.isEmpty(result.getString("OPER_RESULT")) ? "": result.getString("OPER_RESULT"));//结果
				historyjilvList.add(historyjilv);
			}
		}
	
		// Keys returned are historyjilvList, result (the raw string) and remark.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("historyjilvList", historyjilvList);
		map.put("result",results.getString("result"));
		map.put("remark",results.getString("remark"));
		return map;
	}
	

	/**
	 * 获得巡检项目及历史记录
	 * @param loginInfo
	 * @param qtcp
	 * @param qtsiteId
	 * @param qtsubId
	 * @param qteqCode
	 * @param qteqId
	 * @param qtkey
	 * @return
	 * @throws Exception
	 */
	public static Map<String,Object> getEquFields(LoginInfo loginInfo,String qtcp,String qtsiteId,String qtsubId,String qteqCode,String qteqId,String qtkey) throws Exception {

		// GNID OP03 fetches an equipment's inspection items. QTEQCODE is URL-encoded before it is
		// added, while the ID parameters go as given.
		JsonDataApi jsonApi = JsonDataApi.getInstance();
		jsonApi.addParam("imei", loginInfo.getLoginName());
		jsonApi.addParam("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		jsonApi.addParam("GNID", "OP03");
		jsonApi.addParam("encod2", "UTF-8");
		jsonApi.addParam("QTCP", qtcp);
		jsonApi.addParam("QTSITEID",qtsiteId);
		jsonApi.addParam("QTSUBID",qtsubId);
		jsonApi.addParam("QTEQCODE", URLEncoder.encode(qteqCode,"UTF-8"));
		jsonApi.addParam("QTEQID",qteqId);
		jsonApi.addParam("QTKEY",qtkey);
		
		JSONObject resultJson = jsonApi.getForJsonResult("http://203.0.113.10:8006/WEB/mobile"+File.separator+ACTION_NAME, "UTF-8");
		JSONObject results = resultJson.getJSONObject("Results");
		JSONArray table1 = resultJson.getJSONArray("table1");
		// The first row of table1 holds the current result values keyed by item code, and the
		// table2 loop reads from it. With no rows it is null.
		JSONObject table1Row = (table1 == null || table1.isEmpty()) ? null : (JSONObject) table1.get(0);
		JSONArray table2 = resultJson.getJSONArray("table2");
		resultJson.getJSONArray("RUN_STATE");
		List<Historyjilv> historyjilvList= new ArrayList<Historyjilv>();
		List<EquType> list=new ArrayList<EquType>();//一个实体包含code 值, 值显示名称,value
		String subName="";
		int result = Integer.valueOf(results.getString("result"));//1=成功
		if(result==1){
		subName = resultJson.getString("SUB_NAME");
		JSONArray table=resultJson.getJSONArray("table3");
		// Every OperList under each table3 entry is flattened into one historyjilvList. Unlike
		// OP04, no time is set on these records.
		for(int i=0;i<table.size();i++){
			JSONObject json=(JSONObject) table.get(i);
			
			json.getString("CP_ID");//	企业id
			json.getString("EQ_ID");//	设备id
		JSONArray ope= json.getJSONArray("OperList");
		for(int j=0;j<ope.size();j++){
			Historyjilv historyjilv = new Historyjilv();
			JSONObject opera = (JSONObject) ope.get(j);
			historyjilv.setName(StringUtil.isEmpty(opera.getString("OPER_USER")) ? "": opera.getString("OPER_USER"));//执行人
			historyjilv.setConsequence(StringUtil.isEmpty(opera.getString("OPER_NOTES"))? "": opera.getString("OPER_NOTES"));//记录
			historyjilv.setRecord(StringUtil.isEmpty(opera.getString("OPER_RESULT")) ? "": opera.getString("OPER_RESULT"));//结果
			historyjilvList.add(historyjilv);
		}
		}
		}
        // table2 lists the inspection items; it is read only on a "1" result and when present.
        if("1".equals(results.getString("result")) && table2!=null)
        {
       	 for (int i = 0; i < table2.size(); i++)
            {
		         JSONObject obj = (JSONObject)table2.get(i);
		         EquType equipmentType=new EquType();
				   
				         // CODE, NAME and DATA_STORAGE become the item's code, display name and
				         // input type.
				         equipmentType.setCode(StringUtil.isEmpty(obj.getString("CODE")) ? ""
						: obj.getString("CODE"));//编码
				         equipmentType.setName(StringUtil.isEmpty(obj.getString("NAME")) ? ""
						: obj.getString("NAME"));//显示名称
				         equipmentType.setInputType(StringUtil.isEmpty(obj.getString("DATA_STORAGE")) ? ""
						: obj.getString("DATA_STORAGE"));//输入方式
				         // The item's value is looked up in table1Row under the item's own code.
				         // For example, CODE "A1" takes table1Row's "A1" field.
				         equipmentType.setValue(StringUtil.isEmpty(table1Row.getString(obj.getString("CODE"))) ? ""
						: table1Row.getString(obj.getString("CODE")));//结果值
				         list.add(equipmentType);
            }
        }
    
     	//获得下拉列表数据
		Map<String,Map<String,String>> codeMap = new HashMap<String,Map<String,String>>();//定义一个存放下拉列表内容的Map
		// A top-level reply key equal to an item's code holds that item's option list. Items
		// without such a key are skipped, and only input types 2, 21 and 40 build an option map.
		for (int i=0;i<list.size();i++){
			String code = list.get(i).getCode();
			String inputType = list.get(i).getInputType();
			if(resultJson.getString(code)==null){
				continue;
			}else if("2".equals(inputType)|| "21".equals(inputType)|| "40".equals(inputType)){
				JSONArray codeArr = resultJson.getJSONArray(code);
				// LinkedHashMap keeps the options in server order, mapping each option's CODE to
				// its NAME.
				Map<String,String> map = new LinkedHashMap<String,String>();
				for(int k=0;k<codeArr.size();k++){
					JSONObject codeObj = (JSONObject)codeArr.get(k);
					map.put(codeObj.getString("CODE"), codeObj.getString("NAME"));
				}
				// Type 21 lists get one extra entry under key "-999", appended after the server's
				// options.
				if(map!=null && "21".equals(inputType)){
					map.put("-999","\ufffd\ufffd\ufffd\ufffd");
				}
				codeMap.put(code, map);	
			}
		}
		
		// Keys returned are list, historyjilvList, code (item code to option map), result and
		// remark.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("list", list);
		map.put("historyjilvList", historyjilvList);
		map.put("code", codeMap);
		map.put("result",results.getString("result"));
		map.put("remark",results.getString("remark"));
		return map;		
	}
	
	/**
	 * 提交巡检设备项
	 * @param loginInfo
	 * @param list
	 * @param record
	 * @param name
	 * @param jilv
	 * @param qtkey
	 * @param QTKEY1
	 * @param QTKEY2
	 * @return
	 * @throws Exception
	 */
	public static Map<String,Object> addEquipment(LoginInfo loginInfo,List<EquType> list,String record,String name,String jilv,String qtkey,String QTKEY1,String QTKEY2,String qteqId,String qtcp,String qtsiteId,String qteqCode,String qtsubId) throws Exception{
		
		// GNID OP02 submits the inspection values for one equipment.
		JsonDataApi jsonApi = JsonDataApi.getInstance();
		jsonApi.addParam("imei", loginInfo.getLoginName());
		jsonApi.addParam("authentication", MD5.encrypt(loginInfo.getLoginPwd()));
		jsonApi.addParam("GNID", "OP02");
		jsonApi.addParam("encod2", "UTF-8");
		jsonApi.addParam("QTEQID",qteqId); // 设备id
		jsonApi.addParam("QTCP", qtcp); // 企业id
		jsonApi.addParam("QTSITEID",qtsiteId); // 站点
		jsonApi.addParam("QTEQCODE",URLEncoder.encode(qteqCode,"UTF-8")); // 设备编号
		jsonApi.addParam("QTSUBID", qtsubId); // 科目id(上传的科目)
		
		// Each item's code becomes a parameter name carrying its URL-encoded value. The value must
		// be non-null, since URLEncoder.encode rejects null.
		for(int i=0;i<list.size();i++){
			String value=list.get(i).getValue();
			jsonApi.addParam(list.get(i).getCode(), URLEncoder.encode(value,"UTF-8"));//code和value值
		}
		jsonApi.addParam("QTKEY", qtkey);
		// record is sent as given as QTVAL1, while jilv (QTVAL2) and name (QTVAL3) are
		// URL-encoded.
		jsonApi.addParam("QTVAL1",record);
		jsonApi.addParam("QTVAL2",URLEncoder.encode(jilv,"UTF-8"));
		jsonApi.addParam("QTVAL3",URLEncoder.encode(name,"UTF-8"));
		jsonApi.addParam("QTKEY1", QTKEY1);
		jsonApi.addParam("QTKEY2", QTKEY2);

		JSONObject resultJSON = jsonApi.getForJsonResult("http://203.0.113.10:8006/WEB/mobile"+File.separator+ACTION_NAME, "UTF-8");
		// Only result and remark are read from this reply.
		JSONObject results = resultJSON.getJSONObject("Results");
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("result",results.getString("result"));
		map.put("remark",results.getString("remark"));
		return map;		
	}
	

	/**
	 * 开关状态查询
	 * @param loginInfo
	 * @param qtcode
	 * @param qtcp
	 * @param qtsubId
	 * @param qtsiteId
	 * @param qtpId
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> getSwitchinfo(LoginInfo loginInfo,String qtcode,String qtcp,String qtsubId,String qtsiteId,String qtpId) throws Exception {

		// GNID EQ16 queries switch status, and QTCODE is URL-encoded.
		JsonDataApi jsonApi = JsonDataApi.getInstance();
		jsonApi.addParam("imei", loginInfo.getLoginName());
		jsonApi.addParam("authentication",  MD5.encrypt(loginInfo.getLoginPwd()));
		jsonApi.addParam("GNID", "EQ16");
		jsonApi.addParam("QTCODE", URLEncoder.encode(qtcode,"UTF-8"));
		jsonApi.addParam("QTCP", qtcp); //企业ID
		jsonApi.addParam("QTSUBID",qtsubId); 
		jsonApi.addParam("QTSITEID",qtsiteId); 
		jsonApi.addParam("QTPID",qtpId);
		jsonApi.addParam("encod2","UTF-8");

		JSONObject resultJSON = jsonApi.getForJsonResult("http://203.0.113.10:8006/WEB/mobile"+File.separator+ACTION_NAME, "UTF-8");
		JSONObject results = resultJSON.getJSONObject("Results");
		JSONArray table1 = resultJSON.getJSONArray("table1");
		
		List<Switch> switchsList= new ArrayList<Switch>();
		// On result 1, each table1 row maps EQ_ID, SWITCH_NO, SWITCH_FACTORY_NAME and METER_NAME
		// onto a Switch, with empty values stored as "".
		int res = Integer.valueOf(results.getString("result"));//1=成功
		if(res==1){
			for(int i=0;i<table1.size();i++){
				Switch	switchs=new Switch();
				JSONObject result = (JSONObject) table1.get(i);
				switchs.setSwitchId	(	StringUtil.isEmpty(result.getString("EQ_ID")) ? "": result.getString("EQ_ID"));               
				switchs.setSwitchNo	(	StringUtil.isEmpty(result.getString("SWITCH_NO"))? "": result.getString("SWITCH_NO"));             
				switchs.setSwitchFactory(	StringUtil.isEmpty(result.getString("SWITCH_FACTORY_NAME")) ? "": result.getString("SWITCH_FACTORY_NAME"));
				switchs.setLineName 	(	StringUtil.isEmpty(result.getString("METER_NAME")) ? "": result.getString("METER_NAME"));
				switchsList.add	(switchs);
			}
		}
	
		// Keys returned are switchsList, result and remark.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("switchsList", switchsList);
		map.put("result",results.getString("result"));
		map.put("remark",results.getString("remark"));
		return map;
	}
	
}
