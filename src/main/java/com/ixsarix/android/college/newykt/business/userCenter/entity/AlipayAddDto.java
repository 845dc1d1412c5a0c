/*
 * Data holder for adding an Alipay account. It carries the account, name, phone, code and owner;
 * accessors only, no checks.
 */
package com.ixsarix.android.college.newykt.business.userCenter.entity;

/**
 * Adds an Alipay account for cash-out; the SMS code sent to moblie (so spelt by the server) confirms it.
 */
public class AlipayAddDto {
    private String alipayAccount;
    private String alipayName;
    /**
     * The field and its accessors are spelt moblie. JavaBean-style serializers derive the property
     * name from these, so renaming them changes that name.
     */
    private String moblie;
    private String code;
    private String userId;
    /**
     * userType is a String, like accountType elsewhere; its value is not checked here.
     */
    private String userType;

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public String getMoblie() {
        return moblie;
    }

    public void setMoblie(String moblie) {
        this.moblie = moblie;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
