/*
 * Holds a small courseware record made of an id, a name, a file string, a payment flag string, a
 * joining user string and a BigDecimal cost. Its field names match part of CoursewareInfo, but
 * this class is not Serializable and does not convert to or from that class.
 */
package com.ixsarix.android.college.domain;

import java.math.BigDecimal;

public class CourseWares {
	private String coursewareId;
	private String coursewareName;
	private String file;
	private String isPay;//是否支付
	private BigDecimal coursewareCost;
	private String joinUser;
	/**
	 * BigDecimal keeps the cost as an exact decimal and is null until set. Use compareTo for
	 * equality, because equals also compares scale.
	 */
	public BigDecimal getCoursewareCost() {
		return coursewareCost;
	}
	public void setCoursewareCost(BigDecimal coursewareCost) {
		this.coursewareCost = coursewareCost;
	}
	public String getCoursewareId() {
		return coursewareId;
	}
	public void setCoursewareId(String coursewareId) {
		this.coursewareId = coursewareId;
	}
	public String getCoursewareName() {
		return coursewareName;
	}
	public void setCoursewareName(String coursewareName) {
		this.coursewareName = coursewareName;
	}
	
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	
	public String getIsPay() {
		return isPay;
	}
	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}
	public String getJoinUser() {
		return joinUser;
	}
	public void setJoinUser(String joinUser) {
		this.joinUser = joinUser;
	}
	
	
}
