/*
 * Data holder for a cash-out request. It has the same amount, userId and userType fields as
 * CashinAddDto, plus a code and a channel; accessors only.
 */
package com.ixsarix.android.college.newykt.business.userCenter.entity;

/**
 * A cash-out of amount yuan from the wallet; cashoutCanal "1" is Alipay, code the SMS code.
 */
public class CashoutAddDto {
    /**
     * No sign or limit check; a zero or negative amount is stored as given.
     */
    private double amount;
    private String userId;
    private String userType;
    private String code;
    /**
     * The channel is a String code, not an int.
     */
    private String cashoutCanal;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCashoutCanal() {
        return cashoutCanal;
    }

    public void setCashoutCanal(String cashoutCanal) {
        this.cashoutCanal = cashoutCanal;
    }
}
