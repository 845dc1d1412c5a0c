/*
 * Groups a named chapter with its list of Interactive items and a choose flag.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 互动章节
 */
public class InteractiveChapter implements Serializable {
	private String chapterName;
	/**
	 * Accessors are named getvList and setvList, with a lowercase v after get and set.
	 */
	private List<Interactive> vList;
	/**
	 * Defaults to false and is changed only through setChoose.
	 */
	private boolean choose;

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public List<Interactive> getvList() {
		return vList;
	}

	public void setvList(List<Interactive> vList) {
		this.vList = vList;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
