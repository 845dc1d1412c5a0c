/*
 * Describes a course category: its id, name, pass flag and level, and a list of children entries
 * beneath it.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 课程分类及其子课程
 */
public class KechengBean implements Serializable {
	private String courseId;
	private String name;
	/**
	 * A string flag, so pass checks are text comparisons.
	 */
	private String isPass;
	private String level;
	/**
	 * Element type is the class named children; the getter returns the held list itself, not a
	 * copy.
	 */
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

	public String getIsPass() {
		return isPass;
	}

	public void setIsPass(String isPass) {
		this.isPass = isPass;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public List<children> getChildrenList() {
		return childrenList;
	}

	public void setChildrenList(List<children> childrenList) {
		this.childrenList = childrenList;
	}
}
