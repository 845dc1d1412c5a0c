/*
 * Stores one record as fifteen independent text fields with plain getter and setter pairs; nothing
 * is computed, checked or defaulted, so unset fields read as null.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 报名记录（testMap）
 */
public class RecordMap implements Serializable {
	private String testUserId;
	/**
	 * Both identifiers are plain text references; this class holds no linked objects.
	 */
	private String payDetailId;
	private String userName;
	/**
	 * Stored as given, with no masking or format check.
	 */
	private String userCardNum;
	private String courseName;
	/**
	 * Kept as a String here, whereas children holds a field of the same name as an int, so copying
	 * between the two needs a conversion.
	 */
	private String dateCount;
	/**
	 * siteName, siteAddress and siteTel are copied flat into each record rather than held as a
	 * shared object, so two records for the same site carry separate copies.
	 */
	private String siteName;
	private String siteAddress;
	private String siteTel;
	/**
	 * startDate and endDate are free text; no format is enforced and nothing checks that one comes
	 * before the other.
	 */
	private String startDate;
	private String endDate;
	/**
	 * The payment type, the amount and the two state fields are all Strings; no set of allowed
	 * values is defined here.
	 */
	private String testPayType;
	private String testPayCost;
	private String testPayState;
	private String testState;

	public String getTestUserId() {
		return testUserId;
	}

	public void setTestUserId(String testUserId) {
		this.testUserId = testUserId;
	}

	public String getPayDetailId() {
		return payDetailId;
	}

	public void setPayDetailId(String payDetailId) {
		this.payDetailId = payDetailId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserCardNum() {
		return userCardNum;
	}

	public void setUserCardNum(String userCardNum) {
		this.userCardNum = userCardNum;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getDateCount() {
		return dateCount;
	}

	public void setDateCount(String dateCount) {
		this.dateCount = dateCount;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getSiteAddress() {
		return siteAddress;
	}

	public void setSiteAddress(String siteAddress) {
		this.siteAddress = siteAddress;
	}

	public String getSiteTel() {
		return siteTel;
	}

	public void setSiteTel(String siteTel) {
		this.siteTel = siteTel;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getTestPayType() {
		return testPayType;
	}

	public void setTestPayType(String testPayType) {
		this.testPayType = testPayType;
	}

	public String getTestPayCost() {
		return testPayCost;
	}

	public void setTestPayCost(String testPayCost) {
		this.testPayCost = testPayCost;
	}

	public String getTestPayState() {
		return testPayState;
	}

	public void setTestPayState(String testPayState) {
		this.testPayState = testPayState;
	}

	public String getTestState() {
		return testState;
	}

	public void setTestState(String testState) {
		this.testState = testState;
	}
}
