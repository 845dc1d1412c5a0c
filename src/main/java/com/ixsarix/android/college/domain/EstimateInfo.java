/*
 * Holds one evaluation: its id, the user's name, a value, an explanatory text and an update date,
 * all as strings.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 评价信息
 */
public class EstimateInfo implements Serializable {
	private String estimateId;
	private String userName;
	/**
	 * The value is kept as text, so averaging or comparing needs parsing first.
	 */
	private String value;
	private String ilustrate;
	/**
	 * A raw date string; nothing here parses or validates it.
	 */
	private String updateDate;

	public String getEstimateId() {
		return estimateId;
	}

	public void setEstimateId(String estimateId) {
		this.estimateId = estimateId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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
