/*
 * Mutable data holder for one record of identifiers, hardware and terrain labels, line references
 * and a coordinate pair, with a plain getter and setter per field. No field is validated,
 * defaulted or derived from another, so each value reads back exactly as last set. Every field is
 * a reference type, so each one is null until it is set.
 */
package com.ixsarix.android.college.domain;

/**
 * 杆塔实体类
 */

public class Tower {

	/**
	 * Boxed, so an id that was never set comes back as null, and unboxing it to a primitive long
	 * throws in that case.
	 */
	private Long towerId;//主键ID
	
	private String towerCode;//杆塔编号
	
	/**
	 * A numeric code kept apart from towerTypeName; the two have separate setters, and nothing
	 * here keeps them consistent.
	 */
	private Short towerType;//杆塔类型
	
	private String ins;//绝缘子
	
	private String bunchBig;//导线
	
	private String bunchLite;//地线
	
	private String terrain;//地形
	
	/**
	 * An Integer flag, whereas isFinish is held as a String, so callers must compare each in its
	 * own type.
	 */
	private Integer isInput;//是否是脱机杆塔
	
	private String lineName;
	
	private String isFinish;
	
	/**
	 * Latitude and longitude are separate boxed values with no range check; either can be null
	 * while the other is set.
	 */
	private Double lat;//纬度
	
	private Double lng;//经度
	
	private String contentId;
	
	private String elecId;
	
	private String towerNo;
	
	private String towerTypeName;
	
	/**
	 * Stored and returned as one String exactly as given; nothing here splits it into separate
	 * ids.
	 */
	private String lineIds;

	public String getLineIds() {
		return lineIds;
	}

	public void setLineIds(String lineIds) {
		this.lineIds = lineIds;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public Long getTowerId() {
		return towerId;
	}

	public void setTowerId(Long towerId) {
		this.towerId = towerId;
	}

	public String getTowerCode() {
		return towerCode;
	}

	public void setTowerCode(String towerCode) {
		this.towerCode = towerCode;
	}

	public Short getTowerType() {
		return towerType;
	}

	public void setTowerType(Short towerType) {
		this.towerType = towerType;
	}

	public String getIns() {
		return ins;
	}

	public void setIns(String ins) {
		this.ins = ins;
	}

	public String getBunchBig() {
		return bunchBig;
	}

	public void setBunchBig(String bunchBig) {
		this.bunchBig = bunchBig;
	}

	public String getBunchLite() {
		return bunchLite;
	}

	public void setBunchLite(String bunchLite) {
		this.bunchLite = bunchLite;
	}

	public String getTerrain() {
		return terrain;
	}

	public void setTerrain(String terrain) {
		this.terrain = terrain;
	}

	public Integer getIsInput() {
		return isInput;
	}

	public void setIsInput(Integer isInput) {
		this.isInput = isInput;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getIsFinish() {
		return isFinish;
	}

	public void setIsFinish(String isFinish) {
		this.isFinish = isFinish;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public String getElecId() {
		return elecId;
	}

	public void setElecId(String elecId) {
		this.elecId = elecId;
	}

	public String getTowerNo() {
		return towerNo;
	}

	public void setTowerNo(String towerNo) {
		this.towerNo = towerNo;
	}

	public String getTowerTypeName() {
		return towerTypeName;
	}

	public void setTowerTypeName(String towerTypeName) {
		this.towerTypeName = towerTypeName;
	}

}
