/*
 * Holds a chapter name, its list of Viedo entries and a selection flag.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 视频章节
 */
public class ViedoChapter implements Serializable {
	private String chapterName;
	private List<Viedo> vList;
	/**
	 * A primitive, so it starts false and is never null. The list accessors are named getvList and
	 * setvList.
	 */
	private boolean choose;

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public List<Viedo> getvList() {
		return vList;
	}

	public void setvList(List<Viedo> vList) {
		this.vList = vList;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
