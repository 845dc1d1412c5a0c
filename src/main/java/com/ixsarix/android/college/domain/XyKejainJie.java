/*
 * Describes one catalog entry with an id, a name, a step number, a selection flag and a list of
 * XyKejainNeiRong items.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also serializes the list, which succeeds only when the list and its
 * elements are serializable.
 */
public class XyKejainJie implements Serializable {

	private boolean isChoose;
	private String catalogId;
	private String catalogName;
	private String stepNo;
	private List<XyKejainNeiRong> xyKeJianNeirong;

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

	/**
	 * Returns the stored reference itself, so changes made to the returned list are seen through
	 * this object.
	 */
	public List<XyKejainNeiRong> getXyKeJianNeirong() {
		return xyKeJianNeirong;
	}

	public void setXyKeJianNeirong(List<XyKejainNeiRong> xyKeJianNeirong) {
		this.xyKeJianNeirong = xyKeJianNeirong;
	}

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

	public String getStepNo() {
		return stepNo;
	}

	public void setStepNo(String stepNo) {
		this.stepNo = stepNo;
	}

}
