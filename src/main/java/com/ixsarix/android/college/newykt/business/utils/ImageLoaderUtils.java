/*
 * Thin wrappers over Glide that load a URL into an ImageView. Requests made with the view's own
 * context follow that view's lifecycle, while the WithContext and loadGif forms tie the request to
 * the caller's context instead.
 */
package com.ixsarix.android.college.newykt.business.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide图片加载
 */

public class ImageLoaderUtils {

    public static void loadImage(String url,ImageView imageView){
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public static void loadImageWithContext(String url,ImageView imageView,Context context){
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadBitmap(String url,ImageView imageView){
        Glide.with(imageView.getContext()).load(url).asBitmap().into(imageView);
    }
    
    public static void loadGif(String url,ImageView imageView,Context context){
        Glide.with(context).load(url).asGif().into(imageView);
    }
    
    /**
     * err_id is a drawable resource shown when the load fails.
     */
    public static void loadImageWithError(String url,ImageView imageView,int err_id){
        Glide.with(imageView.getContext()).load(url).error(err_id).into(imageView);
    }

}
