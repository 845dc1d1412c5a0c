/*
 * Holds a course id and name together with its list of children nodes. getChildrenList returns the
 * stored list itself, which is null until setChildrenList is called.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 考试课程大类及其子课程
 */
public class TestCoursewareInfo implements Serializable {
	private String courseId;
	private String name;
	private List<children> childrenList;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<children> getChildrenList() {
		return childrenList;
	}

	public void setChildrenList(List<children> childrenList) {
		this.childrenList = childrenList;
	}
}
