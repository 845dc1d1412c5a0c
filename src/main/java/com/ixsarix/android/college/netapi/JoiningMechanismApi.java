/*
 * Sends the organization-list and cancel requests through ApiHttpClient.post with a loopj text
 * handler, so each request method returns before the reply arrives. A parse method for each
 * request URL-decodes the reply text and reads it with fastjson. Both parse methods return a map
 * with rs and msg, and the list parse also adds the organizations when rs is 1.
 */
package com.ixsarix.android.college.netapi;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.Jigou;
import com.ixsarix.android.college.domain.JigouMid;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加入了组织机构相关的接口访问
 * 
 *
 */
public class JoiningMechanismApi extends JsonDataApi {
    /**
     * Endpoint names appended to the shared mapi_xy base path.
     */
    private static final String COURSECODE ="getRQCodeList.do";
    private static final String CENCEL ="updateOrgByUser.do";
    
    /**
     * 请求组织机构列表
     * @param userid
     * @param asyncHttpResponseHandler
     * @throws Exception
     */
    public static  void initDataJoinList(String userid,TextHttpResponseHandler asyncHttpResponseHandler) throws Exception {
            RequestParams params = new RequestParams();
            params.put("userId", userid);
            // getSignXy receives params already holding userId, so sign is put after the other
            // fields.
            params.put("sign", ApiHttpClient.getSignXy(params));
            ApiHttpClient.post("http://api.college.example:8829/struts/mapi_xy/" +COURSECODE,params, asyncHttpResponseHandler);
    }
    
    /**
     * 数据解析
     * @param content
     * @return
     * @throws Exception
     */
    public static Map<String, Object> initDataJoinListsParse(String content)
			throws Exception {
		// The whole body is URL-decoded before parsing. fastjson's getIntValue yields 0 when "rs"
		// is absent.
		JSONObject resultJson = JSONObject.parseObject(URLDecoder.decode(content, "UTF-8"));
	    
	    int rsInt =  resultJson.getIntValue("rs");
       	String mag = resultJson.getString("msg");
       	
       	Map<String, Object> resultData =new HashMap<String, Object>();
        resultData.put("rs", rsInt);
        resultData.put("msg",mag);
        // jigouList is added only when rs is 1; otherwise the map holds just rs and msg.
        if(rsInt==1){
        	List<JigouMid> jigoumidList =new ArrayList<JigouMid>();
			JSONArray orgArr = resultJson.getJSONArray("orgList");//原组织机构列表
			// Each orgList entry becomes a JigouMid with courseId, courseName and the Jigou
			// entries built from its courseList.
			for (int j = 0; j < orgArr.size(); j++) {
				Log.i("initDataJoinListsParse", j+"");
				JigouMid jigouMid =new JigouMid();
				List<Jigou> Jigou=new ArrayList<Jigou>();
				JSONObject jigoumidJson = (JSONObject) orgArr.get(j);
				jigouMid.setCourseId((String) jigoumidJson.get("courseId"));
				jigouMid.setCourseName((String) jigoumidJson.get("courseName"));
                JSONArray overList = (JSONArray) jigoumidJson.get("courseList");
				for (int i = 0; i < overList.size(); i ++) {
					Log.i("initDataJoinListsParse2", i+"");
					JSONObject overtJsonList = (JSONObject) overList.get(i); 
					Jigou overt =new Jigou();
					// A missing courseId, courseName or orgId throws on toString and is logged.
					// The Jigou is still added with the fields set before the failure.
					try{
					   overt .setCourseId(overtJsonList.getString("courseId").toString());	
					   overt .setCourseName(overtJsonList.getString("courseName").toString());	
					   overt .setOrgId(overtJsonList.getString("orgId").toString());
					}catch (Exception e) {
						Log.e("initDataJoinListsParse", "org entry missing courseId, courseName or orgId", e);
					}
               try {
            	   overt.setOrgDisName(overtJsonList.getString("orgDisName").toString());	
			} catch (Exception e) {
				overt.setOrgDisName("null");
			}
               
					Jigou.add(overt);
					// The same list object is set on every pass, so the JigouMid ends up holding
					// all entries. With an empty courseList the setter is never called.
					jigouMid.setJigouMidList(Jigou);
					
				}
				jigoumidList.add(jigouMid);
			}			
			
			resultData.put("jigouList", jigoumidList);
        }
		return resultData;
	}
    
    
    
    
    
    /**
     * 取消类型
     * @param userid
     * @param asyncHttpResponseHandler
     * @throws Exception
     */
    public static  void cencelOrg(String userid,int orgType,String courseId,String orgId,String orgDisName,TextHttpResponseHandler asyncHttpResponseHandler) throws Exception {
           // Posts userId, orgType, courseId and orgId, and orgDisName is always sent as an empty
           // string.
           RequestParams params = new RequestParams();
           params.put("userId", userid);
   		   params.put("orgType", orgType);
   		   params.put("courseId", courseId);
   		   params.put("orgId", orgId);
   		   params.put("orgDisName", "");
           ApiHttpClient.post("http://api.college.example:8829/struts/mapi_xy/" +CENCEL,params, asyncHttpResponseHandler);
   }
    
    
    /**
     * 数据解析
     * @param content
     * @return
     * @throws Exception
     */
    public static Map<String, Object> cencelOrgRsParse(String content)
			throws Exception {
		// Reads only rs (0 when absent) and msg from the URL-decoded reply.
		JSONObject resultJson = JSONObject.parseObject(URLDecoder.decode(content, "UTF-8"));
	    
	    int rsInt =  resultJson.getIntValue("rs");
       	String mag = resultJson.getString("msg");
       
       	Map<String, Object> resultData =new HashMap<String, Object>();
        resultData.put("rs", rsInt);
        resultData.put("msg",mag);
        return resultData;
	}
    
    
    
}
