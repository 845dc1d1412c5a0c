/*
 * Holds the user-centre profile and account summary: identity and contact fields, verification
 * flags, balances and running totals, counters, and an attached SmFile. Every member is a plain
 * field with a getter and setter, so the object only carries values and does no checking or
 * conversion of its own. It implements Serializable, so it can go through Java serialization as
 * long as the SmFile it holds can too. Numeric fields are primitives, so a value never set reads
 * as 0 rather than null.
 */
package com.ixsarix.android.college.newykt.business.userCenter.entity;

import com.ixsarix.android.college.newykt.business.common.entity.SmFile;

import java.io.Serializable;

public class HeadInfo implements Serializable {

    /**
     * balance : 0
     * cardNum : string
     * gender : 1
     * hasPaymentPassword : 0
     * headUrl : 00af492142373ce9b3beb7220585fbae
     * ibbElec : 100
     * ifCertificate : 1
     * ifVerified : 1
     * ifWorkType : 1
     * invitationCode : string
     * isAgent : 0
     * itemCnt : 0
     * mobile : string
     * name : string
     * positionNum : 10
     * settlementApplyCnt : 0
     * untreatedOrderCnt : 0/2
     * unbalance :
     * unsettledIncomeAmount :
     * unsettledPayAmount :
     * nickName :
     * wechat :
     * picSmFileVo:
     */
    /**
     * 0是未认证 1是已认证 2是审核中
     */
    private int ifVerified;

    /**
     * Money values are doubles, so round or format them before display: a sum such as 0.1 + 0.2
     * yields 0.30000000000000004, not 0.3.
     */
    private double balance;
    private String cardNum;
    private int gender;
    /**
     * Flags such as this one are ints, not booleans. This class gives the codes no meaning, so
     * callers compare them against the codes carried in the data.
     */
    private int hasPaymentPassword;
    private String headUrl;
    /**
     * 爱博币余额
     */
    private int ibbElec;
    private int ifCertificate;
    private int ifWorkType;
    private String invitationCode;
    private int isAgent;
    private int itemCnt;
    private String mobile;
    private String name;

    /**
     * Returns the raw code. An unset int is 0, so data that lacked this field reads as 0, the
     * unverified state in the note above.
     */
    public int getIfVerified() {
        return ifVerified;
    }

    public void setIfVerified(int ifVerified) {
        this.ifVerified = ifVerified;
    }

    /**
     * Declared after the accessors above; Java field order does not affect access, so these fields
     * behave like the ones declared earlier.
     */
    private int positionNum;
    /**
     * These counts are Strings, so a non-numeric form such as the sample 0/2 for untreatedOrderCnt
     * fits unchanged. Callers must parse them before doing arithmetic and must allow for null.
     */
    private String settlementApplyCnt;
    private String untreatedOrderCnt;
    /**
     * Nested file object; it stays null until set, so check it before use.
     */
    private SmFile picSmFileVo;
    /**
     * 微信昵称
     */
    private String nickName;
    /**
     * 绑定的微信
     */
    private String wechat;

    /**
     * Unlike the String counts, these totals are doubles, so a total that was never set reads as
     * 0.0 and not as empty.
     */
    private double unbalance;//累计提现金额
    private double unsettledIncomeAmount;//累计收入金额
    private double unsettledPayAmount;//累计支出金额


    public double getBalance() {
        return balance;
    }

    public String getCardNum() {
        return cardNum;
    }

    public int getGender() {
        return gender;
    }

    public int getHasPaymentPassword() {
        return hasPaymentPassword;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getIbbElec() {
        return ibbElec;
    }

    public int getIfCertificate() {
        return ifCertificate;
    }

    public int getIfWorkType() {
        return ifWorkType;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public int getIsAgent() {
        return isAgent;
    }

    public int getItemCnt() {
        return itemCnt;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Returns the held reference itself, so changes made through it show up in this HeadInfo.
     */
    public SmFile getPicSmFileVo() {
        return picSmFileVo;
    }

    public int getPositionNum() {
        return positionNum;
    }

    public String getSettlementApplyCnt() {
        return settlementApplyCnt;
    }

    public double getUnbalance() {
        return unbalance;
    }

    public double getUnsettledIncomeAmount() {
        return unsettledIncomeAmount;
    }

    public double getUnsettledPayAmount() {
        return unsettledPayAmount;
    }

    public String getUntreatedOrderCnt() {
        return untreatedOrderCnt;
    }

    public String getWechat() {
        return wechat;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHasPaymentPassword(int hasPaymentPassword) {
        this.hasPaymentPassword = hasPaymentPassword;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setIbbElec(int ibbElec) {
        this.ibbElec = ibbElec;
    }

    public void setIfCertificate(int ifCertificate) {
        this.ifCertificate = ifCertificate;
    }

    public void setIfWorkType(int ifWorkType) {
        this.ifWorkType = ifWorkType;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public void setIsAgent(int isAgent) {
        this.isAgent = isAgent;
    }

    public void setItemCnt(int itemCnt) {
        this.itemCnt = itemCnt;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPicSmFileVo(SmFile picSmFileVo) {
        this.picSmFileVo = picSmFileVo;
    }

    public void setPositionNum(int positionNum) {
        this.positionNum = positionNum;
    }

    public void setSettlementApplyCnt(String settlementApplyCnt) {
        this.settlementApplyCnt = settlementApplyCnt;
    }

    public void setUnbalance(double unbalance) {
        this.unbalance = unbalance;
    }

    public void setUnsettledIncomeAmount(double unsettledIncomeAmount) {
        this.unsettledIncomeAmount = unsettledIncomeAmount;
    }

    public void setUnsettledPayAmount(double unsettledPayAmount) {
        this.unsettledPayAmount = unsettledPayAmount;
    }

    public void setUntreatedOrderCnt(String untreatedOrderCnt) {
        this.untreatedOrderCnt = untreatedOrderCnt;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
