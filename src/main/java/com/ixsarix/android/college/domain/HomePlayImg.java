/*
 * Describes one home-page carousel image: activity type, courseware id, HTML content, title and a
 * file string; MsgList extends it, so any field change here also changes MsgList.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class HomePlayImg implements Serializable {
	private String activityType;
	private String coursewareId;
	/**
	 * Raw HTML kept as one string; this class neither parses nor escapes it.
	 */
	private String contentHtml;
	private String title;
	private String fileOne;

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getCoursewareId() {
		return coursewareId;
	}

	public void setCoursewareId(String coursewareId) {
		this.coursewareId = coursewareId;
	}

	public String getContentHtml() {
		return contentHtml;
	}

	public void setContentHtml(String contentHtml) {
		this.contentHtml = contentHtml;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFileOne() {
		return fileOne;
	}

	public void setFileOne(String fileOne) {
		this.fileOne = fileOne;
	}
}
