/*
 * Holds an estimate summary as plain strings plus a list of EstimateInfo items. Each field has its
 * own getter and setter with no checks, so every value stays null until its setter runs.
 */
package com.ixsarix.android.college.domain;

import java.util.List;

/**我的预估bean
 */
public class EstimatePayInfo {

	//累计预估
	private String accountCost;
	
	public String getAccountCost() {
		return accountCost;
	}

	public void setAccountCost(String accountCost) {
		this.accountCost = accountCost;
	}

	//上月结算
	private String payDate;
	
	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	//安装、维护等
	private List<EstimateInfo> estimateInfoList;

	/**
	 * Returns the stored list itself, so changes made through the result show up in this object.
	 */
	public List<EstimateInfo> getEstimateInfoList() {
		return estimateInfoList;
	}

	public void setEstimateInfoList(List<EstimateInfo> estimateInfoList) {
		this.estimateInfoList = estimateInfoList;
	}

	//预估日期
	private String estimateDate;

	public String getEstimateDate() {
		return estimateDate;
	}

	public void setEstimateDate(String estimateDate) {
		this.estimateDate = estimateDate;
	}
	
	
}
