package com.ixsarix.android.college.utils;

public interface StatusListener {
	/**根据status处理业务，并返回
	 * @param status
	 * @return>=0成功，并为提示消息id，<0 失败，值为-1时不显示失败提示信息
	 */
	int notifyStatus(int status);
}
