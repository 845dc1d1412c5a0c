/*
 * Replaces ViewPager's private scroller, by reflection, with one that multiplies every startScroll
 * duration by factor. If either private field cannot be read or set, scroller stays null and
 * setScrollDurationFactor does nothing.
 */
package com.ixsarix.android.college.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A view pager whose page change animation can be slowed down: setScrollDurationFactor(2) makes
 * setCurrentItem's scroll take twice as long.
 */
public class MyViewPager extends ViewPager {

    private FactorScroller scroller;

    public MyViewPager(Context context) {
        super(context);
        installScroller();
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller();
    }

    private void installScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // Reuses ViewPager's own static interpolator, so only the duration changes and not the
            // easing.
            scroller = new FactorScroller(getContext(), (Interpolator) interpolator.get(null));
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    public void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    private static class FactorScroller extends Scroller {
        /**
         * A factor of 1 keeps the default duration. E.g. factor 2 turns a 600 ms page scroll into
         * 1200 ms; the product is truncated to an int.
         */
        double factor = 1;

        FactorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
