/*
 * Represents one activity entry that can be built empty or straight from a fastjson JSONObject,
 * and is Serializable so it can be passed as one object. After construction, every field can be
 * changed freely through its setter.
 */
package com.ixsarix.android.college.domain;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class ElecActivity implements Serializable {

	private String activityId;
	
	private String title;
	
	private String file1;
	
	private String file2;
	
	private String contentHtml;
	
	private String releaseDate;
	
	private boolean pop;
	/**
	 * 创建一个新的实例 ElecActivity.
	 *
	 */
	public ElecActivity() {
		super();
	}
	/**
	 * 创建一个新的实例 ElecActivity.
	 *
	 * @param json
	 */
	public ElecActivity(JSONObject json) {
		super();
		// Maps JSON keys onto fields and renames fileOne, fileTwo and isPop. A missing string key
		// leaves its field null, and a null json makes this constructor throw
		// NullPointerException.
		activityId = json.getString("activityId");
		title = json.getString("title");
		file1 = json.getString("fileOne");
		file2 = json.getString("fileTwo");
		contentHtml = json.getString("contentHtml");
		releaseDate = json.getString("releaseDate");
		// getIntValue yields 0 for an absent key, so pop is true only when isPop is exactly 1. For
		// example, 1 gives true, while 0, 2 or a missing key all give false.
		pop = json.getIntValue("isPop") == 1;
	}
	

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFile1() {
		return file1;
	}

	public void setFile1(String file1) {
		this.file1 = file1;
	}

	public String getFile2() {
		return file2;
	}

	public void setFile2(String file2) {
		this.file2 = file2;
	}

	public String getContentHtml() {
		return contentHtml;
	}

	public void setContentHtml(String contentHtml) {
		this.contentHtml = contentHtml;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public boolean isPop() {
		return pop;
	}

	public void setPop(boolean pop) {
		this.pop = pop;
	}

}
