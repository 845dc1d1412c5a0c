/*
 * A Serializable holder of six share settings, all kept as plain strings with no checks or
 * defaults. Any field may be null until set. Code that branches on shareType or shareCallType
 * compares their text, since neither is an enum here.
 */
package com.ixsarix.android.college.newykt.business.home.entity;

import java.io.Serializable;

/**
 * How a banner or activity page is shared.
 */
public class ImageShareVo implements Serializable {
    private String shareCallType;
    private String shareDesc;
    /**
     * Text as given: nothing here loads or checks the icon.
     */
    private String shareIcon;
    private String shareTitle;
    private String shareType;
    /**
     * Stored as given, with no encoding or checks.
     */
    private String shareUrl;

    public String getShareCallType() {
        return shareCallType;
    }

    public void setShareCallType(String shareCallType) {
        this.shareCallType = shareCallType;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
