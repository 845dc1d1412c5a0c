package com.ixsarix.android.college.newykt.business.exam.entity;

/**
 * One reply under a question comment.
 */
public class TestCommentReplyVo {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
