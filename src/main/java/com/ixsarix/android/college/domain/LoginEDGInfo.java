/*
 * Holds a logged-in user's profile: ids, login and display names, phone, sex, avatar fields, last
 * login coordinates, user type, report states, online flag and authorised brand codes. Every field
 * is a String with a plain getter and setter, so coded or numeric values arrive and leave
 * unparsed.
 */
package com.ixsarix.android.college.domain;

/**
 * 	登陆信息
 */
public class LoginEDGInfo {

	//用户id
	private String userId;
	
	//用户名
	private String loginName;
	
	//用户手机
	private String userTel;
	
	//上次登陆经度
	private String lstUserLong;
	//上次登陆纬度
	private String lstUserLat;
	//用户类别 0：个人；1：企业 2：维修站
	private String userType;

	//用户头像
	private String userHeard;
	
	//用户名称
	private String userName;
	
	//用户明细id
	private String userInfoId;
	
	//用户性别
	private String userSex;
	
	//苗头报备状态
	private String stateP;
	
	//故障报备状态
	private String stateB;
	
	//是否在线
	private String isOnline;

	//授权品牌编码
	private String productCodes;

	//用户头像地址
	private String imageFileUrl;

	public String getImageFileUrl() {
		return imageFileUrl;
	}

	public void setImageFileUrl(String imageFileUrl) {
		this.imageFileUrl = imageFileUrl;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	/**
	 * Avatar data sits in two separate fields, userHeard and imageFileUrl, each set on its own.
	 */
	public String getUserHeard() {
		return userHeard;
	}

	public void setUserHeard(String userHeard) {
		this.userHeard = userHeard;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserInfoId() {
		return userInfoId;
	}

	public void setUserInfoId(String userInfoId) {
		this.userInfoId = userInfoId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	/**
	 * Last login longitude and latitude are kept as strings, unlike the Double fields in LatLong,
	 * so they need Double.parseDouble, which throws on null or malformed text.
	 */
	public String getLstUserLong() {
		return lstUserLong;
	}

	public void setLstUserLong(String lstUserLong) {
		this.lstUserLong = lstUserLong;
	}

	public String getLstUserLat() {
		return lstUserLat;
	}

	public void setLstUserLat(String lstUserLat) {
		this.lstUserLat = lstUserLat;
	}

	/**
	 * userType holds its codes 0, 1 and 2 as text, so compare with equals on the strings, not with
	 * == or against ints.
	 */
	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getStateP() {
		return stateP;
	}

	public void setStateP(String stateP) {
		this.stateP = stateP;
	}

	public String getStateB() {
		return stateB;
	}

	public void setStateB(String stateB) {
		this.stateB = stateB;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}

	public String getProductCodes() {
		return productCodes;
	}

	public void setProductCodes(String productCodes) {
		this.productCodes = productCodes;
	}
}
