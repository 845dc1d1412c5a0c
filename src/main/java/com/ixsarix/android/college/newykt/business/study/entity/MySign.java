/*
 * Serializable data holder with accessors only; nothing here keeps isSign and signDays consistent
 * with each other.
 */
package com.ixsarix.android.college.newykt.business.study.entity;

import java.io.Serializable;

/**
 * The user's daily sign-in state.
 */
public class MySign implements Serializable {
    /**
     * An int flag that reads 0 until set.
     */
    private int isSign;
    private String ruleId;
    /**
     * Kept unparsed as a String, so reading the rule needs a JSON parse by the caller.
     */
    private String ruleJson;
    private int signDays;

    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleJson() {
        return ruleJson;
    }

    public void setRuleJson(String ruleJson) {
        this.ruleJson = ruleJson;
    }

    public int getSignDays() {
        return signDays;
    }

    public void setSignDays(int signDays) {
        this.signDays = signDays;
    }
}
