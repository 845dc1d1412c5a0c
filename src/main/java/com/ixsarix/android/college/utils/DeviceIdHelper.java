/*
 * Builds a device identifier by appending Build.SERIAL to the ANDROID_ID setting and hashing the
 * result with MD5 into 32 lowercase hex digits, cached in a static field for later calls.
 */
package com.ixsarix.android.college.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdHelper {
	public static String cachedDeviceId = "";
	
	/**
	 * 获取设备id：android_id与序列号拼接后的MD5，计算失败时返回拼接值
     */
	public static String getDeviceId(Context context) {
		if (!StringUtils.isEmpty(cachedDeviceId)) {
			return cachedDeviceId;
		}
		String fileUniqueDeviceID = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID is concatenated as the text "null".
		fileUniqueDeviceID = fileUniqueDeviceID + android.os.Build.SERIAL;

		try {
			cachedDeviceId = md5Hex(fileUniqueDeviceID);
			return cachedDeviceId;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// On hash failure the raw concatenation is returned but not cached, so the next call tries
		// hashing again.
		return fileUniqueDeviceID;
	}
	private static String md5Hex(String src) throws NoSuchAlgorithmException {

		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] b = src.getBytes();
		byte[] digest = md5.digest(b);
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			// Masking with 0xFF stops sign extension, so byte -1 gives "ff", not "ffffffff"; a
			// single digit such as "a" is padded to "0a".
			String hex = Integer.toHexString(0xFF & digest[i]);
			if (hex.length() < 2) {
				result.append(0);
			}
			result.append(hex);
		}
		return result.toString();
	}

}
