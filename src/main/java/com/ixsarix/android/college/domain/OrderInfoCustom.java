/*
 * Carries one order's details between layers as seven text fields, each with a plain getter and
 * setter and no checks, defaults or conversions. Every value, estimatedCost and releaseDate
 * included, is kept as a String exactly as it was set, so callers do any parsing or formatting. A
 * field that was never set reads back as null.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 客户工单信息
 */
public class OrderInfoCustom implements Serializable {
	private String orderNo;
	private String orderName;
	private String content;
	private String address;
	/**
	 * Text, not a number: no rounding or currency handling happens here.
	 */
	private String estimatedCost;
	private String releaseDate;
	private String releaseUserName;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEstimatedCost() {
		return estimatedCost;
	}

	public void setEstimatedCost(String estimatedCost) {
		this.estimatedCost = estimatedCost;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getReleaseUserName() {
		return releaseUserName;
	}

	public void setReleaseUserName(String releaseUserName) {
		this.releaseUserName = releaseUserName;
	}
}
