/*
 * Holds four text fields for one course: id, name, level and date. All are Strings that are set
 * and read as is, so any numeric content has to be parsed wherever it is used.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 课程的学时（分钟数字符串）
 */
public class TeacherTime implements Serializable {
	private String courseId;
	private String name;
	private String level;
	private String date;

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

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
