/*
 * Draws one dashed line through the middle of the view along its longer side. The stroke width is
 * the view's size across the shorter side, so the line fills that thickness.
 */
package com.ixsarix.android.college.newykt.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dashed divider line, horizontal (or vertical when the view is taller than wide).
 */
public class DashView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashView(Context context) {
        this(context, null);
    }

    public DashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        paint.setColor(0xFFDDDDDD);
        paint.setStyle(Paint.Style.STROKE);
        // 4 dp of dash, then 3 dp of gap, scaled by density: at density 2 that is 8 px on and 6 px
        // off; phase 0 starts the line with a dash.
        paint.setPathEffect(new DashPathEffect(new float[]{4 * d, 3 * d}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The test is strict, so a square view takes the horizontal branch. The stroke width is
        // reset on each draw so it follows the current size, e.g. a 100 × 2 view gets a 2 px line
        // at y = 1.
        if (getHeight() > getWidth()) {
            paint.setStrokeWidth(getWidth());
            canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);
        } else {
            paint.setStrokeWidth(getHeight());
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
        }
    }
}
