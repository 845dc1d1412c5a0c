/*
 * Describes one company exam: a test id and name, its course name, a start and end date and a test
 * state, each a plain string.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 企业考试
 */
public class EnterExambean implements Serializable {
	private String testId;
	private String testName;
	private String courseName;
	/**
	 * Dates are kept as raw strings; nothing here parses them or checks that startDate comes
	 * before endDate.
	 */
	private String startDate;
	private String endDate;
	/**
	 * A string, so state checks are text comparisons.
	 */
	private String testState;

	public String getTestId() {
		return testId;
	}

	public void setTestId(String testId) {
		this.testId = testId;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getTestState() {
		return testState;
	}

	public void setTestState(String testState) {
		this.testState = testState;
	}
}
