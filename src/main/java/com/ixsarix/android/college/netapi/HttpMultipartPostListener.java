/*
 * Declares the getServerResponse(String) callback that HttpMultipartPost invokes by reflection on
 * its context.
 */
package com.ixsarix.android.college.netapi;

public  interface HttpMultipartPostListener {
	/**
	 * 返回服务器处理结果
	 * @param serverResponse
	 */
	public void getServerResponse(String serverResponse);
}
