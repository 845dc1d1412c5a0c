/*
 * Persists login details and simple settings in the private "elec_preferences" SharedPreferences
 * file. The static save methods write a LoginInfo field by field under fixed keys and set
 * "LSTATUS" to "1". loadLoginInfo rebuilds a LoginInfo from those same keys only when that flag is
 * set. The instance methods go through one lazily created object whose static prefs handle is
 * opened by getInstance, so getInstance must run before any of them. Every write is applied
 * synchronously with commit().
 */
package com.ixsarix.android.college.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixsarix.android.college.domain.LoginInfo;

public class AppPreferences {
	private Context context;
	/**
	 * Static and shared by all callers; it is assigned only inside getInstance, so the instance
	 * methods depend on that call.
	 */
	private static SharedPreferences prefs;
	private static AppPreferences instance;

	public final static String locationKey = "LOCATION";
	public final static String isUpdateNextKey = "IS_UPDATE_NEXT";
	public final static String tokenKey = "token";
	public final static String loginAuthInfoKey = "LOGIN_AUTH_INFO";
	public final static String loginInfoObjKey = "LOGININFO_OBJ";
	public final static String elecIdKey = "elecId";
	public final static String cookieKey = "cookie";
	public final static String confAppUniqueIdKey = "CONF_APP_UNIQUEID";
	public final static String currentMediaPlayerKey = "CURRENT_MEDIA_PLAYER";
	public final static String runModelKey = "RUN_MODEL";

	/**
	 * Returns a LoginInfo only when key is loginInfoObjKey and "LSTATUS" holds "1"; any other key,
	 * or no earlier save, gives null. Missing string entries read as "" and missing int entries as
	 * 0.
	 */
	public static Object loadLoginInfo(String key, Context context) {
		SharedPreferences prefs = context.getSharedPreferences("elec_preferences", context.MODE_PRIVATE);
		Object value = null;
		if (loginInfoObjKey.equals(key) && String.valueOf(1).equals(prefs.getString("LSTATUS", ""))) {
			LoginInfo info = null;
			String loginName = prefs.getString("P1", "");
			String loginPwd = prefs.getString("P2", "");
			Integer stateP = prefs.getInt("STATE_P", 0);
			Integer stateB = prefs.getInt("STATE_B", 0);
			String userName = prefs.getString("P7", "");
			String phoneNum = prefs.getString("PHONE_NUM", "");
			String name = prefs.getString("P9", "");
			String userSex = prefs.getString("SEX", "");
			String userHead = prefs.getString("HEAD_IMAGE", "");
			String userId = prefs.getString("P6", "");
			Integer isOnline = prefs.getInt("IS_ONLINE", 0);
			String balance = prefs.getString("BALANCE", "");
			String remember = prefs.getString("REMEMBER", "");
			String data= prefs.getString("T1", "");
			String company= prefs.getString("COMPANY", "");
			String companyName= prefs.getString("COMPANYNAME", "");
			String companyId= prefs.getString("COMPANYNAMEID", "");
			String isReal= prefs.getString("ISREAL", "");
			String userCard=prefs.getString("USERCARE", "");
			info = new LoginInfo();
			info.setLoginName(loginName);
			info.setLoginPwd(loginPwd);
			info.setUserSex(userSex);
			info.setPhoneNum(phoneNum);
			info.setUserHead(userHead);
			info.setUserName(userName);
			info.setStateP(stateP);
			info.setStateB(stateB);
			info.setUserId(userId);
			info.setIsOnline(isOnline);
			info.setRemember(remember);
			info.setName(name);
			info.setData(data);
			info.setCompany(company);
			info.setCompanyName(companyName);
			info.setCompanyId(companyId);
			info.setUserCard(userCard);
			// Balance is set only when a stored string exists, so "12.5" becomes 12.5, while a
			// non-numeric string makes Double.valueOf throw NumberFormatException out of this
			// method.
			if (StringUtils.isEmpty(balance) == false) {
				Double doubleBalance = Double.valueOf(balance);
				info.setBalance(doubleBalance);
			}
			info.setIsReal(isReal);
			value = info;
		}
		return value;
	}

	/**
	 * The first Context passed wins: later calls return the same object even when given a
	 * different Context.
	 */
	public static AppPreferences getInstance(Context mContext) {
		if (instance == null) {
			instance = new AppPreferences();
			instance.context = mContext;
			instance.prefs = mContext.getSharedPreferences("elec_preferences", android.content.Context.MODE_PRIVATE);
		}
		return instance;
	}

	/**
	 * 保存基本登录信息
	 */
	public static void saveBasicLoginInfo(Context context, LoginInfo loginInfo) {
		// Writes the flag that loadLoginInfo checks plus login name, user id, phone and the name
		// fields; keys that only saveLoginInfo writes keep their old values.
		SharedPreferences sharePrefer = context.getSharedPreferences("elec_preferences", context.MODE_PRIVATE);
		try {
				SharedPreferences.Editor editor = sharePrefer.edit();
				editor.putString("LSTATUS", String.valueOf(1));
				editor.putString("P1", loginInfo.getLoginName());
				editor.putString("P6", loginInfo.getUserId());
				editor.putString("PHONE_NUM", loginInfo.getPhoneNum());
				// Empty or null optional fields are stored as "" so the entry always exists; login
				// name, user id and phone are written as given.
				editor.putString("SEX", StringUtils.isEmpty(loginInfo.getUserSex()) ? "" : loginInfo.getUserSex());
				editor.putString("HEAD_IMAGE", StringUtils.isEmpty(loginInfo.getUserHead()) ? "" :loginInfo.getUserHead());

				editor.putString("P7", StringUtils.isEmpty(loginInfo.getUserName())?"":loginInfo.getUserName());
				editor.putString("P9", StringUtils.isEmpty(loginInfo.getName())?"":loginInfo.getName());
				editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the same keys as saveBasicLoginInfo plus the company, "T1", "ISREAL" and "USERCARE"
	 * entries, all in one commit.
	 */
	public static void saveLoginInfo(Context context, LoginInfo loginInfo) {
		SharedPreferences sharePrefer = context.getSharedPreferences("elec_preferences", context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = sharePrefer.edit();
			editor.putString("LSTATUS", String.valueOf(1));
			editor.putString("P1", loginInfo.getLoginName());
			editor.putString("P6", loginInfo.getUserId());
			editor.putString("PHONE_NUM", loginInfo.getPhoneNum());
			editor.putString("SEX", StringUtils.isEmpty(loginInfo.getUserSex()) ? "" : loginInfo.getUserSex());
			editor.putString("HEAD_IMAGE", StringUtils.isEmpty(loginInfo.getUserHead())?"":loginInfo.getUserHead());
			editor.putString("P7", StringUtils.isEmpty(loginInfo.getUserName())?"":loginInfo.getUserName());
			editor.putString("P9", StringUtils.isEmpty(loginInfo.getName())?"":loginInfo.getName());
			editor.putString("T1", StringUtils.isEmpty(loginInfo.getData())?"":loginInfo.getData());
			editor.putString("COMPANY", StringUtils.isEmpty(loginInfo.getCompany())?"":loginInfo.getCompany());
			editor.putString("COMPANYNAME", StringUtils.isEmpty(loginInfo.getCompanyName())?"":loginInfo.getCompanyName());
			editor.putString("COMPANYNAMEID", StringUtils.isEmpty(loginInfo.getCompanyId())?"":loginInfo.getCompanyId());
			editor.putString("ISREAL", StringUtils.isEmpty(loginInfo.getIsReal())?"":loginInfo.getIsReal());
			editor.putString("USERCARE", StringUtils.isEmpty(loginInfo.getUserCard())?"":loginInfo.getUserCard());
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" for a missing key; a non-string value stored under key makes SharedPreferences
	 * throw ClassCastException.
	 */
	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	/**
	 * 删除设置
	 */
	public void remove(String... keys) {
		// All removals share one editor and one commit, so they apply together; keys that are not
		// present are ignored.
		SharedPreferences.Editor edit = prefs.edit();
		for (String key : keys) {
			edit.remove(key);
		}
		edit.commit();
	}

	/**
	 * 清空sharedPreferences 但保留特殊值，如广告缓存日期和唯一ID
	 */
	public void clearAdvertAndUniqueId() {
		clearAllExcept("ADVERT_DATE", confAppUniqueIdKey);
	}

	/**
	 * 清空除keyList中的其他所有数据
	 */
	public void clearAllExcept(String... keyList) {

		// A null or empty list returns early and clears nothing, rather than wiping every entry.
		if (keyList == null || keyList.length == 0) {
			return;
		}
		int length = keyList.length;
		String[] values = new String[length];
		// Kept values must be read before clear, because clear removes them too; a kept key that
		// was absent is read as "" and comes back as an empty string entry.
		for (int i = 0; i < length; i++) {
			values[i] = getString(keyList[i]);
		}
		SharedPreferences.Editor editor = prefs.edit();
		// Within one commit, clear is applied before the puts in the same editor, so keeping "A"
		// with value "x" leaves just A="x".
		editor.clear();

		for (int i = 0; i < length; i++) {
			editor.putString(keyList[i], values[i]);
		}
		editor.commit();
	}

}
