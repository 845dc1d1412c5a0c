/*
 * Describes one row of the course learning-time list: course id, name and image, a user count, two
 * money fields and a learning value, all kept as strings behind plain getters and setters.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 课程学习时长列表项
 */
public class CoursrLearningTimeBean implements Serializable {
	private String courseId;
	private String courseName;
	private String courseImg;
	/**
	 * A string, not a number, so sorting or adding counts needs parsing first.
	 */
	private String injoUserCount;
	/**
	 * isMoney and money are separate strings; nothing here keeps them consistent, so a row can
	 * hold a money value while isMoney says otherwise.
	 */
	private String isMoney;
	private String money;
	private String learning;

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

	public String getCourseImg() {
		return courseImg;
	}

	public void setCourseImg(String courseImg) {
		this.courseImg = courseImg;
	}

	public String getInjoUserCount() {
		return injoUserCount;
	}

	public void setInjoUserCount(String injoUserCount) {
		this.injoUserCount = injoUserCount;
	}

	public String getIsMoney() {
		return isMoney;
	}

	public void setIsMoney(String isMoney) {
		this.isMoney = isMoney;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getLearning() {
		return learning;
	}

	public void setLearning(String learning) {
		this.learning = learning;
	}
}
