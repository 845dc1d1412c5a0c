/*
 * Identifies one distribution room by three id strings, cpId, siteId and subId, plus its display
 * name subName.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 配电室
 */
public class DistributionRoom implements Serializable {
	private String cpId;
	private String siteId;
	/**
	 * No id is checked or tied to another here; any link between them is kept only by the code
	 * that fills the bean.
	 */
	private String subId;
	private String subName;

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

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}
}
