/*
 * Holds the look of one menu button, which SwipeMenuListView reads when it builds the row of
 * buttons.
 */
package com.ixsarix.android.college.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a list row's menu: title (text or string resource), title size and colour,
 * background, width in pixels.
 */
public class SwipeMenuItem {

    private final Context context;
    private String title;
    /**
     * Passed to TextView.setTextSize, so it is in scaled pixels.
     */
    private int titleSize = 16;
    /**
     * Opaque white by default.
     */
    private int titleColor = 0xFFFFFFFF;
    private Drawable background;
    /**
     * 0 (the default) lets the button wrap its text and leaves it out of the popup's summed width.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int resId) {
        // Resolves the string at once, through the context given at construction.
        this.title = context.getString(resId);
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
