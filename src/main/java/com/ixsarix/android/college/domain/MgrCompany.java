/*
 * Holds one manufacturer record linking a manufacturer id and a site id under its own key, with a
 * name and manager phone, all as strings. It implements Serializable and has only String fields.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 	制造商实体类
 */
public class MgrCompany implements Serializable{

	//主键id
	private String mcId;
	//制造商id
	private String cpId;
	//站点id
	private String siteId;
	//制造商名称
	private String mcName;
	/**
	 * Manager phone number, stored without any format check.
	 */
	private String managerTel;
	public String getMcId() {
		return mcId;
	}
	public void setMcId(String mcId) {
		this.mcId = mcId;
	}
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
	public String getMcName() {
		return mcName;
	}
	public void setMcName(String mcName) {
		this.mcName = mcName;
	}
	public String getManagerTel() {
		return managerTel;
	}
	public void setManagerTel(String managerTel) {
		this.managerTel = managerTel;
	}

}
