/*
 * Sizes an ImageView to the full screen width, with a height that keeps the bitmap's aspect ratio,
 * then shows the bitmap in it.
 */
package com.ixsarix.android.college.newykt.business.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 图片根据屏幕宽度自适应
 */

public class ImageFitUtils {

    public static void fitImageToScreen(ImageView mImageView, Bitmap bitmap, Activity activity){
        // The view's existing LayoutParams are edited in place and reassigned below, so the view
        // must already have them.
        ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
        // 获取图片的宽高
        float bmpW = bitmap.getWidth();
        float bmpH = bitmap.getHeight();
        // 图片的高宽比
        float scale = bmpH / bmpW;
        // 获取屏幕的宽
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displaysMetrics);
        int screenWidth = displaysMetrics.widthPixels;
        lp.width = screenWidth;
        // Height follows the bitmap's height-to-width ratio: an 800x400 bitmap on a
        // 1080-pixel-wide screen gives 1080 * 0.5 = 540.
        lp.height = (int) (lp.width * scale);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setAdjustViewBounds(true);
        mImageView.setLayoutParams(lp);
        mImageView.setImageBitmap(bitmap);
    }

}
