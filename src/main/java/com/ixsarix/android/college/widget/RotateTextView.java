/*
 * Rotates the canvas by degrees about the view's centre before the normal text drawing; the angle
 * comes from the degree attribute or from setDegrees.
 */
package com.ixsarix.android.college.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixsarix.android.college.R;

/**
 * A text drawn turned by an angle (attribute degree, default 0) about its centre.
 */
public class RotateTextView extends AppCompatTextView {

    private int degrees;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView);
        degrees = a.getInt(R.styleable.RotateTextView_degree, 0);
        a.recycle();
    }

    public void setDegrees(int degrees) {
        this.degrees = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Positive angles turn clockwise; save and restore keep the rotation from reaching
        // anything drawn after this view's text.
        canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
