/*
 * Declares callbacks that receive a current and a maximum progress value.
 */
package com.ixsarix.android.college.newykt.business.gihub.kprogresshud;

public interface ProgressListener {
    void setProgress(int progress);
    void setMaxProgress(int maxProgress);
}
