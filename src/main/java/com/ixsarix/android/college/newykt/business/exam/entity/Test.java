/*
 * Holds the data of one test item (stem, options, testAnswer and paperAnswer, plus ids, counters
 * and flags) as a mutable bean with no logic of its own. An instance is filled either all at once
 * through the long constructor, or field by field through the setters after the no-argument
 * constructor. Getters return the stored values unchanged. The two int fields start at 0, and
 * every object field starts as null until it is set.
 */
package com.ixsarix.android.college.newykt.business.exam.entity;

public class Test {
    /**
     * These six values are all Strings, including downCount and upCount, so a caller must parse
     * them before doing any arithmetic; TestCommentVo keeps its counts as Integer instead.
     */
    private String exercisesId,courseId,planId,downCount,upCount,likeType;

    /**
     * Boxed Long, so an item built with the no-argument constructor has a null id until setId is
     * called.
     */
    private Long id;
    /**
     * Primitive fields cannot be null and read 0 when never assigned, so 0 cannot be told apart
     * from "not set".
     */
    private int testType;
    private int answerStatus;
    private String remark;
    private String testAnswer;
    private String testId;
    private String paperAnswer;//考试答案
    private String testOptions;
    private String testStem;
    private String isValid;
    private String testBatchId;//考试记录的id
    private String errorTestId;//错误试题id(表示此题错误)
    /**
     * These three are boxed Integers and may be null; unboxing a null one into an int, for example
     * int n = getErrorCount(), throws NullPointerException.
     */
    private Integer errorCount;
    private Integer testNo;//题目编号
    private Integer isCollect;

    /**
     * Parameter order differs from field order: testType comes seventh, after testStem, and
     * answerStatus eleventh. Many String parameters sit next to each other, so swapped arguments
     * still compile; check each position against this list when adding or reordering fields.
     */
    public Test(Long id, String remark, String testAnswer, String testId, String testOptions, String testStem, int testType, String paperAnswer, String isValid, String testBatchId, int answerStatus, String errorTestId, Integer errorCount, Integer testNo,String exercisesId, Integer isCollect,
                String courseId,String planId,String downCount,String upCount,String likeType) {
        this.id=id;
        this.remark=remark;
        this.testAnswer=testAnswer;
        this.testId=testId;
        this.testOptions=testOptions;
        this.testStem=testStem;
        this.testType=testType;
        this.paperAnswer=paperAnswer;
        this.isValid=isValid;
        this.testBatchId=testBatchId;
        this.answerStatus=answerStatus;
        this.errorTestId=errorTestId;
        this.errorCount=errorCount;
        this.testNo=testNo;
        this.exercisesId=exercisesId;
        this.isCollect=isCollect;
        this.courseId= courseId;
        this.planId= planId;
        this.downCount= downCount;
        this.upCount= upCount;
        this.likeType= likeType;
    }
    /**
     * Leaves every field at its default, for callers or mappers that fill the object through
     * setters.
     */
    public Test() {
    }
    public int getAnswerStatus() {
        return this.answerStatus;
    }
    public String getCourseId() {
        return this.courseId;
    }
    public String getDownCount() {
        return this.downCount;
    }
    /**
     * May return null, because the field is an Integer that no constructor path forces to a value.
     */
    public Integer getErrorCount() {
        return this.errorCount;
    }
    public String getErrorTestId() {
        return this.errorTestId;
    }
    public String getExercisesId() {
        return this.exercisesId;
    }
    public Long getId() {
        return this.id;
    }
    /**
     * Boxed value that may be null; compare it with equals or check for null before unboxing.
     */
    public Integer getIsCollect() {
        return this.isCollect;
    }
    public String getIsValid() {
        return this.isValid;
    }
    public String getLikeType() {
        return this.likeType;
    }
    public String getPaperAnswer() {
        return this.paperAnswer;
    }
    public String getPlanId() {
        return this.planId;
    }
    public String getRemark() {
        return this.remark;
    }
    public String getTestAnswer() {
        return this.testAnswer;
    }
    public String getTestBatchId() {
        return this.testBatchId;
    }
    public String getTestId() {
        return this.testId;
    }
    public Integer getTestNo() {
        return this.testNo;
    }
    public String getTestOptions() {
        return this.testOptions;
    }
    public String getTestStem() {
        return this.testStem;
    }
    public int getTestType() {
        return this.testType;
    }
    public String getUpCount() {
        return this.upCount;
    }
    /**
     * No range check: any int is stored as given.
     */
    public void setAnswerStatus(int answerStatus) {
        this.answerStatus = answerStatus;
    }
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
    public void setDownCount(String downCount) {
        this.downCount = downCount;
    }
    public void setErrorCount(Integer errorCount) {
        this.errorCount = errorCount;
    }
    public void setErrorTestId(String errorTestId) {
        this.errorTestId = errorTestId;
    }
    public void setExercisesId(String exercisesId) {
        this.exercisesId = exercisesId;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }
    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }
    public void setLikeType(String likeType) {
        this.likeType = likeType;
    }
    public void setPaperAnswer(String paperAnswer) {
        this.paperAnswer = paperAnswer;
    }
    public void setPlanId(String planId) {
        this.planId = planId;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setTestAnswer(String testAnswer) {
        this.testAnswer = testAnswer;
    }
    public void setTestBatchId(String testBatchId) {
        this.testBatchId = testBatchId;
    }
    public void setTestId(String testId) {
        this.testId = testId;
    }
    public void setTestNo(Integer testNo) {
        this.testNo = testNo;
    }
    public void setTestOptions(String testOptions) {
        this.testOptions = testOptions;
    }
    public void setTestStem(String testStem) {
        this.testStem = testStem;
    }
    /**
     * Stores the value as given; nothing here restricts which type codes are accepted.
     */
    public void setTestType(int testType) {
        this.testType = testType;
    }
    public void setUpCount(String upCount) {
        this.upCount = upCount;
    }

  
}
