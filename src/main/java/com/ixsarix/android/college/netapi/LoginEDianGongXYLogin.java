/*
 * Logs into the college service with the token and elecId stored through SpUtil, then parses the
 * URL-decoded reply into a LoginInfo. loginXY only starts the request, and the loopj handler
 * receives the text. loginXYRsParse builds a map with rs and msg, adding the LoginInfo only when
 * rs is 1.
 */
package com.ixsarix.android.college.netapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.utils.SpUtil;
import com.ixsarix.android.college.utils.StringUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class LoginEDianGongXYLogin extends JsonDataApi {
	/**
	 * Endpoint name appended to the shared mapi_xy base path.
	 */
	private static final String ESUBURL ="yktLogin.do";
	/**
    * 电工学院中专业知识技术登陆方法
    * @param handlerContext
    * @param asyncHttpResponseHandler
    * @throws Exception
    */

   public static  void loginXY(Context  handlerContext,TextHttpResponseHandler asyncHttpResponseHandler) throws Exception {
          RequestParams params = new RequestParams();
          // token and userId come from values stored under "token" and "elecId", and sign is added
          // last because getSignXy receives the params already filled.
          params.put("token", SpUtil
  				.getSpUtil(handlerContext).get("token"));
          params.put("userId", SpUtil.getSpUtil(handlerContext).get("elecId"));
          params.put("sign", ApiHttpClient.getSignXy(params));
          ApiHttpClient.post("http://api.college.example:8829/struts/mapi_xy/" +ESUBURL,params, asyncHttpResponseHandler);
        }
      
		/**
		 * 电工学院登陆的返回结果解析方法
		 * @param content
		 * @return
		 * @throws Exception 
		 */
	     
	       public static Map<String, Object> loginXYRsParse(String content) throws Exception   {
		    	 // The reply is URL-decoded once before parsing. rs falls back to 0 when absent.
		    	 JSONObject resultJson = JSONObject.parseObject(URLDecoder.decode(content, "UTF-8"));
		       	int rsInt =  resultJson.getIntValue("rs");
		       	String mag = resultJson.getString("msg");
		    
			   	Map<String, Object> map = new HashMap<String, Object>();
		        map.put("rs", rsInt);
		        map.put("msg", mag);
		      			
		  		if(rsInt==1){
		  			JSONObject infoObject = resultJson.getJSONObject("info");
			
		  			LoginInfo loginInfo = new LoginInfo();
		  			// userName is URL-decoded a second time only when StringUtil.isEmpty returns
		  			// false; otherwise the raw value is stored.
		  			if(StringUtil.isEmpty(infoObject.getString("userName"))){
		  				loginInfo.setUserName(infoObject.getString("userName"));
		  			}else{
		  				loginInfo.setUserName(URLDecoder.decode(infoObject.getString("userName"), "UTF-8"));
		  			}
		  				
		  			// The remaining info fields are copied as strings. Server key "date" goes to
		  			// setData and "userUnit" to setCompany.
		  			loginInfo.setName(infoObject.getString("name"));
		  			loginInfo.setUserSex(infoObject.getString("userSex"));
		  			loginInfo.setUserHead(infoObject.getString("userHead"));
		  			loginInfo.setUserId(infoObject.getString("userId"));
		  			loginInfo.setData(infoObject.getString("date"));
		  			loginInfo.setCompany(infoObject.getString("userUnit"));
		  			loginInfo.setCompanyName(infoObject.getString("companyName"));
		  			loginInfo.setCompanyId(infoObject.getString("companyId"));
		  			loginInfo.setIsReal(infoObject.getString("isReal"));
		  			loginInfo.setUserCard(infoObject.getString("userCard"));
		  			loginInfo.setImageFileUrl(infoObject.getString("imageFileUrl"));
		  			loginInfo.setLoginName(infoObject.getString("loginName"));
		  			// balance is read with getDouble.
		  			loginInfo.setBalance(infoObject.getDouble("balance"));
	
		   
		  			// loginInfo appears in the map only for rs 1, so callers must check rs before
		  			// reading it.
		  			map.put("loginInfo", loginInfo);
		  		}	  		
			   	return map;
	       } 	
}
