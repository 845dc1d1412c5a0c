/*
 * Describes one exam plan: site name, training start time, manager, phone and a number, each a
 * plain string.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 考试计划
 */
public class ExamPlanbean implements Serializable {
	private String siteName;
	private String trainStarttime;
	private String manager;
	/**
	 * Kept as a string, so leading zeros and separators survive unchanged.
	 */
	private String phone;
	/**
	 * A string, so any arithmetic on it needs parsing by the caller.
	 */
	private String number;

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getTrainStarttime() {
		return trainStarttime;
	}

	public void setTrainStarttime(String trainStarttime) {
		this.trainStarttime = trainStarttime;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
