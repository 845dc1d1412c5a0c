/*
 * Describes a module node for the home page that may hold two child lists, highModel and lowModel,
 * of the same type, so one Model can form a tree of modules. Each node also carries ids, names,
 * ordering values, type codes, sub-entry fields, a meter number and a capacity, all as strings set
 * and read through plain accessors. Being Serializable, serializing one node also writes every
 * child in both lists.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;
import java.util.List;

/** 首页实体类
 *
 */
public class Model implements Serializable {

    //高级
    private List<Model> highModel;

    //初级
    private List<Model> lowModel;

    //主键
    private String modelId;
    //模块名
    private String modelName;
    //父id
    private String parentId;
    //开始时间
    private String beginTime;
    //第一层排序
    private String orderNum;
    //自定顺序
    private String order;
    //二级类型
    private String subDateType;
    //类型
    private String modelType;
    //二级主键
    private String subId;
    //二级名称
    private String subName;
    //跳转名称
    private String subRate;
    //跳转的值
    private String subValue;
    /**
     * isSet is stored and returned as text with no conversion.
     */
    private String isSet;
    //表编号
    private String meterNo;
    /**
     * meterNo and capacity are declared among the accessors rather than with the other fields, but
     * behave the same.
     */
    public String getMeterNo() {
		return meterNo;
	}

	public void setMeterNo(String meterNo) {
		this.meterNo = meterNo;
	}
	//档位
    private String capacity;

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    /**
     * Returns the list itself, null until set, so walking the tree must check each node's lists
     * for null before iterating.
     */
    public List<Model> getHighModel() {
        return highModel;
    }

    public void setHighModel(List<Model> highModel) {
        this.highModel = highModel;
    }

    public List<Model> getLowModel() {
        return lowModel;
    }

    public void setLowModel(List<Model> lowModel) {
        this.lowModel = lowModel;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getIsSet() {
        return isSet;
    }

    public void setIsSet(String isSet) {
        this.isSet = isSet;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * modelType and subDateType are free strings, so callers compare them as text.
     */
    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getSubValue() {
        return subValue;
    }

    public void setSubValue(String subValue) {
        this.subValue = subValue;
    }

    /**
     * orderNum and order are both strings, so sorting on them directly compares text: "10" sorts
     * before "9" unless parsed to numbers first.
     */
    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getSubDateType() {
        return subDateType;
    }

    public void setSubDateType(String subDateType) {
        this.subDateType = subDateType;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getSubRate() {
        return subRate;
    }

    public void setSubRate(String subRate) {
        this.subRate = subRate;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
