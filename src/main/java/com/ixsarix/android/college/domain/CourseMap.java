/*
 * Holds one enrolled course as a plain serializable bean: an id, a name, a date count and two cost
 * fields, each read and written only through its own getter and setter.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 报名课程（courseMap）
 */
public class CourseMap implements Serializable {
	private String courseId;
	private String courseName;
	/**
	 * A primitive int, so it reads 0 until set, while the string fields read null.
	 */
	private int dateCount;
	/**
	 * Both costs are strings, so any sum or comparison needs parsing first; this class parses
	 * nothing.
	 */
	private String payCost;
	private String discountCost;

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

	public int getDateCount() {
		return dateCount;
	}

	public void setDateCount(int dateCount) {
		this.dateCount = dateCount;
	}

	public String getPayCost() {
		return payCost;
	}

	public void setPayCost(String payCost) {
		this.payCost = payCost;
	}

	public String getDiscountCost() {
		return discountCost;
	}

	public void setDiscountCost(String discountCost) {
		this.discountCost = discountCost;
	}
}
