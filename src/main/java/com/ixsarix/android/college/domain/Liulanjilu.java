/*
 * Maps one browsing record onto the xUtils table "Liulanjilu": a generated id plus the user id,
 * course id, course name, course file and catalog type, each a named column.
 */
package com.ixsarix.android.college.domain;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A browsing record (xUtils table): which user opened which course file, with the course's name
 * and catalog type.
 */
@Table(name = "Liulanjilu")
public class Liulanjilu {

    /**
     * autoGen lets the database assign the key on insert, so an unsaved record reads 0 until
     * saved.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    /**
     * The annotations declare no unique constraint on userid or courseid, so the same user and
     * course can appear in more than one row.
     */
    @Column(name = "userid")
    private String userid;

    @Column(name = "courseid")
    private String courseid;

    /**
     * Column names match the field names, so renaming a field here does not rename its column; the
     * name attribute does.
     */
    @Column(name = "courseName")
    private String courseName;

    /**
     * Stored as given; nothing here checks that the file exists.
     */
    @Column(name = "courseFile")
    private String courseFile;

    /**
     * A string column, so catalog type checks are text comparisons.
     */
    @Column(name = "catalogType")
    private String catalogType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseFile() {
        return courseFile;
    }

    public void setCourseFile(String courseFile) {
        this.courseFile = courseFile;
    }

    public String getCatalogType() {
        return catalogType;
    }

    public void setCatalogType(String catalogType) {
        this.catalogType = catalogType;
    }
}
