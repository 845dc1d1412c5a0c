/*
 * Describes one module of a task as four text fields with plain accessors. isComplete is a String
 * rather than a boolean, and taskId repeats the id of the owning RouteTaskInfo without anything
 * here keeping the two equal.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 巡检模块
 */
public class RouteModel implements Serializable {
	private String taskId;
	private String modelName;
	private String modelType;
	private String isComplete;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getModelType() {
		return modelType;
	}

	public void setModelType(String modelType) {
		this.modelType = modelType;
	}

	public String getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(String isComplete) {
		this.isComplete = isComplete;
	}
}
