package com.ixsarix.android.college.utils;

import android.graphics.Bitmap;

/**
 * Picture loading used by ImageUtils2 and the photo screens: scaled decoding, and the same turned
 * upright by the file's EXIF orientation.
 */
public class ImageUtils {

    /** The file decoded scaled down to about width x height; null if unreadable. */
    public static Bitmap loadScaledBitmap(String path, float width, float height) {
        return ImageLoaderHelper.getImage(path, width, height);
    }

    /** As loadScaledBitmap, then rotated by the EXIF orientation. */
    public static Bitmap loadRotatedBitmap(String path, float width, float height) {
        Bitmap bitmap = loadScaledBitmap(path, width, height);
        if (bitmap == null) {
            return null;
        }
        int degree = ImageUtils2.readExifRotation(path);
        return degree == 0 ? bitmap : ImageUtils2.rotateBitmap(degree, bitmap);
    }
}
