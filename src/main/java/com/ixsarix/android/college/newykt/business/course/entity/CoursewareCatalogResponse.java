/*
 * Reply data of getCoursewareCatalogAndContent: the top-level catalogs plus the Content studied
 * last, serialized together as one object.
 */
package com.ixsarix.android.college.newykt.business.course.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A course's catalog and the lesson the user studied last.
 */
public class CoursewareCatalogResponse implements Serializable {
    private List<CoursewareCatalog> coursewareCatalogList;
    /**
     * Stays null unless set, so readers check it before reading its position or progress.
     */
    private Content lastContent;

    public List<CoursewareCatalog> getCoursewareCatalogList() {
        return coursewareCatalogList;
    }

    public void setCoursewareCatalogList(List<CoursewareCatalog> coursewareCatalogList) {
        this.coursewareCatalogList = coursewareCatalogList;
    }

    public Content getLastContent() {
        return lastContent;
    }

    public void setLastContent(Content lastContent) {
        this.lastContent = lastContent;
    }
}
