/*
 * Keeps the signed-in user's profile, credentials, certification states, balance, points and
 * company fields in one serializable object with plain getters and setters; nothing here validates
 * or relates one field to another.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 登录用户信息：the signed-in user, as kept by AppPreferences and read by the old screens.
 * Plain holder: getters and setters only.
 */
public class LoginInfo implements Serializable {
    // 用户id
    private String userId;
    // 登录名
    private String loginName;
    // 登录密码
    private String loginPwd;
    // 用户名
    private String userName;
    // 姓名
    private String name;
    // 手机号
    private String phoneNum;
    // 性别
    private String userSex;
    // 头像
    private String userHead;
    // 头像地址
    private String imageFileUrl;
    // 身份证号
    private String userCard;
    // 实名认证状态
    private String isReal;
    // 电气鉴定状态：0、未认证；5、认证申请中；6、认证不通过
    private int stateP;
    // 企业认证状态
    private int stateB;
    // 是否在线
    private Integer isOnline;
    // 余额
    private Double balance;
    // 积分
    private String integral;
    // 记住密码
    private String remember;
    // 登录返回的数据
    private String data;
    // 公司
    private String company;
    // 公司id
    private String companyId;
    // 公司名称
    private String companyName;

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

    public String getLoginPwd() {
        return loginPwd;
    }

    /**
     * Stored as given, and written out with the rest of the fields whenever the object is
     * serialized.
     */
    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    /**
     * userHead and imageFileUrl are separate strings; nothing here derives one from the other.
     */
    public String getImageFileUrl() {
        return imageFileUrl;
    }

    public void setImageFileUrl(String imageFileUrl) {
        this.imageFileUrl = imageFileUrl;
    }

    public String getUserCard() {
        return userCard;
    }

    public void setUserCard(String userCard) {
        this.userCard = userCard;
    }

    /**
     * A string, while the two other certification states are ints.
     */
    public String getIsReal() {
        return isReal;
    }

    public void setIsReal(String isReal) {
        this.isReal = isReal;
    }

    /**
     * A primitive int, so an unset value reads 0, the code the field comment gives for not
     * certified.
     */
    public int getStateP() {
        return stateP;
    }

    public void setStateP(int stateP) {
        this.stateP = stateP;
    }

    /**
     * Also a primitive int, so it reads 0 when never set.
     */
    public int getStateB() {
        return stateB;
    }

    public void setStateB(int stateB) {
        this.stateB = stateB;
    }

    /**
     * Boxed Integer: may be null, and unboxing a null into an int throws NullPointerException.
     */
    public Integer getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Integer isOnline) {
        this.isOnline = isOnline;
    }

    /**
     * Boxed Double: may be null; unboxing a null throws NullPointerException, and binary floating
     * point cannot hold every decimal amount exactly.
     */
    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    /**
     * The points are a string while balance is a Double, so they need different handling.
     */
    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getRemember() {
        return remember;
    }

    public void setRemember(String remember) {
        this.remember = remember;
    }

    /**
     * Kept as one unparsed string.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * company, companyId and companyName are independent fields; nothing keeps them consistent.
     */
    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
