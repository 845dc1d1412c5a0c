/*
 * Carries one comment on a test item, with its vote counts, the author's id and name, and the list
 * of replies, as a plain mutable bean. Each accessor only reads or writes its field.
 */
package com.ixsarix.android.college.newykt.business.exam.entity;

import java.util.List;

public class TestCommentVo {

    private String commentId;
    /**
     * Counts are boxed Integers here, unlike the String counts in Test, so they may be null when
     * never set.
     */
    private Integer downCount;
    private String content;
    private Integer source;
    private String userId;
    /**
     * The reply list is stored and returned by reference: getTestCommentReplyList hands back the
     * same list object, so adding to it changes this comment's replies.
     */
    private List<TestCommentReplyVo> testCommentReplyList;
    private String testId;
    private Integer upCount;
    private String userName;
    private String likeType;

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public Integer getDownCount() {
        return downCount;
    }

    public String getLikeType() {
        return likeType;
    }

    public Integer getSource() {
        return source;
    }

    public List<TestCommentReplyVo> getTestCommentReplyList() {
        return testCommentReplyList;
    }

    public String getTestId() {
        return testId;
    }

    public Integer getUpCount() {
        return upCount;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDownCount(Integer downCount) {
        this.downCount = downCount;
    }

    public void setLikeType(String likeType) {
        this.likeType = likeType;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    /**
     * Keeps the caller's list itself rather than a copy; a null argument leaves the comment with
     * no list.
     */
    public void setTestCommentReplyList(List<TestCommentReplyVo> testCommentReplyList) {
        this.testCommentReplyList = testCommentReplyList;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setUpCount(Integer upCount) {
        this.upCount = upCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
