package com.ixsarix.android.college.newykt.business.userCenter.entity;

/**
 * A gift voucher of the user: its name, what it holds and its status.
 */
public class CCGiftVoucher {
    private String name;
    private String content;
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
