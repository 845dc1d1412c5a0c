package com.ixsarix.android.college.newykt.business.common.entity;

import android.graphics.Bitmap;

/**
 * A bitmap together with the path it was saved to (ShareUtils shares both).
 */
public class BitmapAndFilePathBean {
    private Bitmap bitmap;
    private String filePath;

    public BitmapAndFilePathBean(Bitmap bitmap, String filePath) {
        this.bitmap = bitmap;
        this.filePath = filePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getFilePath() {
        return filePath;
    }
}
