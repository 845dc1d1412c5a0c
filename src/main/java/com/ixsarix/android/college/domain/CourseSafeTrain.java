/*
 * Carries one safety-training course: an id, a name, an int onlineTestSet and a boolean back flag,
 * each reached through a plain getter and setter.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 安全培训课程
 */
public class CourseSafeTrain implements Serializable {
	private String courseId;
	private String name;
	/**
	 * Primitive fields default to 0 and false, so a value the source never set cannot be told
	 * apart from an explicit 0 or false.
	 */
	private int onlineTestSet;
	private boolean back;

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

	public int getOnlineTestSet() {
		return onlineTestSet;
	}

	public void setOnlineTestSet(int onlineTestSet) {
		this.onlineTestSet = onlineTestSet;
	}

	public boolean isBack() {
		return back;
	}

	public void setBack(boolean back) {
		this.back = back;
	}
}
