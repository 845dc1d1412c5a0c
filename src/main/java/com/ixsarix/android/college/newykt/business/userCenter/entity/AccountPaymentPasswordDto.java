/*
 * Data holder for a payment-password request. It carries the account, the old, new and
 * confirmation passwords and a verification code; accessors only.
 */
package com.ixsarix.android.college.newykt.business.userCenter.entity;

/**
 * Sets or checks the payment password of a wallet account (accountType "3").
 */
public class AccountPaymentPasswordDto {
    private String accountId;
    /**
     * Typed as String, so the value is set as text rather than as a number.
     */
    private String accountType;
    private String oldPaymentPassword;
    private String paymentPassword;
    /**
     * The class never compares this with paymentPassword, so any match check must happen before
     * the object is sent.
     */
    private String confirmPaymentPassword;
    /**
     * A plain String; nothing here checks its length or format.
     */
    private String code;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getOldPaymentPassword() {
        return oldPaymentPassword;
    }

    public void setOldPaymentPassword(String oldPaymentPassword) {
        this.oldPaymentPassword = oldPaymentPassword;
    }

    public String getPaymentPassword() {
        return paymentPassword;
    }

    public void setPaymentPassword(String paymentPassword) {
        this.paymentPassword = paymentPassword;
    }

    public String getConfirmPaymentPassword() {
        return confirmPaymentPassword;
    }

    public void setConfirmPaymentPassword(String confirmPaymentPassword) {
        this.confirmPaymentPassword = confirmPaymentPassword;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
