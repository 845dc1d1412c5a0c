/*
 * Holds five text fields with plain accessors. cpId and siteId refer to an owner and a site by id
 * only. The spelling here is cpId, with accessors getCpId and setCpId, unlike Owner's cpID.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 配电室
 */
public class TransformerRoom implements Serializable {
	private String cpId;
	private String siteId;
	private String subID;
	private String subName;
	/**
	 * A count kept as a String.
	 */
	private String unCount;

	public String getCpId() {
		return cpId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSubID() {
		return subID;
	}

	public void setSubID(String subID) {
		this.subID = subID;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public String getUnCount() {
		return unCount;
	}

	public void setUnCount(String unCount) {
		this.unCount = unCount;
	}
}
