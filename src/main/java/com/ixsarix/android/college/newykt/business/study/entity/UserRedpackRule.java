/*
 * Describes one red-packet rule for a user: its id, name and type, how often and how many times it
 * can be claimed, how many claims are already used, the amount in fen and whether it is enabled.
 */
package com.ixsarix.android.college.newykt.business.study.entity;

public class UserRedpackRule {
    private String ruleId;//规则Id
    /**
     * cycleType has no documented values here and is only stored and returned.
     */
    private int cycleType;
    private int frequency;//领取频率
    private int allNum;//总共领取次数
    private int getNum;//已领取次数
    private int amount;//红包金额(单位分)
    private String ruleName;//规则名称
    /**
     * ruleType holds the strings "0" or "1", while status uses the ints 0 or 1. Compare ruleType
     * with equals, not ==, and do not mix the two fields up.
     */
    private String ruleType;//"0","1"    规则类型：0-自动，1-手动
    private int status; //0-停用，1-启用

    public int getCycleType() {
        return cycleType;
    }

    public void setCycleType(int cycleType) {
        this.cycleType = cycleType;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getAllNum() {
        return allNum;
    }

    public void setAllNum(int allNum) {
        this.allNum = allNum;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getGetNum() {
        return getNum;
    }

    public void setGetNum(int getNum) {
        this.getNum = getNum;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
