/*
 * Maps a two-column table named SafeAreaDB through xUtils annotations, with id as its id column.
 */
package com.ixsarix.android.college.domain;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 安全区域实体类
 */
@Table(name = "SafeAreaDB")
public class SafeAreaDB {

	@Column(name = "id", isId = true)
	private String id;

	@Column(name = "safeName")
	private String safeName;

	public SafeAreaDB() {
	}

	public SafeAreaDB(String id, String safeName) {
		super();
		this.id = id;
		this.safeName = safeName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSafeName() {
		return safeName;
	}

	public void setSafeName(String safeName) {
		this.safeName = safeName;
	}

	@Override
	public String toString() {
		// For id "a" and safeName "b" the result is [id=a safeName=b], and a null field prints as
		// null.
		String str = "[id=" + id + " safeName="
				+ safeName + "]";
		return str;
	}
}
