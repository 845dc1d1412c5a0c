/*
 * Maps one exam record to the xUtils database table Exambean, with each public field tied to a
 * column of the same name. Fields are public and also wrapped by getters and setters, so both
 * routes read and write the same state.
 */
package com.ixsarix.android.college.domain;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Exambean")
public class Exambean {

	@Column(name = "exameId")
	public String exameId;
	@Column(name = "courseName")
	public String courseName;
	@Column(name = "baseValue")
	public double baseValue;
	@Column(name = "createDate")
	public String createDate;
	@Column(name = "sessionSetId")
	public String sessionSetId;

	public String getSessionSetId() {
		return sessionSetId;
	}

	public void setSessionSetId(String sessionSetId) {
		this.sessionSetId = sessionSetId;
	}

	public String getSessionName() {
		return sessionName;
	}

	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}

	@Column(name = "sessionName")
	public String sessionName;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * The userid column is marked as the table id, so the user id, not exameId, identifies a
	 * stored row.
	 */
	@Column(name = "userid", isId = true)
	public String userid;

	/**
	 * Leaves every field at its default: null strings and 0.0 for baseValue.
	 */
	public Exambean() {
	}

	/**
	 * Fills five fields; baseValue stays 0.0 and createDate stays null until their setters run.
	 */
	public Exambean(String exameId, String courseName, String userid, String sessionSetId, String sessionName) {
		this.exameId = exameId;
		this.courseName = courseName;
		this.userid = userid;
		this.sessionSetId = sessionSetId;
		this.sessionName = sessionName;
	}

	public String getExameId() {
		return exameId;
	}

	public void setExameId(String exameId) {
		this.exameId = exameId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public double getBaseValue() {
		return baseValue;
	}

	public void setBaseValue(double baseValue) {
		this.baseValue = baseValue;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	/**
	 * Prints five fields and leaves out baseValue and createDate.
	 */
	public String toString() {
		return "[exameId=" + exameId + " courseName=" + courseName + " userid=" + userid + " sessionSetId=" + sessionSetId + " sessionName=" + sessionName + " ]";
	}
}
