/*
 * Formats a count of minutes: values up to 60 come back as the bare number and larger values as
 * hours and minutes, so 125 gives 2小时5分钟 and 60 gives 60.
 */
package com.ixsarix.android.college.utils;

/**
 * desc:工具类 考试学习时间转换
 */

public class TimeUtil {

	/**
	 * 分钟转换为小时分钟显示
	 * */
	public static String updataTime(int minute) {
		String str = "";
		if (minute <= 60) {
			str = minute + "";
		} else if (minute > 60) {
			int derSeconds = 60;//除数
			int ErSeconds = 0;//余数
			ErSeconds = minute % derSeconds;
			str = minute / derSeconds + "小时" + ErSeconds + "分钟";
		}
		return str;
	}
}
