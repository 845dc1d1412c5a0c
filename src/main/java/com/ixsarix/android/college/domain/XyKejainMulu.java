/*
 * Holds a catalog id and name with its list of XyKejainJie entries. The list getter returns the
 * stored reference itself, which is null until set, so edits made through it change this object.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 课件目录
 */
public class XyKejainMulu implements Serializable {
	private String catalogId;
	private String catalogName;
	private List<XyKejainJie> xyKejainJies;

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public List<XyKejainJie> getXyKejainJies() {
		return xyKejainJies;
	}

	public void setXyKejainJies(List<XyKejainJie> xyKejainJies) {
		this.xyKejainJies = xyKejainJies;
	}
}
