/*
 * Holds one line of payment detail: five text fields, including the amount payFee as a String,
 * plus one nested Appraise object. The accessors only store and return references, so the Appraise
 * returned is the same instance held here, and it is null if never set.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 支付明细
 */
public class PayDeatilInfo implements Serializable {
	private String userId;
	private String name;
	private String userHead;
	private String userTel;
	private String payFee;
	private Appraise appraise;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getPayFee() {
		return payFee;
	}

	public void setPayFee(String payFee) {
		this.payFee = payFee;
	}

	public Appraise getAppraise() {
		return appraise;
	}

	public void setAppraise(Appraise appraise) {
		this.appraise = appraise;
	}
}
