/*
 * Keeps app settings and the signed-in user's profile in Android SharedPreferences. A lazily
 * created singleton wraps the "elec_preferences" file for string and boolean writes, string reads,
 * removals and a clear that keeps chosen keys. getAppCache must run before any instance method,
 * since those methods use the static handle it sets. Static helpers open the file themselves from
 * a passed Context: the writers flatten a LoginInfo into fixed keys and set LSTATUS to "1", and
 * get rebuilds the LoginInfo from those keys only while that flag holds. A parallel pair keeps a
 * LoginEDGInfo in the separate "edg_preferences" file.
 */
package com.ixsarix.android.college.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixsarix.android.college.domain.LoginEDGInfo;
import com.ixsarix.android.college.domain.LoginInfo;

/**
 * APP缓存类
 */
public class AppCache {
	/**
	 * Set once by the first getAppCache call and shared by every instance method; it stays null
	 * until then.
	 */
	private static SharedPreferences elecSharedPreferences;
	private static AppCache appCache;
	/**
	 * Context from the first getAppCache call; the contexts of later callers are ignored.
	 */
	private Context mContext;

	/**
	 * Creates the single instance on the first call only, so the first Context passed fixes the
	 * file that is opened; every later call returns the same object whatever Context it receives.
	 */
	public static AppCache getAppCache(Context context) {
		if (appCache == null) {
			appCache = new AppCache();
			appCache.mContext = context;
			elecSharedPreferences = appCache.mContext.getSharedPreferences("elec_preferences", Context.MODE_PRIVATE);
		}
		return appCache;
	}

	/**
	 * 写数据到手机应用缓存SharedPreferences——默认elec_preferences
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public void put(String key, String value) {
		// commit writes synchronously, so a get made right after this call sees the new value.
		SharedPreferences.Editor editor = elecSharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * 清空SharedPreferences，只保留广告时间和应用唯一标识
	 */
	public void saveAndClear(){
		// Keeps the ad date key and the app unique id across the clear; every other key, including
		// the login keys, is dropped.
		String[] saveKey = {
				"ADVERT_DATE", 
				AppCache.CONF_APP_UNIQUEID};
		saveAndClear(saveKey);
	}
	
	/**
	 * 清空SharedPreferences其它值，保存保存的值
	 * 
	 */
	public void saveAndClear(String...saveKey){
		// A null or empty list returns without clearing anything, so calling with no keys never
		// wipes the file.
		if (saveKey == null || saveKey.length == 0) {
			return;
		}
		//长度
		int l = saveKey.length;
		// Values are read before the editor is used; get turns a missing key into "", so a key
		// that was absent comes back stored as an empty string.
		String[] saveValue = new String[saveKey.length];
		for(int i = 0; i < l; i++){
			saveValue[i] = get(saveKey[i]);
		}
		// One editor and one commit: Android applies clear before the puts of the same edit, so
		// the saved keys survive. Example: keys {"A","B"} with A="x" and B missing leave exactly
		// A="x" and B="".
		SharedPreferences.Editor editor = elecSharedPreferences.edit();
		//清空
		editor.clear();
		//保存
		for(int i = 0; i < l; i++){
			editor.putString(saveKey[i], saveValue[i]);
		}
		editor.commit();
	}

	/**
	 * 写数据到手机应用缓存SharedPreferences——默认elec_preferences
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public void put(String key, boolean value) {
		SharedPreferences.Editor editor = elecSharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 从手机应用缓存SharedPreferences——默认elec_preferences 获取数据
	 * 
	 * @param key
	 *            键
	 * @return 值
	 */
	public String get(String key) {
		// Missing keys read as "", so callers cannot tell an absent key from an empty value.
		return elecSharedPreferences.getString(key, "");
	}

	/**
	 * 清除缓存
	 * @param key
	 */
	public void remove(String...key) {
		// All keys are removed in a single commit; a key that is not present is ignored.
		SharedPreferences.Editor editor = elecSharedPreferences.edit();
		for(String k : key){
			editor.remove(k);
		}
		editor.commit();
	}

	/**
	 * Key names used with put and get; CONF_APP_UNIQUEID is also one of the two keys that
	 * saveAndClear() keeps.
	 */
	public static final String APP_RUNMODEL_KEY = "RUN_MODEL";
	public static final String LOCATION_key = "LOCATION";
	public static final String CURRENT_MEDIA_PLAYER = "CURRENT_MEDIA_PLAYER";
	public static final String CONF_APP_UNIQUEID = "CONF_APP_UNIQUEID";
	public static final String ELECID = "elecId";
	public static final String LOGIN_AUTH_INFO = "LOGIN_AUTH_INFO";
	public static final String TOKEN = "token";

	//cookie
	public static final String CONF_COOKIE="cookie";
	//登录信息对象
	public static final String LOGININFO_OBJ="LOGININFO_OBJ";
	
	//是否更新下一次
	public static final String IS_UPDATE_NEXT = "IS_UPDATE_NEXT";
	
	/**
	 * 根据Key获取对象(根据需要添加)
	 * @param key 键
	 * @return 对象
	 */
	public static Object get(String key, Context context) {
		// Opens the same "elec_preferences" file by name, so this works even if the singleton was
		// never created.
		SharedPreferences elecSharedPreferences = context.getSharedPreferences("elec_preferences", Context.MODE_PRIVATE);

		Object result = null;
		// Returns null for any key other than LOGININFO_OBJ, and also when LSTATUS is not "1". The
		// write methods set that flag, and saveAndClear() removes it.
		if (LOGININFO_OBJ.equals(key) && String.valueOf(1).equals(elecSharedPreferences.getString("LSTATUS", ""))){
			String loginName = elecSharedPreferences.getString("P1", "");
			String userPw = elecSharedPreferences.getString("P2", "");
			// Int keys fall back to 0 and string keys to "" when missing, so a partly written
			// profile still yields a LoginInfo with empty fields.
			Integer stateB = elecSharedPreferences.getInt("STATE_B", 0);
			Integer stateP = elecSharedPreferences.getInt("STATE_P", 0);
			String nickName = elecSharedPreferences.getString("P7", "");
			String name = elecSharedPreferences.getString("P9", "");
			String phoneNum = elecSharedPreferences.getString("PHONE_NUM", "");
			String userSex = elecSharedPreferences.getString("SEX", "");
			String userHead = elecSharedPreferences.getString("HEAD_IMAGE", "");
			String userId = elecSharedPreferences.getString("P6", "");

			String data = elecSharedPreferences.getString("T1", "");
			String company = elecSharedPreferences.getString("COMPANY", "");
			String companyname = elecSharedPreferences.getString("COMPANYNAME", "");
			String companynameId =elecSharedPreferences.getString("COMPANYNAMEID", "");
			String isReal =elecSharedPreferences.getString("ISREAL", "");
			String userCard =elecSharedPreferences.getString("USERCARE", "");

			Integer isonline = elecSharedPreferences.getInt("IS_ONLINE",0);
			String remember =elecSharedPreferences.getString("REMEMBER", "");
			String balance =elecSharedPreferences.getString("BALANCE", "");
			LoginInfo loginInfo=new LoginInfo();
			loginInfo.setLoginName(loginName);
			loginInfo.setLoginPwd(userPw);
			loginInfo.setUserSex(userSex);
			loginInfo.setPhoneNum(phoneNum);
			loginInfo.setUserHead(userHead);
			loginInfo.setUserName(nickName);
			loginInfo.setStateP(stateP);
			loginInfo.setStateB(stateB);
			loginInfo.setUserId(userId);
			loginInfo.setIsOnline(isonline);
			loginInfo.setRemember(remember);
			loginInfo.setName(name);//姓名
			loginInfo.setData(data);
			loginInfo.setCompany(company);
			loginInfo.setCompanyName(companyname);
			loginInfo.setCompanyId(companynameId);
			loginInfo.setUserCard(userCard);
			// BALANCE is kept as text. An empty value leaves balance unset; otherwise it is parsed
			// back, e.g. "12.5" gives 12.5. Text that is not a number makes Double.valueOf throw
			// NumberFormatException out of this method.
			if(!StringUtil.isEmpty(balance)){
				Double userbalance = Double.valueOf(balance);
				loginInfo.setBalance(userbalance);
			}

			loginInfo.setIsReal(isReal);
			result = loginInfo;
		}

		return result;
	}
	/**
	 * Writes the full profile, including company, card, real-name flag and balance, and sets
	 * LSTATUS to "1" so that get rebuilds it. Empty or null optional fields are stored as "".
	 * Login name, user id and phone are stored as given, and a null there removes the key, as
	 * putString with null does. Any exception is printed and nothing is committed.
	 */
	public static void writeIsLoginContentXY(Context context, LoginInfo loginInfo) {
		SharedPreferences elecSharedPreferences = context.getSharedPreferences("elec_preferences", Context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = elecSharedPreferences.edit();
			editor.putString("LSTATUS", String.valueOf(1));
			editor.putString("P1",loginInfo.getLoginName());
			editor.putString("P6",loginInfo.getUserId());
			editor.putString("PHONE_NUM",loginInfo.getPhoneNum());

			editor.putString("SEX",StringUtil.isEmpty(loginInfo.getUserSex())?"":loginInfo.getUserSex());
			editor.putString("HEAD_IMAGE",StringUtil.isEmpty(loginInfo.getUserHead())?"":loginInfo.getUserHead());
			editor.putString("P7", StringUtil.isEmpty(loginInfo.getUserName())?"":loginInfo.getUserName());
			editor.putString("P9", StringUtil.isEmpty(loginInfo.getName())?"":loginInfo.getName());
			editor.putString("T1", StringUtil.isEmpty(loginInfo.getData())?"":loginInfo.getData());
			editor.putString("COMPANY", StringUtil.isEmpty(loginInfo.getCompany())?"":loginInfo.getCompany());
			editor.putString("COMPANYNAME", StringUtil.isEmpty(loginInfo.getCompanyName())?"":loginInfo.getCompanyName());
			editor.putString("COMPANYNAMEID", StringUtil.isEmpty(loginInfo.getCompanyId())?"":loginInfo.getCompanyId());
			editor.putString("ISREAL", StringUtil.isEmpty(loginInfo.getIsReal())?"":loginInfo.getIsReal());
			editor.putString("USERCARE", StringUtil.isEmpty(loginInfo.getUserCard())?"":loginInfo.getUserCard());
			// A null balance is stored as "", so get leaves balance unset; otherwise a value such
			// as 12.5 is stored as "12.5".
			editor.putString("BALANCE", loginInfo.getBalance() == null ? "" : String.valueOf(loginInfo.getBalance()));

			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as writeIsLoginContentXY, but writes only the basic identity keys; T1, COMPANY, BALANCE
	 * and the other extended keys keep whatever values they already had.
	 */
	public static void writeIsLoginContent(Context context, LoginInfo loginInfo) {
		SharedPreferences elecSharedPreferences = context.getSharedPreferences("elec_preferences", Context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = elecSharedPreferences.edit();
			editor.putString("LSTATUS", String.valueOf(1));
			editor.putString("P1",loginInfo.getLoginName());
			editor.putString("P6",loginInfo.getUserId());
			editor.putString("PHONE_NUM",loginInfo.getPhoneNum());

			editor.putString("SEX",StringUtil.isEmpty(loginInfo.getUserSex())?"":loginInfo.getUserSex());
			editor.putString("HEAD_IMAGE",StringUtil.isEmpty(loginInfo.getUserHead())?"":loginInfo.getUserHead());
			editor.putString("P7", StringUtil.isEmpty(loginInfo.getUserName())?"":loginInfo.getUserName());
			editor.putString("P9", StringUtil.isEmpty(loginInfo.getName())?"":loginInfo.getName());
			
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes into the separate "edg_preferences" file, so saveAndClear() on the main file does not
	 * touch it. LSTATUS is set here, but getEDG does not check it.
	 */
	public static void writeIsLoginEDGContent(Context context, LoginEDGInfo loginInfo) {
		SharedPreferences elecSharedPreferences = context.getSharedPreferences("edg_preferences", Context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = elecSharedPreferences.edit();
			editor.putString("LSTATUS", String.valueOf(1));
			editor.putString("EDGLOGINNAME",loginInfo.getLoginName());
			editor.putString("EDGID",loginInfo.getUserId());
			editor.putString("EDGUSERTEL",loginInfo.getUserTel());

			editor.putString("EDGHEAD",StringUtil.isEmpty(loginInfo.getUserHeard())?"":loginInfo.getUserHeard());
			editor.putString("EDGUSERNAME", StringUtil.isEmpty(loginInfo.getUserName())?"":loginInfo.getUserName());
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据Key获取对象(根据需要添加)
	 * @param key 键
	 * @return 对象
	 */
	public static Object getEDG(String key, Context context) {
		SharedPreferences elecSharedPreferences = context.getSharedPreferences("edg_preferences", Context.MODE_PRIVATE);

		Object result = null;
		// Unlike get, this builds an object whenever the key matches, even if nothing was ever
		// written; all fields then read as "".
		if (LOGININFO_OBJ.equals(key)){
			String userName = elecSharedPreferences.getString("EDGUSERNAME", "");
			String userHead = elecSharedPreferences.getString("EDGHEAD", "");
			String userId = elecSharedPreferences.getString("EDGID", "");
			String userTel = elecSharedPreferences.getString("EDGUSERTEL", "");
			String userLoginname = elecSharedPreferences.getString("EDGLOGINNAME", "");

			LoginEDGInfo loginInfo=new LoginEDGInfo();
			loginInfo.setLoginName(userLoginname);
			loginInfo.setUserHeard(userHead);
			loginInfo.setUserName(userName);
			loginInfo.setUserId(userId);
			loginInfo.setUserTel(userTel);

			result = loginInfo;
		}

		return result;
	}
}
