/*
 * Holds two int codes for the user, type and isPass, both 0 until set, which matches the sample
 * values.
 */
package com.ixsarix.android.college.newykt.business.userCenter.entity;

public class UserInfo {
    /**
     * type : 0
     * isPass : 0
     */

    private int type;
    private int isPass;

    public int getIsPass() {
        return isPass;
    }

    public int getType() {
        return type;
    }

    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public void setType(int type) {
        this.type = type;
    }
}
