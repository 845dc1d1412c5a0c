/*
 * Holds one joined course package: listing fields like those in HotlList plus collection, join and
 * payment-detail ids and a payment state, so one entry carries both display data and purchase
 * progress. It implements Serializable with only String and double fields.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

public class MyJoinCourseList implements Serializable{

	/**
	 * collectionId 收藏id coursewareId 课程包id coursewareName 课程包名称 file 课程包缩略图
	 * joinUser 加入人数 isPay 是否邦定，0：未邦定，1：邦定，2：购买成功
	 * coursewareCost 购买花费金额 joinId课程包加入流id payDetailId支付明细，如果没有为空
	 * state支付状态，0：未提交，1：提交审核，2：微信支付，3：支付宝支付,4：购买成功,5：由支付明显引起的指定
	 */
	private String collectionId;
	private String coursewareId;
	private String coursewareName;
	private String file;
	private String joinUser;
	private String isPay;
	/**
	 * Cost is a primitive double here, so an unset cost reads as 0.0, the same as a zero cost.
	 */
	private double coursewareCost;
	private String joinId;
	private String payDetailId;
	private String state;

	public String getPayDetailId() {
		return payDetailId;
	}

	public void setPayDetailId(String payDetailId) {
		this.payDetailId = payDetailId;
	}

	/**
	 * state and isPay are both strings, so compare codes with equals, as in
	 * "4".equals(getState()).
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCoursewareId() {
		return coursewareId;
	}

	public void setCoursewareId(String coursewareId) {
		this.coursewareId = coursewareId;
	}

	public String getJoinId() {
		return joinId;
	}

	public void setJoinId(String joinId) {
		this.joinId = joinId;
	}

	public String getCoursewareName() {
		return coursewareName;
	}

	public void setCoursewareName(String coursewareName) {
		this.coursewareName = coursewareName;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getIsPay() {
		return isPay;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	public double getCoursewareCost() {
		return coursewareCost;
	}

	public void setCoursewareCost(double coursewareCost) {
		this.coursewareCost = coursewareCost;
	}

	public String getJoinUser() {
		return joinUser;
	}

	public void setJoinUser(String joinUser) {
		this.joinUser = joinUser;
	}

	public String getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

}
