/*
 * Holds one task's header data as eight text fields plus the list of RouteModel entries under it.
 * The accessors only store and return references: getModelList returns the list itself, which is
 * null until set, and changes made through it affect this object.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 巡检任务
 */
public class RouteTaskInfo implements Serializable {
	/**
	 * Each RouteModel in modelList carries its own taskId; nothing here checks that they match
	 * this one.
	 */
	private String taskId;
	private String taskDate;
	private String taskUser;
	private String userName;
	private String userPhone;
	private String companyId;
	private String companyName;
	/**
	 * A String flag spelled isCompate, and its accessor names follow that spelling; RouteModel's
	 * counterpart is isComplete.
	 */
	private String isCompate;
	private List<RouteModel> modelList;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskDate() {
		return taskDate;
	}

	public void setTaskDate(String taskDate) {
		this.taskDate = taskDate;
	}

	public String getTaskUser() {
		return taskUser;
	}

	public void setTaskUser(String taskUser) {
		this.taskUser = taskUser;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getIsCompate() {
		return isCompate;
	}

	public void setIsCompate(String isCompate) {
		this.isCompate = isCompate;
	}

	public List<RouteModel> getModelList() {
		return modelList;
	}

	public void setModelList(List<RouteModel> modelList) {
		this.modelList = modelList;
	}
}
