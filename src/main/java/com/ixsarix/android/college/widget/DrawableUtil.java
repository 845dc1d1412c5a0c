/*
 * Builds backgrounds in code: a rounded rectangle with a fill and an optional border, and a state
 * list that picks one of three drawables by the view's enabled and pressed state.
 */
package com.ixsarix.android.college.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds built in code for RadiusButton: a rounded rectangle, and a selector of its normal,
 * pressed and disabled forms.
 */
public class DrawableUtil {

    public static Drawable getDrawable(int radius, int fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    public static StateListDrawable getSelector(Drawable normal, Drawable pressed, Drawable disabled) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // States are matched in the order they were added, and the empty set matches any state, so
        // the default must come last; disabled comes first so a disabled view never shows the
        // pressed form.
        selector.addState(new int[]{}, normal);
        return selector;
    }
}
