/*
 * Holds one user's study time for the current day, as a user id, a duration in seconds and the id
 * of the study-time record.
 */
package com.ixsarix.android.college.newykt.business.study.entity;

/**
 * 读取当天学习时长
 */
public class StudyTimeDay {
    private String personalId;//personalId	String		用户id
    private int studyDuration;//studyDuration	int		当天学习时长(秒为单位)
    /**
     * The study-time id is passed through as an opaque string and never parsed or checked here.
     */
    private String studyTimeId;//studyTimeId	String		学习时长id(学习心跳id)

    public String getPersonalId() {
        return personalId;
    }

    public void setPersonalId(String personalId) {
        this.personalId = personalId;
    }

    public int getStudyDuration() {
        return studyDuration;
    }

    public void setStudyDuration(int studyDuration) {
        this.studyDuration = studyDuration;
    }

    public String getStudyTimeId() {
        return studyTimeId;
    }

    public void setStudyTimeId(String studyTimeId) {
        this.studyTimeId = studyTimeId;
    }
}
