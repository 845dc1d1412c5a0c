/*
 * Holds one courseware entry for a list: name, id, file, join count, pay status and cost, all as
 * strings read and written through plain accessors.
 */
package com.ixsarix.android.college.domain;

public class HotlList {

	private String coursewareName;//课程包名字
	private String coursewareId;//课程id
	private String file;
	private String joinUser;
	private String isPay;//是否邦定，0：未邦定，1：邦定，2：购买成功
	/**
	 * Cost stays a string here, so callers must parse it before any arithmetic; MyJoinCourseList
	 * keeps its coursewareCost as a double instead.
	 */
	private String coursewareCost;//购买花费金额
	public String getCoursewareName() {
		return coursewareName;
	}
	public void setCoursewareName(String coursewareName) {
		this.coursewareName = coursewareName;
	}
	public String getCoursewareId() {
		return coursewareId;
	}
	public void setCoursewareId(String coursewareId) {
		this.coursewareId = coursewareId;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public String getJoinUser() {
		return joinUser;
	}
	public void setJoinUser(String joinUser) {
		this.joinUser = joinUser;
	}
	public String getIsPay() {
		return isPay;
	}
	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}
	public String getCoursewareCost() {
		return coursewareCost;
	}
	public void setCoursewareCost(String coursewareCost) {
		this.coursewareCost = coursewareCost;
	}

}
