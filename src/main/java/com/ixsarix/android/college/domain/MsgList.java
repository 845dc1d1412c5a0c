/*
 * Inherits every HomePlayImg field and accessor, so a change there changes this type; releaseDate
 * stays an unparsed string.
 */
package com.ixsarix.android.college.domain;

/**
 * 消息（getAppMessageList.do 的 activitys）：首页轮播图的字段加发布日期。
 */
public class MsgList extends HomePlayImg {
	private String releaseDate;

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}
}
