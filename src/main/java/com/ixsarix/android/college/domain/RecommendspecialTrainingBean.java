/*
 * Holds one course entry of six strings and implements Parcelable so it can be passed between
 * Android components. writeToParcel writes the fields in a fixed order, and the Parcel constructor
 * reads them back in that same order. CREATOR is how the platform rebuilds single instances and
 * arrays.
 */
package com.ixsarix.android.college.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专项培训课程的实体类对象
 */

public class RecommendspecialTrainingBean implements Parcelable{

    private String coursewareId;
    private String coursewareName;
    private String joinUser;
    private String file;
    private String isPay;
    private String coursewareCost;


    /**
     * The no-argument constructor leaves every field null, so the instance is filled through its
     * setters.
     */
    public RecommendspecialTrainingBean() {

    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one place but not the other shifts every later value into the wrong
     * field.
     */
    protected RecommendspecialTrainingBean(Parcel in) {
        coursewareId = in.readString();
        coursewareName = in.readString();
        joinUser = in.readString();
        file = in.readString();
        isPay = in.readString();
        coursewareCost = in.readString();
    }

    /**
     * Parcelable requires a public static field with the name CREATOR. newArray returns an array
     * of nulls of the requested size.
     */
    public static final Creator<RecommendspecialTrainingBean> CREATOR = new Creator<RecommendspecialTrainingBean>() {
        @Override
        public RecommendspecialTrainingBean createFromParcel(Parcel in) {
            return new RecommendspecialTrainingBean(in);
        }

        @Override
        public RecommendspecialTrainingBean[] newArray(int size) {
            return new RecommendspecialTrainingBean[size];
        }
    };

    public String getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public String getCoursewareName() {
        return coursewareName;
    }

    public void setCoursewareName(String coursewareName) {
        this.coursewareName = coursewareName;
    }

    public String getJoinUser() {
        return joinUser;
    }

    public void setJoinUser(String joinUser) {
        this.joinUser = joinUser;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getCoursewareCost() {
        return coursewareCost;
    }

    public void setCoursewareCost(String coursewareCost) {
        this.coursewareCost = coursewareCost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(coursewareId);
        parcel.writeString(coursewareName);
        parcel.writeString(joinUser);
        parcel.writeString(file);
        parcel.writeString(isPay);
        parcel.writeString(coursewareCost);
    }
}
