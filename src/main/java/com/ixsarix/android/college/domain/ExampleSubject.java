/*
 * Carries one exam question, with its stem, options, answers, scores, images and discussion,
 * together with per-question view state such as the user's answer and the checked and show-answer
 * flags. Fields are plain strings, Booleans or references set through setters, and only getRemark
 * changes a value on the way out. It implements Serializable, so serializing a question also
 * writes the Discuss object and option-image map it holds, which must then be serializable as
 * well.
 */
package com.ixsarix.android.college.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/** 题目实体
 */
public class ExampleSubject implements Serializable {
    //维修站更新试题 解析
    private String remark;
    //维修站更新试题 试题ID
    private String testId;
    //试题序号
    private String testOrder;
    //试题分数
    private String testValue;
    //题号
    private String testNo;
    //答案
    private String userAnswer;
    //是否选中
    private Boolean isChecked;
    //是否展示答案解析
    private Boolean isShowAnswer;
    //试题类别 判断题 选择题 等
    private String testType;
    //题号
    private String testNum;
    //试题ID
    private String paperId;
    //试题Id
    private String baseId;
    /**
     * Stem text; its image is held apart in testStemImg.
     */
    private String testStem;
    //题目
    private String testOptions;
    //正确答案
    private String testAnswer;
    //讨论
    private Discuss discuss;
    //题目描述图片
    private String testStemImg;
    //选项图片
    private Map<String, String> testOptionsImg;

    /**
     * Returns a null or empty remark unchanged and otherwise prefixes the label 正解：, so a stored
     * "B" reads back as "正解：B"; passing that result back into setRemark would store it again and
     * give "正解：正解：B".
     */
    public String getRemark() {
        return TextUtils.isEmpty(remark) ? remark : "正解：" + remark;
    }

    /**
     * Stores the text without the label; the label is only added when reading.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getTestOrder() {
        return testOrder;
    }

    public void setTestOrder(String testOrder) {
        this.testOrder = testOrder;
    }

    public String getTestNum() {
        return testNum;
    }

    public void setTestNum(String testNum) {
        this.testNum = testNum;
    }

    public String getTestValue() {
        return testValue;
    }

    public void setTestValue(String testValue) {
        this.testValue = testValue;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    /**
     * Both flags are Boolean wrappers left null until set, so unboxing them into a boolean before
     * a setter runs throws NullPointerException.
     */
    public Boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }

    public Boolean getIsShowAnswer() {
        return isShowAnswer;
    }

    public void setIsShowAnswer(Boolean isShowAnswer) {
        this.isShowAnswer = isShowAnswer;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestNo() {
        return testNo;
    }

    public void setTestNo(String testNo) {
        this.testNo = testNo;
    }

    public String getTestStem() {
        return testStem;
    }

    public void setTestStem(String testStem) {
        this.testStem = testStem;
    }

    public String getTestOptions() {
        return testOptions;
    }

    public void setTestOptions(String testOptions) {
        this.testOptions = testOptions;
    }

    public String getTestAnswer() {
        return testAnswer;
    }

    public void setTestAnswer(String testAnswer) {
        this.testAnswer = testAnswer;
    }

    public String getTestStemImg() {
        return testStemImg;
    }

    public void setTestStemImg(String testStemImg) {
        this.testStemImg = testStemImg;
    }

    /**
     * Returns the stored map itself, so changes through the result show up in this object.
     */
    public Map<String, String> getTestOptionsImg() {
        return testOptionsImg;
    }

    public void setTestOptionsImg(Map<String, String> testOptionsImg) {
        this.testOptionsImg = testOptionsImg;
    }

    public Discuss getDiscuss() {
        return discuss;
    }

    public void setDiscuss(Discuss discuss) {
        this.discuss = discuss;
    }
}
