/*
 * Holds one exam-site time as an id and a display string; both are opaque strings, stored and
 * returned exactly as set.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 考点时间
 */
public class CourseSitTime implements Serializable {
	private String siteTimeId;
	private String siteTime;

	public String getSiteTimeId() {
		return siteTimeId;
	}

	public void setSiteTimeId(String siteTimeId) {
		this.siteTimeId = siteTimeId;
	}

	public String getSiteTime() {
		return siteTime;
	}

	public void setSiteTime(String siteTime) {
		this.siteTime = siteTime;
	}
}
