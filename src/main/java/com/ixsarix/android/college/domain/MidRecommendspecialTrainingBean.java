/*
 * Holds a recommended special-training category with its course id, name and test type, plus the
 * list of RecommendspecialTrainingBean items under it.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐专项培训中类及其课件
 */
public class MidRecommendspecialTrainingBean implements Serializable {
	private String courseId;
	private String name;
	/**
	 * A primitive int, so an unset test type reads 0.
	 */
	private int testType;
	/**
	 * The getter returns the stored list itself, so edits to it change this bean.
	 */
	private List<RecommendspecialTrainingBean> recommendspecialTrainingBeanList;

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

	public int getTestType() {
		return testType;
	}

	public void setTestType(int testType) {
		this.testType = testType;
	}

	public List<RecommendspecialTrainingBean> getRecommendspecialTrainingBeanList() {
		return recommendspecialTrainingBeanList;
	}

	public void setRecommendspecialTrainingBeanList(List<RecommendspecialTrainingBean> recommendspecialTrainingBeanList) {
		this.recommendspecialTrainingBeanList = recommendspecialTrainingBeanList;
	}
}
