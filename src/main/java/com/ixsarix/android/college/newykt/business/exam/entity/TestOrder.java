/*
 * Holds one exam order: the payment detail id, site and class details, course names, state, paid
 * cost and refunded amount, as a mutable bean. Accessors only read or write fields, and nothing
 * checks that values are consistent, such as a refund not exceeding the cost.
 */
package com.ixsarix.android.college.newykt.business.exam.entity;

public class TestOrder {

    private String className;
    private String payDetailId;
    private String siteName;
    /**
     * Times are kept as plain Strings, so no format is enforced and comparing two of them compares
     * text, not instants.
     */
    private String siteTime;
    /**
     * Primitive int, so an order built without setTestState reports state 0.
     */
    private int testState;
    /**
     * Both amounts are doubles that default to 0.0; as binary floating point, sums such as 0.1 +
     * 0.2 do not come out exactly as 0.3.
     */
    private double testPayCost;
    private double refundAmount;
    private String testUserId;
    private String createTime;
    private String courseNameMin;//课程名称
    private String courseNameMid;

    public String getClassName() {
        return className;
    }

    public String getCourseNameMid() {
        return courseNameMid;
    }

    public String getCourseNameMin() {
        return courseNameMin;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPayDetailId() {
        return payDetailId;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSiteTime() {
        return siteTime;
    }

    public double getTestPayCost() {
        return testPayCost;
    }

    public int getTestState() {
        return testState;
    }

    public String getTestUserId() {
        return testUserId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCourseNameMid(String courseNameMid) {
        this.courseNameMid = courseNameMid;
    }

    public void setCourseNameMin(String courseNameMin) {
        this.courseNameMin = courseNameMin;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPayDetailId(String payDetailId) {
        this.payDetailId = payDetailId;
    }

    public void setRefundAmount(double refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setSiteTime(String siteTime) {
        this.siteTime = siteTime;
    }

    public void setTestPayCost(double testPayCost) {
        this.testPayCost = testPayCost;
    }

    public void setTestState(int testState) {
        this.testState = testState;
    }

    public void setTestUserId(String testUserId) {
        this.testUserId = testUserId;
    }
}
