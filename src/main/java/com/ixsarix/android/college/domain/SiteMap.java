/*
 * Holds one site's listing data as a plain mutable bean with string fields and one int count. It
 * is not Serializable, unlike several neighbouring domain classes.
 */
package com.ixsarix.android.college.domain;

public class SiteMap {
	private String siteId;
	private String siteUserName;
	private String siteAddress;
	private String siteTel;
	private String siteName;
	/**
	 * payType is free text, so no set of allowed values is enforced here.
	 */
	private String payType;
	/**
	 * A primitive int, so an unset count reads as 0 rather than null.
	 */
	private int enrollCount;

	public int getEnrollCount() {
		return enrollCount;
	}

	public void setEnrollCount(int enrollCount) {
		this.enrollCount = enrollCount;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getSiteTel() {
		return siteTel;
	}

	public void setSiteTel(String siteTel) {
		this.siteTel = siteTel;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSiteUserName() {
		return siteUserName;
	}

	public void setSiteUserName(String siteUserName) {
		this.siteUserName = siteUserName;
	}

	public String getSiteAddress() {
		return siteAddress;
	}

	public void setSiteAddress(String siteAddress) {
		this.siteAddress = siteAddress;
	}

}
