/*
 * Pairs a course category code with its picture URL; both strings are stored and returned exactly
 * as set, and read null until set.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 课程分类图片
 */
public class CoursePicMap implements Serializable {
	private String code;
	private String pictureUrl;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
}
