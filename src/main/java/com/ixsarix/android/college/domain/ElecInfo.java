/*
 * Holds one order-like record: ids, a name, dates, a task explanation, a payment date and cost,
 * and a deal result, all as strings, plus a list of file strings and three boolean show flags. It
 * is not Serializable, the flags default to false, and the other fields are null until set.
 */
package com.ixsarix.android.college.domain;

import java.util.List;

public class ElecInfo {
	private String orderId;
	private String elecId;
	private String elecName;
	private String receiveDate;
	private String taskExplain;
	private String payDate;
	/**
	 * payCost is text, so any arithmetic needs parsing first, and that parsing fails on null or
	 * non-numeric values.
	 */
	private String payCost;
	/**
	 * Stored and returned by reference, without copying, and null until setFileList is called.
	 */
	private List<String> fileList;
	/**
	 * Each isShowX getter is paired with a setShowX setter, so bean-based mappers see the
	 * properties showResult, showPayInfo and showEstimateInfo rather than the field names.
	 */
	private boolean isShowResult;
	private boolean isShowPayInfo;
	private boolean isShowEstimateInfo;
	private String dealResult;
	
	
	
	
	
	
	
	public boolean isShowResult() {
		return isShowResult;
	}
	public void setShowResult(boolean isShowResult) {
		this.isShowResult = isShowResult;
	}
	public boolean isShowPayInfo() {
		return isShowPayInfo;
	}
	public void setShowPayInfo(boolean isShowPayInfo) {
		this.isShowPayInfo = isShowPayInfo;
	}
	public boolean isShowEstimateInfo() {
		return isShowEstimateInfo;
	}
	public void setShowEstimateInfo(boolean isShowEstimateInfo) {
		this.isShowEstimateInfo = isShowEstimateInfo;
	}
	public String getDealResult() {
		return dealResult;
	}
	public void setDealResult(String dealResult) {
		this.dealResult = dealResult;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getElecId() {
		return elecId;
	}
	public void setElecId(String elecId) {
		this.elecId = elecId;
	}
	public String getElecName() {
		return elecName;
	}
	public void setElecName(String elecName) {
		this.elecName = elecName;
	}
	public String getReceiveDate() {
		return receiveDate;
	}
	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}
	public String getTaskExplain() {
		return taskExplain;
	}
	public void setTaskExplain(String taskExplain) {
		this.taskExplain = taskExplain;
	}
	public String getPayDate() {
		return payDate;
	}
	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}
	public String getPayCost() {
		return payCost;
	}
	public void setPayCost(String payCost) {
		this.payCost = payCost;
	}
	public List<String> getFileList() {
		return fileList;
	}
	public void setFileList(List<String> fileList) {
		this.fileList = fileList;
	}
	
	

}
