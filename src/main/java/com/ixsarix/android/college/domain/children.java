/*
 * Holds one tree node's data as text fields plus an int dateCount, with plain accessors and no
 * checks.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 课程树的子节点（课程、分类），getCoursewareTree.do / getTestCourseInfo.do 的 tree/children
 */
public class children implements Serializable {
	private String courseId;
	private String name;
	private String level;
	/**
	 * isPass, isTest and isExam are Strings rather than booleans; this class defines no allowed
	 * values for them.
	 */
	private String isPass;
	private String isTest;
	private String isExam;
	/**
	 * A primitive int, so an unset node reports 0 rather than null; RecordMap keeps a field of the
	 * same name as a String.
	 */
	private int dateCount;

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

	public String getIsPass() {
		return isPass;
	}

	public void setIsPass(String isPass) {
		this.isPass = isPass;
	}

	public String getIsTest() {
		return isTest;
	}

	public void setIsTest(String isTest) {
		this.isTest = isTest;
	}

	public String getIsExam() {
		return isExam;
	}

	public void setIsExam(String isExam) {
		this.isExam = isExam;
	}

	public int getDateCount() {
		return dateCount;
	}

	public void setDateCount(int dateCount) {
		this.dateCount = dateCount;
	}
}
