/*
 * Carries one bank or account entry as strings plus a selection flag, and is Serializable so the
 * whole entry can be written out as one object. The two-argument constructor fills only bankName
 * and pinyi, and the no-argument constructor leaves every string null.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

public class Bank implements Serializable {
	private String bankId;
    private String bankNo;
    private String bankName;
    private String pinyi;
    private String accountType;
    private String bankInfo;//开户信息
    private String bankType;//账户类型
    private String accountNamt;//账户名称

	/**
	 * Defaults to false. The isChoose/setChoose pair gives a bean property named choose rather
	 * than isChoose, which matters to any reflection-based mapper.
	 */
	private boolean isChoose;

	/**
	 * For entries where only a display name and its pinyi are known: ids, numbers and account
	 * fields stay null until their setters are called.
	 */
	public Bank(String bankName, String pinyi) {
		super();
		this.bankName = bankName;
		this.pinyi = pinyi;
	}

	public Bank() {
		super();
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankNo() {
		return bankNo;
	}
	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getPinyi() {
		return pinyi;
	}
	public void setPinyi(String pinyi) {
		this.pinyi = pinyi;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getBankInfo() {
		return bankInfo;
	}

	public void setBankInfo(String bankInfo) {
		this.bankInfo = bankInfo;
	}

	public String getBankType() {
		return bankType;
	}

	public void setBankType(String bankType) {
		this.bankType = bankType;
	}

	public String getAccountNamt() {
		return accountNamt;
	}

	public void setAccountNamt(String accountNamt) {
		this.accountNamt = accountNamt;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean choose) {
		isChoose = choose;
	}
}
