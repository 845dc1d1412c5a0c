/*
 * Holds one courseware rating: its id, the rating user's id and head image, the value, a
 * description and an update date. It implements Serializable, and since every field is a String it
 * needs nothing more to serialize.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**课件评价实体类 */
public class KejianEstimate implements Serializable{

	private String estimateId;
	private String userId;
	/**
	 * value is a string, so any numeric score must be parsed by the caller.
	 */
	private String value;
	private String ilustrate;
	private String updateDate;
	private String userHead;

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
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
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

}
