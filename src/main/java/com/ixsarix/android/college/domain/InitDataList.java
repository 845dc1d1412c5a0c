/*
 * Wraps a single list of HomePlayImg items, stored and returned by reference and null until set.
 */
package com.ixsarix.android.college.domain;

import java.util.List;

/**
 *	首页轮播图实体 
 * */
public class InitDataList {

	//首页轮播图
	private List<HomePlayImg> homePlayList;

	public List<HomePlayImg> getHomePlayList() {
		return homePlayList;
	}

	public void setHomePlayList(List<HomePlayImg> homePlayList) {
		this.homePlayList = homePlayList;
	}

}
