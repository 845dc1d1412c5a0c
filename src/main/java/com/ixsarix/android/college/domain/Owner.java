/*
 * Groups four text fields with the list of Site entries that belong to them. getSiteList returns
 * the stored list itself, not a copy, so changes made through it show in this object; the list is
 * null until setSiteList is called.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 业主
 */
public class Owner implements Serializable {
	private String cpID;
	private String cpName;
	private String cpContract;
	private String cpTel;
	private List<Site> siteList;

	public String getCpID() {
		return cpID;
	}

	public void setCpID(String cpID) {
		this.cpID = cpID;
	}

	public String getCpName() {
		return cpName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public String getCpContract() {
		return cpContract;
	}

	public void setCpContract(String cpContract) {
		this.cpContract = cpContract;
	}

	public String getCpTel() {
		return cpTel;
	}

	public void setCpTel(String cpTel) {
		this.cpTel = cpTel;
	}

	public List<Site> getSiteList() {
		return siteList;
	}

	public void setSiteList(List<Site> siteList) {
		this.siteList = siteList;
	}
}
