/*
 * Pairs an area id with its display name, both as text with plain accessors and no validation.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 培训地区
 */
public class SafeAreaMap implements Serializable {
	private String areaId;
	private String areaName;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
