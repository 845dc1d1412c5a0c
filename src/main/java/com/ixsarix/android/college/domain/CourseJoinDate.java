/*
 * Serializable bean for one entry of a course study-time tree: course id, name, level and an int
 * date.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 课程学习时长（getJoinDate.do 的 tree）
 */
public class CourseJoinDate implements Serializable {
	private String courseId;
	private String name;
	private String level;
	/**
	 * A primitive int, so it reads 0 until set, never null.
	 */
	private int date;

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

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}
}
