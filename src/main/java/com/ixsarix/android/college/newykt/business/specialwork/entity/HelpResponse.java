/*
 * Carries two strings, an id and a content text, through plain getters and setters with no
 * validation; both fields start as null.
 */
package com.ixsarix.android.college.newykt.business.specialwork.entity;

public class HelpResponse {
    private String testHelpId;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTestHelpId() {
        return testHelpId;
    }

    public void setTestHelpId(String testHelpId) {
        this.testHelpId = testHelpId;
    }
}
