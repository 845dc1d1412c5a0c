package com.ixsarix.android.college.newykt.business.gihub.kprogresshud;

/**
 * Widget for showing the operation progress without a known end.
 */
public interface Indeterminate {

    /**
     * Set the animation speed.
     */
    void setAnimationSpeed(float speedScale);

}
