/*
 * Ties an organization, by orgId and display name, to one course, by courseId and courseName, as
 * four plain strings.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 机构
 */
public class Jigou implements Serializable {
	private String orgId;
	private String orgDisName;
	/**
	 * Nothing here checks the course fields against any course list.
	 */
	private String courseId;
	private String courseName;

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgDisName() {
		return orgDisName;
	}

	public void setOrgDisName(String orgDisName) {
		this.orgDisName = orgDisName;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
}
