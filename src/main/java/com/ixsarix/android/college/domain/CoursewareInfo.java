/*
 * Carries a full courseware record: descriptive strings, flags kept as strings, a BigDecimal cost,
 * the owning course's id and name, payment and join identifiers, and three int counters. It is
 * Serializable, and every setter replaces exactly one field. The String and BigDecimal fields
 * start null, but the int fields start at 0, so a real zero cannot be told apart from a value that
 * was never set.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;
import java.math.BigDecimal;

public class CoursewareInfo implements Serializable {
   private String coursewareId;
   private String coursewareName;
   private String coursewareType;
   private String file;
   private String isPay;//是否支付
   private String coursewareSynopsis;
   private String coursewareCrowd;
   private String agency;
   /**
    * isPay, isCollection and isJoin are Strings rather than booleans, so callers compare their
    * text. A null value means it was never filled in.
    */
   private String isCollection;
   private String isJoin;
   /**
    * Exact decimal cost. Compare with compareTo and not equals: BigDecimal equals also checks
    * scale, so 1.0 and 1.00 are unequal under equals, while compareTo returns 0 for them.
    */
   private BigDecimal coursewareCost;
   private String data;
   private String joinUser;//参与人
   /**
    * dateCount, timeCoefficient and verifyTimes are primitive int, so they can never be null and
    * read 0 until set.
    */
   private int dateCount;
   private int timeCoefficient;
   /**
    * courseId and courseName link this courseware to a course. Both are Strings, and nothing here
    * checks that they belong together.
    */
   private String courseName;
   private String courseId;
   /**
    * payDetailNo, state and joinid are plain strings set from outside, and none of them is derived
    * from another field here.
    */
   private String payDetailNo;
   private String state;
   private String joinid;
   private int verifyTimes;

	public int getVerifyTimes() {
		return verifyTimes;
	}

	public void setVerifyTimes(int verifyTimes) {
		this.verifyTimes = verifyTimes;
	}

	public String getJoinid() {
		return joinid;
	}

	public void setJoinid(String joinid) {
		this.joinid = joinid;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPayDetailNo() {
		return payDetailNo;
	}

	public void setPayDetailNo(String payDetailNo) {
		this.payDetailNo = payDetailNo;
	}


	public String getJoinUser() {
		return joinUser;
	}
	public void setJoinUser(String joinUser) {
		this.joinUser = joinUser;
	}
	
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public BigDecimal getCoursewareCost() {
		return coursewareCost;
	}
	public void setCoursewareCost(BigDecimal coursewareCost) {
		this.coursewareCost = coursewareCost;
	}
	public String getIsJoin() {
		return isJoin;
	}
	public void setIsJoin(String isJoin) {
		this.isJoin = isJoin;
	}
	public String getIsCollection() {
		return isCollection;
	}
	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}
	public String getAgency() {
		return agency;
	}
	public void setAgency(String agency) {
		this.agency = agency;
	}
	
	public String getCoursewareCrowd() {
		return coursewareCrowd;
	}
	public void setCoursewareCrowd(String coursewareCrowd) {
		this.coursewareCrowd = coursewareCrowd;
	}
	public String getCoursewareSynopsis() {
		return coursewareSynopsis;
	}
	public void setCoursewareSynopsis(String coursewareSynopsis) {
		this.coursewareSynopsis = coursewareSynopsis;
	}
	public String getIsPay() {
		return isPay;
	}
	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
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
	public String getCoursewareType() {
		return coursewareType;
	}
	public void setCoursewareType(String coursewareType) {
		this.coursewareType = coursewareType;
	}
	public int getDateCount() {
		return dateCount;
	}
	public void setDateCount(int dateCount) {
		this.dateCount = dateCount;
	}
	public int getTimeCoefficient() {
		return timeCoefficient;
	}
	public void setTimeCoefficient(int timeCoefficient) {
		this.timeCoefficient = timeCoefficient;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
   
   
   
}
