package com.ixsarix.android.college.newykt.business.userCenter.entity;

/**
 * Asks for the Alipay accounts bound to a user (userId, userType "3"); the reply lists them in the same shape.
 */
public class AlipayParam {
    private String alipayId;
    private String alipayAccount;
    private String userId;
    private String userType;

    public String getAlipayId() {
        return alipayId;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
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
