// Stand-in for Glide 3's SimpleTarget (com.bumptech.glide.request.target): receives the loaded resource.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;

public abstract class SimpleTarget<Z> {

    public abstract void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation);

    /** Called when the image can't be loaded; nothing by default. */
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
    }
}
