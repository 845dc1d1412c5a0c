/*
 * The clip path is rebuilt from the view's size whenever it changes, and each pass that draws the
 * rows is clipped to it, so rows scrolling past a corner are cut along the curve.
 */
package com.ixsarix.android.college.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list drawn inside a rounded rectangle (8dp corners): rows are clipped at the corners.
 */
public class RoundCornerListView extends ListView {

    private final Path clip = new Path();
    private final float radius;

    public RoundCornerListView(Context context) {
        this(context, null);
    }

    public RoundCornerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp converted to pixels with the screen density, e.g. 16px at density 2.0.
        radius = 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset first, or the old rectangle would stay in the path beside the new one.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving and restoring to this count keeps the clip limited to the children's drawing.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
