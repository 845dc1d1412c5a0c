// Stand-in for Glide 3's GlideAnimation (com.bumptech.glide.request.animation): the stand-in shows
// images without an animation, so it hands none (null) to its targets.
package com.bumptech.glide.request.animation;

public interface GlideAnimation<R> {
}
