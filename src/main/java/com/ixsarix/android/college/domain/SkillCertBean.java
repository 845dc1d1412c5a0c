/*
 * Holds one entry as four text fields: id, name, icon and state. state is a String with no allowed
 * values defined here, and every field stays null until its setter runs.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 技能证书
 */
public class SkillCertBean implements Serializable {
	private String courseId;
	private String name;
	private String icon;
	private String state;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
