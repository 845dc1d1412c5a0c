package com.ixsarix.android.college.newykt.business.gihub.kprogresshud;

/**
 * Widget for showing the operation progress.
 */
public interface Determinate {

    /**
     * The current progress
     * marked as int
     *
     * @param progress The current progress
     */
    void setProgress(int progress);

    /**
     * The max value of the progress
     *
     * @param max The max value for the progress
     */
    void setMax(int max);

}
