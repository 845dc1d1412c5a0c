/*
 * Holds one appraisal record as plain string fields plus a list of PayDeatilInfo entries. Nothing
 * is computed here: each getter returns what its setter last stored, and every field is null until
 * it is set.
 */
package com.ixsarix.android.college.domain;

import java.util.List;

/**
 * 考核
 * 
 * 
 */
public class Appraise {
	//综合评论
	private String total;
	//工作态度
	private String attitude;
	//技术程度
	private String tec;
	//工作质量
	private String quality;
	//工作效率
	private String efficiency;
	//考核日期
	private String appraiseDate;
	//考核内容信息
	private List<PayDeatilInfo> dlist;
	
	
	/**
	 * The rating fields are all Strings, so any numeric scoring has to be parsed by the caller,
	 * and it has to handle null for a field that was never filled in.
	 */
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getAttitude() {
		return attitude;
	}
	public void setAttitude(String attitude) {
		this.attitude = attitude;
	}
	public String getTec() {
		return tec;
	}
	public void setTec(String tec) {
		this.tec = tec;
	}
	public String getQuality() {
		return quality;
	}
	public void setQuality(String quality) {
		this.quality = quality;
	}
	public String getEfficiency() {
		return efficiency;
	}
	public void setEfficiency(String efficiency) {
		this.efficiency = efficiency;
	}
	/**
	 * Returns the same list object that setDlist stored, since no copy is made, so changes made
	 * through it are seen by this object.
	 */
	public List<PayDeatilInfo> getDlist() {
		return dlist;
	}
	public void setDlist(List<PayDeatilInfo> dlist) {
		this.dlist = dlist;
	}
	public String getAppraiseDate() {
		return appraiseDate;
	}
	public void setAppraiseDate(String appraiseDate) {
		this.appraiseDate = appraiseDate;
	}
	
}
