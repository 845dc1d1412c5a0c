package com.ixsarix.android.college.utils;

import android.content.Context;

/**
 * The name one screen uses for ImageUtils2.rotateScaleAndSave (same parameters).
 */
public class PhotoUtil {

    public static String amendRotatePhoto(String path, Context context, float scaleX, float scaleY) {
        return ImageUtils2.rotateScaleAndSave(path, context, scaleX, scaleY);
    }
}
