/*
 * Declares one private static method that only creates an empty RequestParams and sends no
 * request.
 */
package com.ixsarix.android.college.netapi;

import com.loopj.android.http.RequestParams;

/**
 *	首页：
 *  获取系统服务类型列表
 *
 */
public class HomeServerType extends JsonDataApi{
	
	/**
	 * 获取首页list列表
	 */
	private  static void getServeerType(){
		RequestParams params = new RequestParams();
		
	}
}
