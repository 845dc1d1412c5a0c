/*
 * Data holder for a recharge request with a double amount and the owner's id and String type;
 * accessors only.
 */
package com.ixsarix.android.college.newykt.business.userCenter.entity;

/**
 * A wallet recharge of amount yuan for a user (userType "3").
 */
public class CashinAddDto {
    /**
     * A double, so amounts such as 0.1 are held as a binary approximation, and no rounding to
     * cents is done here.
     */
    private double amount;
    private String userId;
    private String userType;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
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
