package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 首页公开课
 */
public class Overt implements Serializable {
	private String courseId;
	private String midCourseid;
	private String name;
	private String file;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getMidCourseid() {
		return midCourseid;
	}

	public void setMidCourseid(String midCourseid) {
		this.midCourseid = midCourseid;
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
