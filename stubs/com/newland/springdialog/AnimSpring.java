// Stand-in for AnimSpring (com.newland.springdialog, not served): rotates its view.
package com.newland.springdialog;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class AnimSpring {

    private final View view;

    private AnimSpring(View view) {
        this.view = view;
    }

    public static AnimSpring getInstance(View view) {
        return new AnimSpring(view);
    }

    /** Turns the view from fromDegrees to toDegrees with a springy finish. */
    public void startRotateAnim(float fromDegrees, float toDegrees) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, fromDegrees, toDegrees);
        animator.setDuration(600);
        animator.setInterpolator(new OvershootInterpolator());
        animator.start();
    }
}
