/*
 * Catalog node that can nest. children holds deeper catalogs and contents holds the lessons at
 * this level, so a full outline is walked through both lists. It is Serializable and writes both
 * lists with it.
 */
package com.ixsarix.android.college.newykt.business.course.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A chapter of a course's catalog, with its sections (children) and lessons (contents).
 */
public class CoursewareCatalog implements Serializable {
    private String catalogId;
    private String catalogName;
    /**
     * Stays null unless set; recursion over it needs a null check at the leaves.
     */
    private List<CoursewareCatalog> children;
    private List<Content> contents;
    /**
     * isOpen is an int flag from the data, while choose below is a separate boolean. Neither one
     * updates the other.
     */
    private int isOpen;
    /**
     * Starts false and changes only through setChoose. Because it is not transient, it is also
     * written when the object is serialized.
     */
    private boolean choose;

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public List<CoursewareCatalog> getChildren() {
        return children;
    }

    public void setChildren(List<CoursewareCatalog> children) {
        this.children = children;
    }

    public List<Content> getContents() {
        return contents;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
