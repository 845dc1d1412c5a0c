/*
 * Client-side wrappers for a remote equipment-inspection service. Each static method uses a fresh
 * loader from JsonDataApi.getInstance(), adds query parameters, and calls getForJsonResult on one
 * of three endpoint paths. The GNID parameter picks the server operation, so the same keys (QTKEY,
 * QTVAL, QTCP…) mean different things from one method to the next. Every reply is expected to hold
 * a Results object whose result and remark strings are copied into the returned Map. The detail
 * readers also turn nested JSON arrays into Model, EquipmentInfo and EquModelItem trees. Signed-in
 * calls send the login name as imei and a hashed password as authentication; the user-center calls
 * send neither.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.CompanyManager;
import com.ixsarix.android.college.domain.EquModelItem;
import com.ixsarix.android.college.domain.EquipmentInfo;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.domain.Model;
import com.ixsarix.android.college.domain.RouteTaskInfo;
import com.ixsarix.android.college.utils.MD5;
import com.ixsarix.android.college.utils.StringUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 工业电力——隐患排查——程序api操作类
 */
public class AppTaskingFpsApi extends JsonDataApi {

    //工业电力接口
    private final static String TASKING_ACTION = "INSPT/appTaskingFpsForAnd.aspx";
    /**
     * Only submitAllItemValues posts to this path. Every other equipment and task call uses
     * TASKING_ACTION, and the three user-center calls (verification codes and registration) use
     * ACTION_NAME_USERCENTER.
     */
    private final static String ACTION_NAME = "INSPT/appTaskingEtgForAnd.aspx";
    //用户中心接口
    private final static String ACTION_NAME_USERCENTER = "appUserCenter.aspx";

    /**
     * 新建企业并添加设备
     * @param userInfo
     * @param cManager
     * @return
     * @throws Exception
     */
    public static Map<String,Object> addCompanyEq(LoginInfo userInfo, CompanyManager cManager) throws Exception {
        // Adds a company and a device in one EQ02 request. QTCP is always sent. Each optional
        // field is added only when it passes its check, so empty values are left out of the
        // request instead of being sent blank. Only result and remark come back to the caller.
        JsonDataApi loader = JsonDataApi.getInstance();
        loader.addParam("imei", userInfo.getLoginName());//用户imei，以登录名代替
        // The credential is the MD5 utility's output for the stored password, not the password
        // itself. Every signed-in method below builds the same imei/authentication pair in the
        // same way.
        loader.addParam("authentication", MD5.encrypt(userInfo.getLoginPwd()));
        loader.addParam("encod2", "UTF-8");
        loader.addParam("GNID", "EQ02");//页面功能编码
        // QTCP is sent even when no company id exists yet: a null id becomes an empty string. The
        // optional fields below behave differently and are left out entirely when empty.
        loader.addParam("QTCP", cManager.getCompanyId() != null ? cManager.getCompanyId() : "");
        // Free-text names are URL-encoded as UTF-8 before they are added. For example, "Line A"
        // becomes "Line+A", and each non-ASCII character becomes its UTF-8 bytes written as %XX
        // escapes. Codes such as type, level and parent id are added unchanged.
        if(!StringUtil.isEmpty(cManager.getCompanyName()))
            loader.addParam("QTKEY", URLEncoder.encode(cManager.getCompanyName(),"UTF-8"));//企业名称
        if(!StringUtil.isEmpty(cManager.getMobileNumber()))
            loader.addParam("QTVAL", cManager.getMobileNumber());//联系电话
        if(!StringUtil.isEmpty(cManager.getDeviceType()))
            loader.addParam("QTEQTYPE", cManager.getDeviceType());//设备类型
        if(!StringUtil.isEmpty(cManager.getDeviceName()))
            loader.addParam("QTKEY1", URLEncoder.encode(cManager.getDeviceName(), "UTF-8"));//设备名称
        if(!StringUtil.isEmpty(cManager.getDeviceLevel()))
            loader.addParam("QTVAL1", cManager.getDeviceLevel());//设备等级id
        if(!StringUtil.isEmpty(cManager.getParentId()))
            loader.addParam("QTVAL2", cManager.getParentId());//上级主设备ID
        if(!StringUtil.isEmpty(cManager.getDeviceRate()))
            loader.addParam("QTKEY2", cManager.getDeviceRate());//设备变比
        if(!StringUtil.isEmpty(cManager.getDeviceOrder()))
            loader.addParam("QTSORT", cManager.getDeviceOrder());//设备顺序 001 002 003
        if(!StringUtil.isEmpty(cManager.getDeviceCapacity()))
            loader.addParam("QTCAPACITY", cManager.getDeviceCapacity());//设备容量
        if(!StringUtil.isEmpty(cManager.getLineNo()))
            loader.addParam("QTNO", cManager.getLineNo());//线路编号
        // The count is checked against null, not isEmpty, because it is an object. Any non-null
        // count, zero included, is sent in its toString form, so a count of 0 goes out as "0".
        if(cManager.getInLineCount() != null)
            loader.addParam("QTCOUNT", cManager.getInLineCount().toString());//进线数量
        
        //访问api，并获得返回值
        JSONObject jsonObject = loader.getForJsonResult("http://203.0.113.1:8006/WEB/mobile" + File.separator + TASKING_ACTION, "UTF-8");
        // A reply without a Results object would make the two reads below throw. fastjson's
        // getString returns null for a missing result or remark key.
        JSONObject results = jsonObject.getJSONObject("Results");
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("result", results.getString("result"));
        resultMap.put("remark", results.getString("remark"));

        return resultMap;
    }

    /**
     * 设备编辑
     * @param userInfo
     * @param cManager
     * @return
     * @throws Exception
     */
    public static Map<String,Object> editCompanyEq(LoginInfo userInfo, CompanyManager cManager) throws Exception {
        // Edits a device with GNID EQ03. Here QTKEY carries the equipment id, whereas in
        // addCompanyEq the same key carries the encoded company name; the GNID decides how the key
        // is read. Optional fields are again left out when empty.
        JsonDataApi loader = JsonDataApi.getInstance();
        loader.addParam("imei", userInfo.getLoginName()); //用户imei，以登录名代替
        loader.addParam("authentication", MD5.encrypt(userInfo.getLoginPwd()));
        loader.addParam("encod2", "UTF-8");
        loader.addParam("GNID", "EQ03");//页面功能编码
        if(!StringUtil.isEmpty(cManager.getEqId()))
            loader.addParam("QTKEY", cManager.getEqId());//设备ID
        if(!StringUtil.isEmpty(cManager.getDeviceName()))
            loader.addParam("QTKEY1",URLEncoder.encode(cManager.getDeviceName(), "UTF-8"));//设备名称
        if(!StringUtil.isEmpty(cManager.getDeviceRate()))
            loader.addParam("QTKEY2", cManager.getDeviceRate());//设备变比
        if(!StringUtil.isEmpty(cManager.getDeviceLevel()))
            loader.addParam("QTVAL1", cManager.getDeviceLevel());//设备等级
        if(!StringUtil.isEmpty(cManager.getDeviceCapacity()))
            loader.addParam("QTCAPACITY", cManager.getDeviceCapacity());//设备容量
        // QTNO is always present: an empty string when there is no line number, otherwise the line
        // number URL-encoded as UTF-8. addCompanyEq sends the line number as given, without
        // encoding.
        loader.addParam("QTNO", StringUtil.isEmpty(cManager.getLineNo()) ? "" : URLEncoder.encode(cManager.getLineNo(), "UTF-8") );//线路编号 如果为空的话默认给一个""

        JSONObject jsonObject = loader.getForJsonResult("http://203.0.113.1:8006/WEB/mobile" + File.separator + TASKING_ACTION, "UTF-8");
        JSONObject results = jsonObject.getJSONObject("Results");
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("result", results.getString("result"));
        resultMap.put("remark", results.getString("remark"));

        return resultMap;
    }

    /**
     * 设备管理详情查看
     * @param userInfo 用户信息
     * @param cpId 企业ID
     * @throws Exception
     */
    public static Map<String,Object> getCompanyManagerDetail(LoginInfo userInfo, String cpId) throws Exception {
        // Fetches one company's detail (AC05). The company header comes from the first row of
        // table1, inlet wires from tableinletwire with their high and low children, and other
        // equipment from tableother. It also counts every high entry across all inlet wires.
        JsonDataApi loader = JsonDataApi.getInstance();
        loader.addParam("imei", userInfo.getLoginName()); //用户imei，以登录名代替
        loader.addParam("authentication", MD5.encrypt(userInfo.getLoginPwd()));
        loader.addParam("QTCP", cpId);
        loader.addParam("GNID", "AC05");
        loader.addParam("encod2", "UTF-8");

        JSONObject jsonObject = loader.getForJsonResult("http://203.0.113.1:8006/WEB/mobile" + File.separator + TASKING_ACTION, "UTF-8");
        JSONObject results = jsonObject.getJSONObject("Results");
        JSONArray jsonArray = jsonObject.getJSONArray("table1");
        // Only the first table1 row is used; extra rows are ignored. detailObject is null when
        // table1 is missing or empty, and the header reads below assume it is present once result
        // is "1".
        JSONObject detailObject = (jsonArray != null && !jsonArray.isEmpty()) ? (JSONObject)jsonArray.get(0) : null;
        CompanyManager companyManager = null;
        ArrayList<Model> allInletwireModelList = null;
        ArrayList<Model> allOtherModelList = null;
        // Stays 0 unless parsing runs. It counts only high entries, so low and other equipment
        // never add to it.
        int transformerAmount = 0;
        // Parsing runs only when result equals "1". For any other value, companyManager and both
        // lists stay null in the returned map and transformerAmount stays 0.
        if("1".equals(results.getString("result"))){
            companyManager = new CompanyManager();
            // Each field goes through the same isEmpty test, so any value that isEmpty rejects is
            // stored as an empty string rather than passed through. The same pattern is used for
            // every field this method reads.
            companyManager.setCompanyId(StringUtil.isEmpty(detailObject.getString("CP_ID")) ? "" : detailObject.getString("CP_ID"));
            companyManager.setCompanyName(StringUtil.isEmpty(detailObject.getString("NAME")) ? "" :  detailObject.getString("NAME"));
            companyManager.setMobileNumber(StringUtil.isEmpty(detailObject.getString("TEL")) ? "" :  detailObject.getString("TEL"));
            companyManager.setAddress(StringUtil.isEmpty(detailObject.getString("ADDRESS")) ? "" :  detailObject.getString("ADDRESS"));
            JSONArray tableinletwire = jsonObject.getJSONArray("tableinletwire");
            // A missing tableinletwire leaves the list null, while a present but empty array gives
            // an empty list. The two cases reach the caller differently.
            if(tableinletwire != null){
            	allInletwireModelList = new ArrayList<Model>();
            	for(int i =0 ;i<tableinletwire.size(); i++){
            		Model inletwireModel = new Model();
            		JSONObject tableinletwireObj = (JSONObject) tableinletwire.get(i);
            		inletwireModel.setModelId(StringUtil.isEmpty(tableinletwireObj.getString("EQ_ID")) ? "" : tableinletwireObj.getString("EQ_ID"));
            		inletwireModel.setModelType(StringUtil.isEmpty(tableinletwireObj.getString("EQ_TYPE")) ? "" : tableinletwireObj.getString("EQ_TYPE"));
            		inletwireModel.setSubName(StringUtil.isEmpty(tableinletwireObj.getString("EQ_NAME")) ? "" : tableinletwireObj.getString("EQ_NAME"));
                    inletwireModel.setSubValue(StringUtil.isEmpty(tableinletwireObj.getString("EQ_U_LEVEL")) ? "" : tableinletwireObj.getString("EQ_U_LEVEL"));
                    // The Model setters are reused with this mapping: EQ_NO goes to parentId,
                    // EQ_U_LEVEL to subValue, EQ_MULTIPLY to subRate and EQ_SORTNO to order. Read
                    // the stored fields by this mapping, not by their names.
                    inletwireModel.setParentId(StringUtil.isEmpty(tableinletwireObj.getString("EQ_NO")) ? "" : tableinletwireObj.getString("EQ_NO"));
                    inletwireModel.setSubRate(StringUtil.isEmpty(tableinletwireObj.getString("EQ_MULTIPLY")) ? "" : tableinletwireObj.getString("EQ_MULTIPLY"));
                    inletwireModel.setOrder(StringUtil.isEmpty(tableinletwireObj.getString("EQ_SORTNO")) ? "" : tableinletwireObj.getString("EQ_SORTNO"));
                    // The meter number is read only at inlet-wire level. Capacity is read only for
                    // high and low children below.
                    inletwireModel.setMeterNo(StringUtil.isEmpty(tableinletwireObj.getString("EQ_METERNO")) ? "" : tableinletwireObj.getString("EQ_METERNO"));
                    JSONArray high = null;
                    // The key is skipped when its value is absent or its text form is rejected by
                    // isEmpty, so getJSONArray is only reached for a non-blank value.
                    if(tableinletwireObj.get("high") != null && !StringUtil.isEmpty(tableinletwireObj.get("high").toString())){
                    	high = tableinletwireObj.getJSONArray("high");
                    }
                    if(high != null){
                    	ArrayList<Model> highModelList = new ArrayList<Model>();
                    	
                    	for(int j =0; j<high.size(); j++){
                    		// Counted once per high entry across all inlet wires. For example, two
                    		// inlet wires with 3 and 2 high entries give a transformerAmount of 5,
                    		// whatever their low lists hold.
                    		transformerAmount ++;
                    		Model highModel = new Model();
                    		JSONObject highObj = (JSONObject)high.get(j);
                    		highModel.setModelId(StringUtil.isEmpty(highObj.getString("EQ_ID")) ? "" :  highObj.getString("EQ_ID"));
                    		highModel.setModelType(StringUtil.isEmpty(highObj.getString("EQ_TYPE")) ? "" : highObj.getString("EQ_TYPE"));
                    		highModel.setSubName(StringUtil.isEmpty(highObj.getString("EQ_NAME")) ? "" :  highObj.getString("EQ_NAME"));
                    		highModel.setSubValue(StringUtil.isEmpty(highObj.getString("EQ_U_LEVEL")) ? "" : highObj.getString("EQ_U_LEVEL"));
                    		highModel.setParentId(StringUtil.isEmpty(highObj.getString("EQ_NO")) ? "" : highObj.getString("EQ_NO"));
                    		highModel.setSubRate(StringUtil.isEmpty(highObj.getString("EQ_MULTIPLY")) ? "" : highObj.getString("EQ_MULTIPLY"));
                    		highModel.setOrder(StringUtil.isEmpty(highObj.getString("EQ_SORTNO")) ? "" : highObj.getString("EQ_SORTNO"));
                    		highModel.setCapacity(StringUtil.isEmpty(highObj.getString("EQ_CAPACITY")) ? "" : highObj.getString("EQ_CAPACITY"));
                    		highModelList.add(highModel);
                    	}
                    	// The high list is attached only when the array is present. Otherwise the
                    	// model's high field is never set here.
                    	inletwireModel.setHighModel(highModelList);
                    }
                    JSONArray low = null;
                    if(tableinletwireObj.get("low") != null && !StringUtil.isEmpty(tableinletwireObj.get("low").toString())){
                    	low = tableinletwireObj.getJSONArray("low");
                    }
                    if(low != null){
                    	ArrayList<Model> lowModelList = new ArrayList<Model>();
                    	for(int j =0; j<low.size(); j++){
                    		Model lowModel = new Model();
                    		JSONObject lowObj = (JSONObject)low.get(j);
                    		lowModel.setModelId(StringUtil.isEmpty(lowObj.getString("EQ_ID")) ? "" :  lowObj.getString("EQ_ID"));
                    		lowModel.setModelType(StringUtil.isEmpty(lowObj.getString("EQ_TYPE")) ? "" : lowObj.getString("EQ_TYPE"));
                    		lowModel.setSubName(StringUtil.isEmpty(lowObj.getString("EQ_NAME")) ? "" :  lowObj.getString("EQ_NAME"));
                    		lowModel.setSubValue(StringUtil.isEmpty(lowObj.getString("EQ_U_LEVEL")) ? "" : lowObj.getString("EQ_U_LEVEL"));
                    		lowModel.setParentId(StringUtil.isEmpty(lowObj.getString("EQ_NO")) ? "" : lowObj.getString("EQ_NO"));
                    		lowModel.setSubRate(StringUtil.isEmpty(lowObj.getString("EQ_MULTIPLY")) ? "" : lowObj.getString("EQ_MULTIPLY"));
                    		lowModel.setOrder(StringUtil.isEmpty(lowObj.getString("EQ_SORTNO")) ? "" : lowObj.getString("EQ_SORTNO"));
                    		lowModel.setCapacity(StringUtil.isEmpty(lowObj.getString("EQ_CAPACITY")) ? "" : lowObj.getString("EQ_CAPACITY"));
                    		lowModelList.add(lowModel);
                    	}
                    	// Low children are built exactly like high ones, including capacity, but
                    	// they are not counted in transformerAmount.
                    	inletwireModel.setLowModel(lowModelList);
                    }
                    allInletwireModelList.add(inletwireModel);
            	}
            }
            // Other equipment is a flat list with no children, no meter number and no capacity. A
            // missing tableother leaves the list null, as with inlet wires.
            JSONArray tableother = jsonObject.getJSONArray("tableother");
            if(tableother != null){
            	allOtherModelList = new ArrayList<Model>();
            	for(int i =0 ;i<tableother.size(); i++){
            		Model otherModel = new Model();
            		JSONObject tableotherObj = (JSONObject) tableother.get(i);
            		otherModel.setModelId(StringUtil.isEmpty(tableotherObj.getString("EQ_ID")) ? "" : tableotherObj.getString("EQ_ID"));
            		otherModel.setModelType(StringUtil.isEmpty(tableotherObj.getString("EQ_TYPE")) ? "" : tableotherObj.getString("EQ_TYPE"));
            		otherModel.setSubName(StringUtil.isEmpty(tableotherObj.getString("EQ_NAME")) ? "" : tableotherObj.getString("EQ_NAME"));
            		otherModel.setSubValue(StringUtil.isEmpty(tableotherObj.getString("EQ_U_LEVEL")) ? "" : tableotherObj.getString("EQ_U_LEVEL"));
            		otherModel.setParentId(StringUtil.isEmpty(tableotherObj.getString("EQ_NO")) ? "" : tableotherObj.getString("EQ_NO"));
            		otherModel.setSubRate(StringUtil.isEmpty(tableotherObj.getString("EQ_MULTIPLY")) ? "" : tableotherObj.getString("EQ_MULTIPLY"));
            		otherModel.setOrder(StringUtil.isEmpty(tableotherObj.getString("EQ_SORTNO")) ? "" : tableotherObj.getString("EQ_SORTNO"));
            		allOtherModelList.add(otherModel);
            	}
            }
           
        }
        // The map is built even on failure, so callers always get all five keys. Only result and
        // transformerAmount are guaranteed non-null; transformerAmount is boxed to an Integer.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("companyManager", companyManager);
        resultMap.put("inletwireModelList", allInletwireModelList);
        resultMap.put("otherModelList", allOtherModelList);
        resultMap.put("result", results.getString("result"));
        resultMap.put("transformerAmount", transformerAmount);
        return resultMap;
    }

    /**
     * 获取设备管理列表信息
     * @param pageSize 每页条数
     * @param pageNum 页码
     * @param userInfo 用户信息
     * @param stationType 站点类型
     * @return
     */
    public static Map<String,Object> getCompanyManagerList(int pageSize,int pageNum, LoginInfo userInfo, int stationType) throws Exception {
        // Lists one page of companies (AC03). The page size, page index and station type are sent
        // as decimal strings, with the station type in QTVAL.
        JsonDataApi loader = JsonDataApi.getInstance();
        loader.addParam("imei", userInfo.getLoginName()); //用户imei，以登录名代替
        loader.addParam("authentication", MD5.encrypt(userInfo.getLoginPwd()));
        loader.addParam("GNID", "AC03");
        loader.addParam("encod2", "UTF-8");
        loader.addParam("QTVAL", String.valueOf(stationType));
        loader.addParam("QTPSIZE", String.valueOf(pageSize));
        loader.addParam("QTPINDEX", String.valueOf(pageNum));
        JSONObject jsonObject = loader.getForJsonResult("http://203.0.113.1:8006/WEB/mobile" + File.separator + TASKING_ACTION, "UTF-8");
        JSONObject results = jsonObject.getJSONObject("Results");
        JSONArray jsonArray = jsonObject.getJSONArray("table1");
        List<CompanyManager> companyManagerList = new ArrayList<CompanyManager>();
        // Rows are read only when result is "1". The list itself is always non-null and stays
        // empty on failure, unlike the nullable lists in the detail call.
        if("1".equals(results.getString("result"))){
            // When result is "1", table1 is assumed present; it is not null-checked here.
            for(int i =0;i<jsonArray.size();i++){
                CompanyManager companyManager = new CompanyManager();
                JSONObject jsonObj =  (JSONObject) jsonArray.get(i);
                companyManager.setCompanyId(StringUtil.isEmpty(jsonObj.getString("CP_ID")) ? "" : jsonObj.getString("CP_ID"));
                companyManager.setCompanyName(StringUtil.isEmpty(jsonObj.getString("NAME")) ? "" : jsonObj.getString("NAME"));
                companyManager.setMobileNumber(StringUtil.isEmpty(jsonObj.getString("TEL")) ? "" : jsonObj.getString("TEL"));
                // The per-company count comes straight from the server's EQ_COUNT string. The
                // detail call instead derives its count by tallying high entries.
                companyManager.setTransformerAmount(StringUtil.isEmpty(jsonObj.getString("EQ_COUNT")) ? "" : jsonObj.getString("EQ_COUNT"));
                companyManager.setAddress(StringUtil.isEmpty(jsonObj.getString("ADDRESS")) ? "" : jsonObj.getString("ADDRESS"));
                companyManagerList.add(companyManager);
            }
        }
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("companyManagerList", companyManagerList);
        resultMap.put("result", results.getString("result"));
        // TotalCount is read from Results as a string and is null when the key is absent; it is
        // not parsed into a number here.
        resultMap.put("totalCount", results.getString("TotalCount"));
        return resultMap;
    }

    /**
     * 获取验证码
     * @param mobileNum
     * @return
     * @throws Exception
     */
    public static Map<String,String> getValidatCode(String mobileNum) throws Exception {
        // Requests a verification code for a phone number (99010199). No imei or authentication is
        // sent, only the phone number, the fixed platform code and the encoding.
        JsonDataApi loader = JsonDataApi.getInstance();
        loader.addParam("GNID", "99010199");//页面功能编码
        loader.addParam("QTUSER",mobileNum);//手机号
        loader.addParam("QTKEY","2");//1 iphone 2 android
        loader.addParam("encod2", "UTF-8");
        JSONObject jsonObject = loader.getForJsonResult("http://203.0.113.1:8006/WEB/mobile"+File.separator+ACTION_NAME_USERCENTER, "UTF-8");
        JSONObject results = jsonObject.getJSONObject("Results");
        Map<String,String> resultMap = new HashMap<String,String>();
        resultMap.put("result",results.getString("result"));//验证成功或失败信息
        resultMap.put("remark",results.getString("remark"));//验证结果
        // The code is read from the top level of the reply, next to Results rather than inside it,
        // and is null when that key is absent.
        resultMap.put("validatCode", jsonObject.getString("ValidatCode"));//验证码
        return resultMap;
    }

    /**
     * 用户注册接口
     * @param userName
     * @param pwd
     * @param userType
     * @param registerFrom
     * @return
     * @throws Exception
     */
    public static Map<String,String> register(String userName,String pwd,String userType,String registerFrom) throws Exception {
    	// Registers a user (99010101) through the user-center path. No signed-in credentials are
    	// involved; the new password travels as a hash in QTKEY.
    	JsonDataApi loader = JsonDataApi.getInstance();
    	loader.addParam("GNID", "99010101");
    	loader.addParam("QTUSER",userName);//手机号码
    	// The password is upper-cased with the default locale before hashing, so "abc1" and "ABC1"
    	// produce the same QTKEY. pwd must be non-null, or toUpperCase throws.
    	loader.addParam("QTKEY",MD5.encrypt(pwd.toUpperCase()));//用户密码（转大写后MD5）
    	loader.addParam("QTKEY2",userType);//用户所属电力公司
    	// QTVAL is always sent, as an empty string when no registration source is given.
    	loader.addParam("QTVAL",StringUtil.isEmpty(registerFrom) ? "" : registerFrom );//注册标识，非必传
    	loader.addParam("encod2", "UTF-8");
        JSONObject jsonObject = loader.getForJsonResult("http://203.0.113.1:8006/WEB/mobile"+File.separator+ACTION_NAME_USERCENTER, "UTF-8");
        JSONObject results = jsonObject.getJSONObject("Results");
        Map<String,String> resultMap = new HashMap<String,String>();
        resultMap.put("result",results.getString("result"));//错误代码
        resultMap.put("remark",results.getString("remark"));//结果描述
    	return resultMap;
    }

    /**
     * 获取忘记密码验证码接口
     * @param mobileNum
     * @return
     * @throws Exception
     */
    public static Map<String,String> getFPwdValidatCodes(String mobileNum) throws Exception {
    	// Same request shape as getValidatCode but with GNID 99010198. The code is again read from
    	// the top level of the reply, not from Results.
    	JsonDataApi loader = JsonDataApi.getInstance();
    	loader.addParam("GNID", "99010198");
    	loader.addParam("QTUSER",mobileNum);//手机号码
    	loader.addParam("QTKEY","2");//1 iphone 2 android
    	loader.addParam("encod2", "UTF-8");
    	JSONObject jsonObject = loader.getForJsonResult("http://203.0.113.1:8006/WEB/mobile"+File.separator+ACTION_NAME_USERCENTER, "UTF-8");
    	JSONObject results = jsonObject.getJSONObject("Results");
    	Map<String,String> resultMap = new HashMap<String,String>();
    	resultMap.put("result",results.getString("result"));//错误代码
    	resultMap.put("remark",results.getString("remark"));//结果描述
    	resultMap.put("validatCode", jsonObject.getString("ValidatCode"));//验证码
    	return resultMap;
    }

    /**
     * 巡视设备—巡视项列表详情
     * @param userInfo
     * @param taskId
     */
    public static Map<String,Object> getEquimentRunRecordInfo(LoginInfo userInfo,String taskId) throws Exception {
        // Loads a task's inspection record (TG107) into a list of EquipmentInfo. First comes one
        // entry per tableinletwire element, each carrying its generatrix, high and low children;
        // after those, one flat entry per tableother element.
        Map<String,Object> returnMap = new HashMap<String,Object>();

        JsonDataApi jsonDataApi = JsonDataApi.getInstance();
        jsonDataApi.addParam("imei", userInfo.getLoginName());
        jsonDataApi.addParam("authentication",MD5.encrypt(userInfo.getLoginPwd()));
        jsonDataApi.addParam("GNID", "TG107");
        jsonDataApi.addParam("QTTASK",taskId);
        jsonDataApi.addParam("encod2", "UTF-8");

        JSONObject jobj = jsonDataApi.getForJsonResult("http://203.0.113.1:8006/WEB/mobile"+File.separator+TASKING_ACTION, "UTF-8");
        JSONObject resultObj = jobj.getJSONObject("Results");
        // result and remark are stored before any table is parsed. They are copied without being
        // checked, so the tables below are read whatever result says.
        returnMap.put("result",resultObj.getString("result"));
        returnMap.put("remark", resultObj.getString("remark"));

        List<EquipmentInfo> list = new ArrayList<EquipmentInfo>();
        // The same absent-or-blank guard used for the nested arrays. When it rejects the value, no
        // inlet-wire entries are produced and the list may still receive tableother entries.
        if(jobj.get("tableinletwire") != null && !StringUtil.isEmpty(jobj.get("tableinletwire").toString())){
            JSONArray arry = jobj.getJSONArray("tableinletwire");
            for (int k = 0; k < arry.size(); k++)
            {
                JSONObject obj = (JSONObject) arry.get(k);
                EquipmentInfo equInfo = new EquipmentInfo();
                // getLong returns a boxed Long, which is handed straight to the id setters here
                // and throughout the method.
                equInfo.setTaskId(obj.getString("TASK_ID"));
                equInfo.setEquipmentType(obj.getString("EQ_TYPE"));
                equInfo.setModelType(obj.getString("MODEL_TYPE"));
                equInfo.setEquipmentId(obj.getLong("HIS_EQ_ID"));
                equInfo.setParentId(obj.getLong("PARENT_EQ_ID"));
                equInfo.setEquipmentName(obj.getString("EQ_NAME"));
                equInfo.setEqSort(obj.getString("EQ_SORTNO"));
                equInfo.setIsComplate(obj.getString("IS_COMPLATE"));
                equInfo.setEquipmentNo(obj.getString("EQ_NO"));
                // Inlet-wire, high, low and other entries are marked checked. Generatrix entries
                // are built without a setChecked call.
                equInfo.setChecked(true);
                // Unlike the container arrays, the item array is read without a guard, so each
                // equipment entry is expected to carry one.
                JSONArray items = obj.getJSONArray("item");
                List<EquModelItem> firstItem = new ArrayList<EquModelItem>();
                for (int i = 0; i < items.size(); i++)
                {
                    JSONObject object = (JSONObject) items.get(i);

                    EquModelItem item = new EquModelItem();
                    // Items take TASK_ID from the inlet-wire object. The nested generatrix, high
                    // and low loops do the same, so a child's items carry the parent's task id
                    // rather than the child's own.
                    item.setTaskId(obj.getString("TASK_ID"));
                    item.setEquId(equInfo.getEquipmentId());
                    item.setItemId(object.getString("HIS_ITEM_ID"));
                    item.setItemName(object.getString("ITEM_NAME"));
                    item.setDataType(object.getString("VALUE_DATA_TYPE"));
                    item.setItemValue(object.getString("ITEM_VALUE"));
                    item.setOrder(object.getString("ITEM_SORTNO"));
                    item.setAbnormalContent(object.getString("ABNORMAL_CONTENT"));
                    firstItem.add(item);
                }

                // Collects the children in a fixed order: all generatrix entries first, then high,
                // then low.
                List<EquipmentInfo> highLowList = new ArrayList<EquipmentInfo>();
                //母线加载
                if(obj.get("generatrix") != null && !StringUtil.isEmpty(obj.get("generatrix").toString())){
                    JSONArray gen = obj.getJSONArray("generatrix");
                    for(int i =0; i<gen.size();i++){
                        EquipmentInfo equGen = new EquipmentInfo();
                        JSONObject jsonObj = (JSONObject) gen.get(i);
                        equGen.setTaskId(jsonObj.getString("TASK_ID"));
                        equGen.setEquipmentType(jsonObj.getString("EQ_TYPE"));
                        equGen.setModelType(jsonObj.getString("MODEL_TYPE"));
                        equGen.setEquipmentId(jsonObj.getLong("HIS_EQ_ID"));
                        equGen.setParentId(jsonObj.getLong("PARENT_EQ_ID"));
                        equGen.setEquipmentName(jsonObj.getString("EQ_NAME"));
                        equGen.setIsComplate(jsonObj.getString("IS_COMPLATE"));
                        equGen.setEqSort(jsonObj.getString("EQ_SORTNO"));
                        equGen.setEquipmentNo(jsonObj.getString("EQ_NO"));
                        List<EquModelItem> genItem = new ArrayList<EquModelItem>();
                        JSONArray arr = jsonObj.getJSONArray("item");
                        for(int j=0;j<arr.size();j++){
                            JSONObject json = (JSONObject)arr.get(j);
                            EquModelItem item = new EquModelItem();
                            item.setTaskId(obj.getString("TASK_ID"));
                            // The equipment id is what distinguishes merged generatrix items from
                            // the parent's own items within the shared list.
                            item.setEquId(equGen.getEquipmentId());
                            item.setItemId(json.getString("HIS_ITEM_ID"));
                            item.setItemName(json.getString("ITEM_NAME"));
                            item.setDataType(json.getString("VALUE_DATA_TYPE"));
                            item.setItemValue(json.getString("ITEM_VALUE"));
                            item.setOrder(json.getString("ITEM_SORTNO"));
                            genItem.add(item);
                        }
                        highLowList.add(equGen);
                        firstItem.addAll(genItem);
                    }
                }

                // Set only after the generatrix loop has appended its items, so the parent's list
                // holds both its own and its generatrix items.
                equInfo.setEquItem(firstItem);
                //高压加载
                if(obj.get("high") != null && !StringUtil.isEmpty(obj.get("high").toString())){
                    JSONArray high = obj.getJSONArray("high");
                    for(int i =0 ; i < high.size() ; i ++)
                    {
                        EquipmentInfo equHign = new EquipmentInfo();
                        JSONObject jsonObj = (JSONObject)high.get(i);
                        equHign.setTaskId(jsonObj.getString("TASK_ID"));
                        equHign.setEquipmentType(jsonObj.getString("EQ_TYPE"));
                        equHign.setModelType(jsonObj.getString("MODEL_TYPE"));
                        equHign.setEquipmentId(jsonObj.getLong("HIS_EQ_ID"));
                        equHign.setParentId(jsonObj.getLong("PARENT_EQ_ID"));
                        equHign.setEquipmentName(jsonObj.getString("EQ_NAME"));
                        equHign.setIsComplate(jsonObj.getString("IS_COMPLATE"));
                        // High entries are marked checked like the parent; generatrix entries are
                        // not.
                        equHign.setChecked(true);
                        equHign.setEqSort(jsonObj.getString("EQ_SORTNO"));
                        equHign.setEquipmentNo(jsonObj.getString("EQ_NO"));
                        List<EquModelItem> highItem = new ArrayList<EquModelItem>();
                        JSONArray arr = jsonObj.getJSONArray("item");
                        for(int j =0;j<arr.size();j++){
                            JSONObject json = (JSONObject)arr.get(j);
                            EquModelItem item = new EquModelItem();
                            item.setEquId(equHign.getEquipmentId());
                            item.setTaskId(obj.getString("TASK_ID"));
                            item.setItemId(json.getString("HIS_ITEM_ID"));
                            item.setItemName(json.getString("ITEM_NAME"));
                            item.setDataType(json.getString("VALUE_DATA_TYPE"));
                            item.setItemValue(json.getString("ITEM_VALUE"));
                            item.setOrder(json.getString("ITEM_SORTNO"));
                            item.setAbnormalContent(json.getString("ABNORMAL_CONTENT"));
                            highItem.add(item);
                        }
                        equHign.setEquItem(highItem);
                        highLowList.add(equHign);
                    }
                }
                //低压加载
                if(obj.get("low") != null && !StringUtil.isEmpty(obj.get("low").toString())){
                    JSONArray low = obj.getJSONArray("low");
                    for(int i =0; i<low.size();i++){
                        EquipmentInfo equLow = new EquipmentInfo();
                        JSONObject jsonObj = (JSONObject) low.get(i);
                        equLow.setTaskId(jsonObj.getString("TASK_ID"));
                        equLow.setEquipmentType(jsonObj.getString("EQ_TYPE"));
                        equLow.setModelType(jsonObj.getString("MODEL_TYPE"));
                        equLow.setEquipmentId(jsonObj.getLong("HIS_EQ_ID"));
                        equLow.setParentId(jsonObj.getLong("PARENT_EQ_ID"));
                        equLow.setEquipmentName(jsonObj.getString("EQ_NAME"));
                        equLow.setIsComplate(jsonObj.getString("IS_COMPLATE"));
                        equLow.setChecked(true);
                        equLow.setEqSort(jsonObj.getString("EQ_SORTNO"));
                        equLow.setEquipmentNo(jsonObj.getString("EQ_NO"));
                        List<EquModelItem> lowItem = new ArrayList<EquModelItem>();
                        JSONArray arr = jsonObj.getJSONArray("item");
                        for(int j=0;j<arr.size();j++){
                            JSONObject json = (JSONObject) arr.get(j);
                            EquModelItem item = new EquModelItem();
                            item.setTaskId(obj.getString("TASK_ID"));
                            item.setEquId(equLow.getEquipmentId());
                            item.setItemId(json.getString("HIS_ITEM_ID"));
                            item.setItemName(json.getString("ITEM_NAME"));
                            item.setDataType(json.getString("VALUE_DATA_TYPE"));
                            item.setItemValue(json.getString("ITEM_VALUE"));
                            item.setOrder(json.getString("ITEM_SORTNO"));
                            item.setAbnormalContent(json.getString("ABNORMAL_CONTENT"));
                            lowItem.add(item);
                        }
                        equLow.setEquItem(lowItem);
                        highLowList.add(equLow);
                    }
                }
                // The combined child list is attached once all three kinds have been added.
                equInfo.setEquList(highLowList);
                list.add(equInfo);
            }
        }
        // Other equipment is added after every inlet wire. Each is a flat entry with its own items
        // and no children, and its items do not read ABNORMAL_CONTENT.
        if(jobj.get("tableother") != null && !StringUtil.isEmpty(jobj.get("tableother").toString())){
            JSONArray hor = jobj.getJSONArray("tableother");
            for(int i=0 ;i<hor.size();i++){
                EquipmentInfo equHor = new EquipmentInfo();
                JSONObject jsonObj = (JSONObject) hor.get(i);
                equHor.setTaskId(jsonObj.getString("TASK_ID"));
                equHor.setEquipmentType(jsonObj.getString("EQ_TYPE"));
                equHor.setModelType(jsonObj.getString("MODEL_TYPE"));
                equHor.setEquipmentId(jsonObj.getLong("HIS_EQ_ID"));
                equHor.setParentId(jsonObj.getLong("PARENT_EQ_ID"));
                equHor.setEquipmentName(jsonObj.getString("EQ_NAME"));
                equHor.setIsComplate(jsonObj.getString("IS_COMPLATE"));
                equHor.setChecked(true);
                equHor.setEqSort(jsonObj.getString("EQ_SORTNO"));
                equHor.setEquipmentNo(jsonObj.getString("EQ_NO"));
                List<EquModelItem> horItem = new ArrayList<EquModelItem>();
                JSONArray arr = jsonObj.getJSONArray("item");
                for(int j=0;j<arr.size();j++){
                    JSONObject json = (JSONObject) arr.get(j);
                    EquModelItem item = new EquModelItem();
                    item.setEquId(equHor.getEquipmentId());
                    // Here the item's task id comes from the entry itself, because these entries
                    // have no parent object.
                    item.setTaskId(jsonObj.getString("TASK_ID"));
                    item.setItemId(json.getString("HIS_ITEM_ID"));
                    item.setItemName(json.getString("ITEM_NAME"));
                    item.setDataType(json.getString("VALUE_DATA_TYPE"));
                    item.setItemValue(json.getString("ITEM_VALUE"));
                    item.setOrder(json.getString("ITEM_SORTNO"));
                    horItem.add(item);
                }
                equHor.setEquItem(horItem);
                list.add(equHor);
            }
        }
        // The list is always present and may be empty. Entries from the two tables share it, so
        // callers see inlet wires first and other equipment after.
        returnMap.put("list",list);
        return returnMap;
    }

    /**
     * 提交每一个巡视项的值
     * @param userInfo
     * @param ids 巡视项ID
     * @param vals 巡视项值
     * @param modelType 模型类型
     * @param tskId 巡视任务ID
     * @param taskDate 巡视任务日期
     * @param isNormal 是否异常
     * @param exceptions 异常描述
     * @param taskInfo
     * @return
     * @throws Exception
     */
    public static Map<String, Object> submitAllItemValues(LoginInfo userInfo, String ids,
                                                          String vals, String modelType,
                                                          String tskId, String taskDate,
                                                          String isNormal,
                                                          String exceptions, RouteTaskInfo taskInfo) throws Exception {
        // Submits inspection values (TG006) to the ACTION_NAME path. It is the only call that uses
        // that path. Only result and remark come back.
        JsonDataApi jsonDataApi = JsonDataApi.getInstance();
        jsonDataApi.addParam("imei", userInfo.getLoginName()); //用户imei，以登录名代替
        jsonDataApi.addParam("authentication",MD5.encrypt(userInfo.getLoginPwd()));
        jsonDataApi.addParam("GNID", "TG006");//页面功能编码
        // ids go out unchanged, but vals is URL-encoded, so vals must be non-null:
        // URLEncoder.encode throws a NullPointerException for null input.
        jsonDataApi.addParam("QTITEM",ids);//巡视项ID
        jsonDataApi.addParam("QTVAL",URLEncoder.encode(vals,"UTF-8"));//巡视项值
        jsonDataApi.addParam("QTMODELTY",modelType);//巡视项的模型类型
        jsonDataApi.addParam("QTTASK",tskId);//巡视的任务ID
        jsonDataApi.addParam("QTTASKDAY",taskDate);//巡视任务日期
        jsonDataApi.addParam("QTKEY1",isNormal);//是否异常
        // The exception text is added only when non-empty; otherwise QTKEY is left out completely.
        if(!StringUtil.isEmpty(exceptions)){
            jsonDataApi.addParam("QTKEY",URLEncoder.encode(exceptions,"UTF-8"));//异常描述
        }
        // Task details are optional. When taskInfo is given, its user name and task user are
        // encoded, so both must be non-null; the company id and phone go out unchanged.
        if(taskInfo != null){
            jsonDataApi.addParam("QTCP",taskInfo.getCompanyId());
            jsonDataApi.addParam("QTTEL",taskInfo.getUserPhone());
            jsonDataApi.addParam("QTTELMAN",URLEncoder.encode(taskInfo.getUserName(),"UTF-8"));
            jsonDataApi.addParam("QTUSER",URLEncoder.encode(taskInfo.getTaskUser(),"UTF-8"));//任务实施人
        }
        jsonDataApi.addParam("encod2", "UTF-8");
        JSONObject jobj = jsonDataApi.getForJsonResult("http://203.0.113.1:8006/WEB/mobile"+File.separator+ACTION_NAME, "UTF-8");
        JSONObject resultObj = jobj.getJSONObject("Results");

        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("result", resultObj.getString("result"));
        resultMap.put("remark", resultObj.getString("remark"));
        return resultMap;
    }

    /**
     * 巡视设备—删除设备
     * @param userInfo
     * @param eqId
     * @return
     */
    public static Map<String,String> delEquipment(LoginInfo userInfo,String eqId) throws Exception {
        // Deletes one device (EQ04). The equipment id is sent in QTKEY unchanged, and only result
        // and remark are returned.
        JsonDataApi jsonDataApi = JsonDataApi.getInstance();
        jsonDataApi.addParam("imei", userInfo.getLoginName()); //用户imei，以登录名代替
        jsonDataApi.addParam("authentication",MD5.encrypt(userInfo.getLoginPwd()));
        jsonDataApi.addParam("GNID", "EQ04");//页面功能编码
        jsonDataApi.addParam("QTKEY",eqId);//设备ID

        jsonDataApi.addParam("encod2", "UTF-8");
        JSONObject jobj = jsonDataApi.getForJsonResult("http://203.0.113.1:8006/WEB/mobile"+File.separator+TASKING_ACTION, "UTF-8");
        JSONObject resultObj = jobj.getJSONObject("Results");
        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("result", resultObj.getString("result"));
        resultMap.put("remark", resultObj.getString("remark"));
        return resultMap;
    }

    /**
     * 正常巡视任务——查看正常巡视模型值
     * @param userInfo
     * @param taskId
     * @return
     */
    public static Map<String,Object> getRouteDaily(LoginInfo userInfo, String taskId) throws Exception {
        // Loads a routine-inspection task (TG110) as a flat list. Each table1 entry becomes one
        // EquipmentInfo with its own items, and there are no nested children.
        Map<String,Object> returnMap = new HashMap<String,Object>();

        JsonDataApi jsonDataApi = JsonDataApi.getInstance();
        jsonDataApi.addParam("imei", userInfo.getLoginName());
        jsonDataApi.addParam("authentication",MD5.encrypt(userInfo.getLoginPwd()));
        jsonDataApi.addParam("GNID", "TG110");
        jsonDataApi.addParam("QTTASK",taskId);
        jsonDataApi.addParam("encod2", "UTF-8");

        JSONObject jobj = jsonDataApi.getForJsonResult("http://203.0.113.1:8006/WEB/mobile"+File.separator+TASKING_ACTION, "UTF-8");
        JSONObject results = jobj.getJSONObject("Results");
        JSONArray jsonArray = jobj.getJSONArray("table1");
        List<EquipmentInfo> equipmentInfoList = new ArrayList<EquipmentInfo>();
        // The null check sits in the loop condition, so a missing table1 simply yields an empty
        // list instead of throwing.
        for (int i = 0; jsonArray != null && i < jsonArray.size(); i++)
        {
            EquipmentInfo equipmentInfo = new EquipmentInfo();
            JSONObject jsonObj = (JSONObject) jsonArray.get(i);
            equipmentInfo.setTaskId(jsonObj.getString("TASK_ID"));
            equipmentInfo.setEquipmentType(jsonObj.getString("EQ_TYPE"));//设备类型
            equipmentInfo.setModelType(jsonObj.getString("MODEL_TYPE"));//模型类型
            equipmentInfo.setEquipmentId(jsonObj.getLong("HIS_EQ_ID"));//巡视设备ID
            equipmentInfo.setParentId(jsonObj.getLong("PARENT_EQ_ID"));
            equipmentInfo.setEquipmentName(jsonObj.getString("EQ_NAME"));
            equipmentInfo.setIsComplate(jsonObj.getString("IS_COMPLATE"));
            equipmentInfo.setEqSort(jsonObj.getString("EQ_SORTNO"));
            equipmentInfo.setEquipmentNo(jsonObj.getString("EQ_NO"));//线路编号 QTNO
            // The item array is not null-checked, so each table1 entry is expected to carry one.
            JSONArray arr = jsonObj.getJSONArray("item");

            List<EquModelItem> itemList = new ArrayList<EquModelItem>();
            for(int j=0;j<arr.size();j++){
                JSONObject json = (JSONObject)arr.get(j);
                EquModelItem item = new EquModelItem();
                // Each item takes its task id and equipment id from its own entry, since the list
                // has no parent–child nesting.
                item.setTaskId(jsonObj.getString("TASK_ID"));
                item.setEquId(equipmentInfo.getEquipmentId());//模型巡视设备ID
                item.setItemId(json.getString("HIS_ITEM_ID"));//巡视项ID
                item.setItemName(json.getString("ITEM_NAME"));//巡视项值名称
                item.setDataType(json.getString("VALUE_DATA_TYPE"));//巡视项值数据类型
                item.setItemValue(json.getString("ITEM_VALUE"));//巡视项值内容
                item.setOrder(json.getString("ITEM_SORTNO"));//巡视项序号
                item.setAbnormalContent(json.getString("ABNORMAL_CONTENT"));//异常描述
                itemList.add(item);
            }
            equipmentInfo.setEquItem(itemList);
            equipmentInfoList.add(equipmentInfo);
        }
        // result and remark are copied without being checked, so the list is built whatever result
        // says.
        returnMap.put("result", results.getString("result"));
        returnMap.put("remark", results.getString("remark"));
        returnMap.put("equipmentInfoList", equipmentInfoList);
        return returnMap;
    }

    /**
     * 编辑企业信息
     * @param userInfo
     * @param companyManager
     * @return
     * @throws Exception
     */
    public static Map<String,String> editCompanyInfo(LoginInfo userInfo, CompanyManager companyManager) throws Exception {
        // Edits a company (EQ05). QTCP is added unconditionally from the company id, while name,
        // phone and address are added only when non-empty. Name and address are URL-encoded; the
        // phone is sent unchanged.
        JsonDataApi jsonDataApi = JsonDataApi.getInstance();
        jsonDataApi.addParam("imei", userInfo.getLoginName());
        jsonDataApi.addParam("authentication",MD5.encrypt(userInfo.getLoginPwd()));
        jsonDataApi.addParam("GNID", "EQ05");//页面功能编码
        jsonDataApi.addParam("encod2", "UTF-8");
        jsonDataApi.addParam("QTCP",companyManager.getCompanyId());//企业ID
        if(!StringUtil.isEmpty(companyManager.getCompanyName())){
            jsonDataApi.addParam("QTKEY", URLEncoder.encode(companyManager.getCompanyName(), "UTF-8"));//企业名称
        }
        if(!StringUtil.isEmpty(companyManager.getMobileNumber())){
            jsonDataApi.addParam("QTVAL", companyManager.getMobileNumber());//联系电话
        }
        if(!StringUtil.isEmpty(companyManager.getAddress())){
            jsonDataApi.addParam("QTADDRESS", URLEncoder.encode(companyManager.getAddress(), "UTF-8"));//详细地址
        }

        JSONObject jobj = jsonDataApi.getForJsonResult("http://203.0.113.1:8006/WEB/mobile" + File.separator + TASKING_ACTION, "UTF-8");
        JSONObject resultObj = jobj.getJSONObject("Results");
        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("result", resultObj.getString("result"));
        resultMap.put("remark", resultObj.getString("remark"));

        return resultMap;
    }

    /**
     * 编辑个人企业信息
     * @param userInfo
     * @param companyManager
     * @return
     * @throws Exception
     */
    public static Map<String,String> editSelfCompanyInfo(LoginInfo userInfo, CompanyManager companyManager) throws Exception {
        // Same fields and encoding as editCompanyInfo, but with GNID EQ07, and QTCP is also
        // optional: it is left out when the company id is empty.
        JsonDataApi jsonDataApi = JsonDataApi.getInstance();
        jsonDataApi.addParam("imei", userInfo.getLoginName());
        jsonDataApi.addParam("authentication",MD5.encrypt(userInfo.getLoginPwd()));
        jsonDataApi.addParam("GNID", "EQ07");//页面功能编码
        jsonDataApi.addParam("encod2", "UTF-8");
        if(!StringUtil.isEmpty(companyManager.getCompanyId())){
            jsonDataApi.addParam("QTCP",companyManager.getCompanyId());//企业ID
        }
        if(!StringUtil.isEmpty(companyManager.getCompanyName())){
            jsonDataApi.addParam("QTKEY", URLEncoder.encode(companyManager.getCompanyName(), "UTF-8"));//企业名称
        }
        if(!StringUtil.isEmpty(companyManager.getMobileNumber())){
            jsonDataApi.addParam("QTVAL", companyManager.getMobileNumber());//联系电话
        }
        if(!StringUtil.isEmpty(companyManager.getAddress())){
            jsonDataApi.addParam("QTADDRESS", URLEncoder.encode(companyManager.getAddress(), "UTF-8"));//详细地址
        }

        JSONObject jobj = jsonDataApi.getForJsonResult("http://203.0.113.1:8006/WEB/mobile" + File.separator + TASKING_ACTION, "UTF-8");
        JSONObject resultObj = jobj.getJSONObject("Results");

        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("result", resultObj.getString("result"));
        resultMap.put("remark", resultObj.getString("remark"));
        return resultMap;
    }

    /**
     * 删除个人企业信息
     * @param userInfo
     * @param cpId
     * @return
     * @throws Exception
     */
    public static Map<String,String> delSelfCompanyInfo(LoginInfo userInfo, String cpId) throws Exception {
        // Deletes a company (EQ08) by id. The id goes out unchanged in QTCP, and only result and
        // remark are returned.
        JsonDataApi jsonDataApi = JsonDataApi.getInstance();
        jsonDataApi.addParam("imei", userInfo.getLoginName());
        jsonDataApi.addParam("authentication",MD5.encrypt(userInfo.getLoginPwd()));
        jsonDataApi.addParam("GNID", "EQ08");//页面功能编码
        jsonDataApi.addParam("QTCP", cpId);//企业ID
        jsonDataApi.addParam("encod2", "UTF-8");

        JSONObject jobj = jsonDataApi.getForJsonResult("http://203.0.113.1:8006/WEB/mobile" + File.separator + TASKING_ACTION, "UTF-8");
        JSONObject resultObj = jobj.getJSONObject("Results");

        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("result", resultObj.getString("result"));
        resultMap.put("remark", resultObj.getString("remark"));
        return resultMap;
    }

    /**
     * 高压设备排序操作
     * @param userInfo
     * @param equIds 设备ID字符串
     * @param equSorts 序列号字符串
     * @return
     * @throws Exception
     */
    public static Map<String,String> highEqSort(LoginInfo userInfo, String equIds, String equSorts) throws Exception {
        // Reorders high-voltage devices (EQ06). The two strings are sent unchanged, with no
        // encoding or validation, so their format and the pairing of ids with sort numbers are up
        // to the caller.
        JsonDataApi jsonDataApi = JsonDataApi.getInstance();
        jsonDataApi.addParam("imei", userInfo.getLoginName()); //用户imei，以登录名代替
        jsonDataApi.addParam("authentication",MD5.encrypt(userInfo.getLoginPwd()));
        jsonDataApi.addParam("GNID", "EQ06");//页面功能编码
        jsonDataApi.addParam("QTKEY", equIds);//高压设备ID串
        jsonDataApi.addParam("QTSORT", equSorts);//序列号串
        jsonDataApi.addParam("encod2", "UTF-8");

        JSONObject jobj = jsonDataApi.getForJsonResult("http://203.0.113.1:8006/WEB/mobile" + File.separator + TASKING_ACTION, "UTF-8");
        JSONObject resultObj = jobj.getJSONObject("Results");

        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("result", resultObj.getString("result"));
        resultMap.put("remark", resultObj.getString("remark"));
        return resultMap;
    }
}
