/*
 * Mutable bean describing one guide image: its id, name and URL, a share descriptor, integer
 * login, jump and release flags, and a list of SmFile attachments. Accessors store and return
 * values directly without copying, so the list returned by getSmFiles is the same object that was
 * set.
 */
package com.ixsarix.android.college.newykt.business.home.entity;

import com.ixsarix.android.college.newykt.business.common.entity.SmFile;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so instances can travel in Intent extras or Bundles; serializing throws
 * NotSerializableException unless ImageShareVo, SmFile and the list implementation are
 * serializable too. No serialVersionUID is declared, so the JVM derives one from the class shape,
 * and adding or removing fields changes it.
 */
public class GuideImage implements Serializable {

    private String guideImageId;
    private String guideImageName;
    private String guideImageUrl;
    private ImageShareVo imageShareVo;
    /**
     * These codes are primitives and default to 0 until set, and no meanings are defined for their
     * values here.
     */
    private int isLogin;
    private int jumpType;
    private int releaseStatus;
    private List<SmFile> smFiles;

    public String getGuideImageId() {
        return guideImageId;
    }

    public String getGuideImageName() {
        return guideImageName;
    }

    public String getGuideImageUrl() {
        return guideImageUrl;
    }

    public ImageShareVo getImageShareVo() {
        return imageShareVo;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public int getJumpType() {
        return jumpType;
    }

    public int getReleaseStatus() {
        return releaseStatus;
    }

    public List<SmFile> getSmFiles() {
        return smFiles;
    }

    public void setGuideImageId(String guideImageId) {
        this.guideImageId = guideImageId;
    }

    public void setGuideImageName(String guideImageName) {
        this.guideImageName = guideImageName;
    }

    public void setGuideImageUrl(String guideImageUrl) {
        this.guideImageUrl = guideImageUrl;
    }

    public void setImageShareVo(ImageShareVo imageShareVo) {
        this.imageShareVo = imageShareVo;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setReleaseStatus(int releaseStatus) {
        this.releaseStatus = releaseStatus;
    }

    public void setSmFiles(List<SmFile> smFiles) {
        this.smFiles = smFiles;
    }
}
