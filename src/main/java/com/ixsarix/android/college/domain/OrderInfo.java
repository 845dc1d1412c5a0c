/*
 * Carries the data of one work order as a mutable bean: text fields, boxed numbers for
 * coordinates, counts and states, local File handles for three pictures and a video, and lists of
 * paths and coordinates. Every accessor simply reads or assigns its field, with no validation,
 * conversion or derived value, so the object holds exactly what the last setter stored. Some
 * fields are declared next to their accessors rather than at the top, which does not change
 * behaviour.
 */
package com.ixsarix.android.college.domain;

import java.io.File;
import java.util.List;

/**
 * 工单信息
 */
public class OrderInfo {
    private String rateId;
    private String scoreId;
    private String contactTel;
    private String contactUser;
    private String adress;
    private String companyName;
    /**
     * score, distance and rate are plain strings, so any numeric format, range or unit is up to
     * whoever fills and reads them.
     */
    private String score;
    private String distance;
    private String rate;
    private String operState;
    private String problemType;//订单问题类型
    private String releaseDate;//发布订单时间
    /**
     * These are boxed Doubles, so an unset longitude or latitude is null rather than 0.0. Unboxing
     * either into a primitive double without a null check throws NullPointerException.
     */
    private Double orderLong;//订单经度
    private Double orderLat;//订单纬度
    private String orderId;
    private String orderName; //订单名称
    private String orderState; //订单状态
    private Integer orderResult; //订单结果
    private String orderDetailId; //订单详情id
    private String taskContent; //任务内容
    private String orderType; //订单类型
    private String orderPNo;    //订单编号
    private String orderStatus;
    private String productType;//所属产品类型

    /**
     * These are local File handles for up to three pictures and one video. This class only keeps
     * the references and does not open or check any of the files.
     */
    private File picFile1;
    private File picFile2;
    private File picFile3;
    private File videoFile;

    //上门服务单数量
    private Integer orderUserCount;
    /**
     * orderCost is text, so no amount is parsed or rounded here.
     */
    private String orderCost;
    /**
     * These path strings are separate from picFile1 to picFile3. Setting a File does not fill in
     * its path, and setting a path does not fill in the File.
     */
    private String picPath1;
    private String picPath2;
    private String picPath3;
    private String startTime;
    private String endTime;
    private String serviceCustomer;

    /**
     * setFilePathList stores the caller's list as is, so a later change made through either
     * reference shows in both, and a null list stays null.
     */
    private List<String> filePathList;

    /**
     * Returns the boxed Integer as stored. It is null until setOrderUserCount runs, and unboxing
     * that null into an int throws NullPointerException.
     */
    public Integer getOrderUserCount() {
        return orderUserCount;
    }

    public void setOrderUserCount(Integer orderUserCount) {
        this.orderUserCount = orderUserCount;
    }

    /**
     * Declared between accessors, which does not affect behaviour. It is boxed, so it reads as
     * null while unset.
     */
    private Integer projectState;

    public Integer getProjectState() {
        return projectState;
    }

    public void setProjectState(Integer projectState) {
        this.projectState = projectState;
    }

    /**
     * resultState and resultStand are independent strings with no link to orderResult, and each is
     * set only through its own setter.
     */
    private String resultState;
    private String resultStand;

    public Integer getOrderResult() {
        return orderResult;
    }

    public void setOrderResult(Integer orderResult) {
        this.orderResult = orderResult;
    }

    public String getOrderDetailId() {
        return orderDetailId;
    }

    public void setOrderDetailId(String orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public String getOrderPNo() {
        return orderPNo;
    }

    public void setOrderPNo(String orderPNo) {
        this.orderPNo = orderPNo;
    }

    public String getOrderCost() {
        return orderCost;
    }

    public void setOrderCost(String orderCost) {
        this.orderCost = orderCost;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public Double getOrderLong() {
        return orderLong;
    }

    public void setOrderLong(Double orderLong) {
        this.orderLong = orderLong;
    }

    public Double getOrderLat() {
        return orderLat;
    }

    public void setOrderLat(Double orderLat) {
        this.orderLat = orderLat;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOperState() {
        return operState;
    }

    public void setOperState(String operState) {
        this.operState = operState;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContactUser() {
        return contactUser;
    }

    public void setContactUser(String contactUser) {
        this.contactUser = contactUser;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPicPath1() {
        return picPath1;
    }

    public void setPicPath1(String picPath1) {
        this.picPath1 = picPath1;
    }

    public String getPicPath2() {
        return picPath2;
    }

    public void setPicPath2(String picPath2) {
        this.picPath2 = picPath2;
    }

    public String getPicPath3() {
        return picPath3;
    }

    public void setPicPath3(String picPath3) {
        this.picPath3 = picPath3;
    }

    /**
     * orderNo is its own field, distinct from orderId and orderPNo. None of the three is derived
     * from another.
     */
    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    private String orderNo;

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getScoreId() {
        return scoreId;
    }

    public void setScoreId(String scoreId) {
        this.scoreId = scoreId;
    }

    public String getRateId() {
        return rateId;
    }

    public void setRateId(String rateId) {
        this.rateId = rateId;
    }

    /**
     * videoPath and videoFile are separate fields, so a caller that reads both must set each one
     * itself.
     */
    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    private String videoPath;
    private String rateDate;
    private String rateContent;
    /**
     * 处理说明
     */
    private String dealContent;

    /**
     * rateDate is kept as text, so no date format is checked or converted.
     */
    public String getRateDate() {
        return rateDate;
    }

    public void setRateDate(String rateDate) {
        this.rateDate = rateDate;
    }

    public String getRateContent() {
        return rateContent;
    }

    public void setRateContent(String rateContent) {
        this.rateContent = rateContent;
    }

    public String getDealContent() {
        return dealContent;
    }

    public void setDealContent(String dealContent) {
        this.dealContent = dealContent;
    }

    public String getResultState() {
        return resultState;
    }

    public void setResultState(String resultState) {
        this.resultState = resultState;
    }

    public String getResultStand() {
        return resultStand;
    }

    public void setResultStand(String resultStand) {
        this.resultStand = resultStand;
    }

    public File getPicFile1() {
        return picFile1;
    }

    public void setPicFile1(File picFile1) {
        this.picFile1 = picFile1;
    }

    public File getPicFile2() {
        return picFile2;
    }

    public void setPicFile2(File picFile2) {
        this.picFile2 = picFile2;
    }

    public File getPicFile3() {
        return picFile3;
    }

    public void setPicFile3(File picFile3) {
        this.picFile3 = picFile3;
    }

    public File getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(File videoFile) {
        this.videoFile = videoFile;
    }

    /**
     * orderStateName is stored separately from orderState. Setting the state does not update the
     * name, and the bean does not keep the two in step.
     */
    public String getOrderStateName() {
        return orderStateName;
    }

    public void setOrderStateName(String orderStateName) {
        this.orderStateName = orderStateName;
    }

    private String orderStateName;

    /**
     * orderUserState and orderUserStateName follow the same pattern: two independent strings with
     * no mapping between them.
     */
    public String getOrderUserState() {
        return orderUserState;
    }

    public void setOrderUserState(String orderUserState) {
        this.orderUserState = orderUserState;
    }

    private String orderUserState;

    public String getOrderUserStateName() {
        return orderUserStateName;
    }

    public void setOrderUserStateName(String orderUserStateName) {
        this.orderUserStateName = orderUserStateName;
    }

    private String orderUserStateName;

    public List<String> getFilePathList() {
        return filePathList;
    }

    public void setFilePathList(List<String> filePathList) {
        this.filePathList = filePathList;
    }

    public String getServiceCustomer() {
        return serviceCustomer;
    }

    public void setServiceCustomer(String serviceCustomer) {
        this.serviceCustomer = serviceCustomer;
    }

    /**
     * startTime and endTime are strings, so the bean does not check that the start comes before
     * the end.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Like filePathList, elecList is a list of strings stored by reference through its setter.
     */
    private List<String> elecList;

    public String getProblemType() {
        return problemType;
    }

    public void setProblemType(String problemType) {
        this.problemType = problemType;
    }


    public List<String> getElecList() {
        return elecList;
    }

    public void setElecList(List<String> elecList) {
        this.elecList = elecList;
    }

    /**
     * These customer contact fields are independent of contactUser and contactTel. No getter falls
     * back from one pair to the other.
     */
    private String customContactPer;
    private String customContactTel;

    public String getCustomContactPer() {
        return customContactPer;
    }

    public void setCustomContactPer(String customContactPer) {
        this.customContactPer = customContactPer;
    }

    public String getCustomContactTel() {
        return customContactTel;
    }

    public void setCustomContactTel(String customContactTel) {
        this.customContactTel = customContactTel;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this order's list. It is
     * null until setLatList runs.
     */
    public List<LatLong> getLatList() {
        return latList;
    }

    public void setLatList(List<LatLong> latList) {
        this.latList = latList;
    }

    private List<LatLong> latList;
}
