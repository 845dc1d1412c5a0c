/*
 * Models one piece of equipment as a node in a hierarchy. Each node has an id, an optional
 * parentId and its own equList of child EquipmentInfo nodes, so a tree can be expressed either by
 * parent ids or by nesting. It also carries descriptive strings, three local photo files,
 * coordinates, task and company ids, flags kept as strings, and a list of EquModelItem entries.
 * Nothing is validated, and parentId, isHaveChild and equList are set independently, so this class
 * does not keep them consistent.
 */
package com.ixsarix.android.college.domain;

import java.io.File;
import java.util.List;

public class EquipmentInfo {
	
	/**
	 * Boxed Long that is null until set, so unboxing it into a long throws.
	 */
	private Long equipmentId;
	
	private String equipmentName;
	
	private String equipmentType;//设备型号
	
	private String equipmentContent;//设备异常描述
	
	private String equipmentLastTime;//上次检修时间
	
	private String maintenanceRecord;//检修记录
	
	/**
	 * Three fixed photo slots rather than a list; any slot left unused stays null.
	 */
	private File photo1;
	
	private File photo2;
	
	private File photo3;
	
	/**
	 * Refers to the parent only by id: the parent object is not held here, and nothing checks that
	 * the id exists.
	 */
	private Long parentId;
	
	/**
	 * lat and lng are boxed Doubles with separate setters, so either one can be null while the
	 * other is set.
	 */
	private Double lat;//纬度
	
	/**
	 * Kept apart from equList, so this value can disagree with whether equList is actually null or
	 * empty.
	 */
	private Integer isHaveChild;
	
	private Double lng;//经度
	
	/**
	 * The only primitive flag here, false by default. The isChecked/setChecked pair gives a bean
	 * property named checked.
	 */
	private boolean isChecked;
	
	private String modelType;
	
	private String taskId;
	
	private String companyId;
	
	/**
	 * isComplate and isCouldDo are Strings, so callers compare their text rather than test a
	 * boolean.
	 */
	private String isComplate;//是否巡检完成
	
	private String isCouldDo;//巡检是否可以直接提交
	
	/**
	 * Child nodes of this equipment, stored without copying, so edits made through getEquList
	 * change this node's children.
	 */
	private List<EquipmentInfo> equList;

    private List<EquModelItem> equItem;
    
    /**
     * Boxed Integer that is null until set; this class does not interpret its values.
     */
    private Integer dataType;


    private String equipmentNo;
    /**
     * Because eqSort is a String, it orders as text if it is used for sorting: "10" sorts before
     * "9".
     */
    private String eqSort;

	public Long getEquipmentId() {
		return equipmentId;
	}

	public void setEquipmentId(Long equipmentId) {
		this.equipmentId = equipmentId;
	}

	public String getEquipmentName() {
		return equipmentName;
	}

	public void setEquipmentName(String equipmentName) {
		this.equipmentName = equipmentName;
	}

	public String getEquipmentType() {
		return equipmentType;
	}

	public void setEquipmentType(String equipmentType) {
		this.equipmentType = equipmentType;
	}

	public String getEquipmentContent() {
		return equipmentContent;
	}

	public void setEquipmentContent(String equipmentContent) {
		this.equipmentContent = equipmentContent;
	}

	public String getEquipmentLastTime() {
		return equipmentLastTime;
	}

	public void setEquipmentLastTime(String equipmentLastTime) {
		this.equipmentLastTime = equipmentLastTime;
	}

	public String getMaintenanceRecord() {
		return maintenanceRecord;
	}

	public void setMaintenanceRecord(String maintenanceRecord) {
		this.maintenanceRecord = maintenanceRecord;
	}

	public File getPhoto1() {
		return photo1;
	}

	public void setPhoto1(File photo1) {
		this.photo1 = photo1;
	}

	public File getPhoto2() {
		return photo2;
	}

	public void setPhoto2(File photo2) {
		this.photo2 = photo2;
	}

	public File getPhoto3() {
		return photo3;
	}

	public void setPhoto3(File photo3) {
		this.photo3 = photo3;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Integer getIsHaveChild() {
		return isHaveChild;
	}

	public void setIsHaveChild(Integer isHaveChild) {
		this.isHaveChild = isHaveChild;
	}

	public Integer getDataType() {
		return dataType;
	}

	public void setDataType(Integer dataType) {
		this.dataType = dataType;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getModelType() {
		return modelType;
	}

	public void setModelType(String modelType) {
		this.modelType = modelType;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getIsComplate() {
		return isComplate;
	}

	public void setIsComplate(String isComplate) {
		this.isComplate = isComplate;
	}

	public String getIsCouldDo() {
		return isCouldDo;
	}

	public void setIsCouldDo(String isCouldDo) {
		this.isCouldDo = isCouldDo;
	}

	public List<EquipmentInfo> getEquList() {
		return equList;
	}

	public void setEquList(List<EquipmentInfo> equList) {
		this.equList = equList;
	}

	public List<EquModelItem> getEquItem() {
		return equItem;
	}

	public void setEquItem(List<EquModelItem> equItem) {
		this.equItem = equItem;
	}

	public String getEquipmentNo() {
		return equipmentNo;
	}

	public void setEquipmentNo(String equipmentNo) {
		this.equipmentNo = equipmentNo;
	}

	public String getEqSort() {
		return eqSort;
	}

	public void setEqSort(String eqSort) {
		this.eqSort = eqSort;
	}
	
}
