package com.ixsarix.android.college.newykt.business.userCenter.entity;

/**
 * The wallet account of a user: balance, and unbalance, the part of it that can be used or cashed out.
 */
public class AccountInfo {
    private Double balance;
    private Double unbalance;

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public Double getUnbalance() {
        return unbalance;
    }

    public void setUnbalance(Double unbalance) {
        this.unbalance = unbalance;
    }
}
