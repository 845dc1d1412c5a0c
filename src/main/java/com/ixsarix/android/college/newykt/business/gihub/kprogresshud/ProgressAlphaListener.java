/*
 * Declares one callback that receives a float dim amount.
 */
package com.ixsarix.android.college.newykt.business.gihub.kprogresshud;

public interface ProgressAlphaListener {
    void setDimAmount(float dimAmount);
}
