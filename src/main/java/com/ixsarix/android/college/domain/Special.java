package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 首页专项培训
 */
public class Special implements Serializable {
	private String courseId;
	private String name;
	private String file;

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

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
