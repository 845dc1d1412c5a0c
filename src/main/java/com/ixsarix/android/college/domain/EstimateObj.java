/*
 * Holds one estimate entry with ids, a value, an ilustrate text, a user head string and an update
 * date, all as strings, and is Serializable so it can be passed as one object.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

public class EstimateObj implements Serializable {
	private String estimateId;
	private String userId;
	/**
	 * value is text, so any numeric use needs parsing and must handle null.
	 */
	private String value;
	private String ilustrate;
	private String userHead;
	private String updateDate;
	/**
	 * Starts as Boolean.FALSE, so getGone returns non-null until setGone(null) is called. The
	 * getGone/setGone pair exposes a bean property named gone, and unboxing a null value later
	 * would throw.
	 */
	private Boolean isGone = false;


	public Boolean getGone() {
		return isGone;
	}

	public void setGone(Boolean gone) {
		isGone = gone;
	}

	public String getEstimateId() {
		return estimateId;
	}

	public void setEstimateId(String estimateId) {
		this.estimateId = estimateId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getIlustrate() {
		return ilustrate;
	}

	public void setIlustrate(String ilustrate) {
		this.ilustrate = ilustrate;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

}
