/*
 * Pairs a paper's baseId with a list of TestPaperAnswer entries, using getters and setters only.
 */
package com.ixsarix.android.college.newykt.business.exam.entity;

import com.ixsarix.android.college.newykt.business.enterprise.entity.TestPaperAnswer;

import java.util.List;

public class PaperAnswerParam {
    /**
     * 试卷Id
     */
    private String baseId;
    /**
     * 用户答题列表
     */
    private List<TestPaperAnswer> testPaperAnswerDtoList;

    public String getBaseId() {
        return baseId;
    }

    /**
     * Returns the stored list itself, which is null until set.
     */
    public List<TestPaperAnswer> getTestPaperAnswerDtoList() {
        return testPaperAnswerDtoList;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public void setTestPaperAnswerDtoList(List<TestPaperAnswer> testPaperAnswerDtoList) {
        this.testPaperAnswerDtoList = testPaperAnswerDtoList;
    }
}
