package com.ixsarix.android.college.utils;

/**
 *desc:url链接公共方法(判断地址前增加)
 */
public class UrlUtil {

	public static boolean isNeedAddHttp(String fileUrl){
		if(StringUtil.isEmpty(fileUrl) || ((fileUrl.indexOf("http")==-1) && (fileUrl.indexOf("HTTP")==-1) && (fileUrl.indexOf("Http")==-1))){
			return true;
		}else{
			return false;
		}
	}
}
