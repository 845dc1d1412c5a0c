/*
 * Holds one course with the list of Jigou entries that belong to it.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 机构所属课程
 */
public class JigouMid implements Serializable {
	private String courseId;
	private String courseName;
	/**
	 * Each Jigou also carries its own courseId; nothing here keeps those equal to this bean's
	 * courseId.
	 */
	private List<Jigou> jigouMidList;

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

	public List<Jigou> getJigouMidList() {
		return jigouMidList;
	}

	public void setJigouMidList(List<Jigou> jigouMidList) {
		this.jigouMidList = jigouMidList;
	}
}
