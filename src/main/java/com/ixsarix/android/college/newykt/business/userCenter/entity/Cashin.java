package com.ixsarix.android.college.newykt.business.userCenter.entity;

/**
 * A recharge the server has taken in; cashinId is the trade number the payment names.
 */
public class Cashin {
    private String cashinId;

    public String getCashinId() {
        return cashinId;
    }

    public void setCashinId(String cashinId) {
        this.cashinId = cashinId;
    }
}
