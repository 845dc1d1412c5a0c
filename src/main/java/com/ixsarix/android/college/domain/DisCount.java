package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 优惠券
 */
public class DisCount implements Serializable {
	private String faceVal;
	private String endDate;
	private String state;

	public String getFaceVal() {
		return faceVal;
	}

	public void setFaceVal(String faceVal) {
		this.faceVal = faceVal;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
