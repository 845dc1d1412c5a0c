/*
 * Holds one entry's id, name and state as text, together with its list of SkillCoursewares. The
 * list getter returns the stored reference itself, so it is null until setSkillCoursewaresList
 * runs, and callers share that list rather than receive a copy.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 技能证书小类
 */
public class SkillSmallCertBean implements Serializable {
	private String courseId;
	private String courseName;
	private String state;
	private List<SkillCoursewares> skillCoursewaresList;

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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<SkillCoursewares> getSkillCoursewaresList() {
		return skillCoursewaresList;
	}

	public void setSkillCoursewaresList(List<SkillCoursewares> skillCoursewaresList) {
		this.skillCoursewaresList = skillCoursewaresList;
	}
}
