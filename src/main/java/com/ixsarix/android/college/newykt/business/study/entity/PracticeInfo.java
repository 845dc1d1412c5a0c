/*
 * Groups one practice: its id, name, a content file and the list of Test items that belong to it.
 * Getters return the stored references themselves. A caller that changes the returned list
 * therefore changes this object's list too.
 */
package com.ixsarix.android.college.newykt.business.study.entity;

import com.ixsarix.android.college.newykt.business.common.entity.SmFile;
import com.ixsarix.android.college.newykt.business.exam.entity.Test;

import java.util.List;

public class PracticeInfo {

    private SmFile contentFile;
    private String practiceId;
    private String practiceName;
    /**
     * Null until set; nothing here replaces it with an empty list.
     */
    private List<Test> practiceTestList;

    public SmFile getContentFile() {
        return contentFile;
    }

    public String getPracticeId() {
        return practiceId;
    }

    public String getPracticeName() {
        return practiceName;
    }

    public List<Test> getPracticeTestList() {
        return practiceTestList;
    }

    public void setContentFile(SmFile contentFile) {
        this.contentFile = contentFile;
    }

    public void setPracticeId(String practiceId) {
        this.practiceId = practiceId;
    }

    public void setPracticeName(String practiceName) {
        this.practiceName = practiceName;
    }

    public void setPracticeTestList(List<Test> practiceTestList) {
        this.practiceTestList = practiceTestList;
    }
}
