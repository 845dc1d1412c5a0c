package com.ixsarix.android.college.newykt.business.utils;

import android.content.Context;
import android.widget.ImageView;

import com.ixsarix.android.college.utils.ImageLoaderHelper;

/**
 * The name some new screens use for image loading (ImageLoaderUtils' roles: plain, with a
 * context, GIF, bitmap); it hands on to ImageLoaderHelper.
 */
public class ImageHelper {

    public static void display(String url, ImageView imageView) {
        ImageLoaderHelper.displayImage(url, imageView);
    }

    public static void display(String url, ImageView imageView, Context context) {
        ImageLoaderHelper.displayImage(context, url, imageView);
    }

    public static void displayAsGif(String url, ImageView imageView, Context context) {
        ImageLoaderHelper.displayGif(context, url, imageView);
    }

    public static void displayAsBitmap(String url, ImageView imageView) {
        ImageLoaderHelper.displayImage(url, imageView);
    }
}
