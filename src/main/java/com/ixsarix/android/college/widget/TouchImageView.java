/*
 * Pinch, drag and double-tap gestures all reach one Matrix through onTouchEvent, which feeds every
 * event to both detectors. The zoom relative to the fitted picture is kept separately in scale,
 * because the matrix also holds the fit factor. fitMatrix rebuilds the fitted, centred base and
 * applyMatrix shows it. Size changes and new drawables refit the picture.
 */
package com.ixsarix.android.college.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture that can be zoomed with two fingers (1x to 4x), moved while zoomed, and zoomed in or
 * back by a double tap. isZoomed() tells whether it is zoomed; resetZoom() fits it again. A
 * single tap still reaches the click listener.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    /**
     * 1 means fitted, and zoomBy keeps it within 1..MAX_SCALE; isZoomed and the scroll handler
     * read it.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is the ratio since the previous scale event, so successive
                // calls multiply up to the pinch's total zoom.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x a drag is consumed but ignored, so the fitted picture can't be moved off
                // centre.
                if (isZoomed()) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    resetZoom();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only once the double-tap timeout has passed, so a double tap never
                // also counts as a click.
                return performClick();
            }
        });
    }

    public boolean isZoomed() {
        // The 1.01 margin absorbs float drift from multiplying many pinch factors back towards 1.
        return scale > 1.01f;
    }

    public void resetZoom() {
        scale = 1f;
        fitMatrix();
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The factor is clamped through the target scale. At scale 3 with factor 2, the target is
        // min(4, 6) = 4, so the matrix is scaled by 4/3 and lands exactly on the 4x limit.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        // Back at 1x the picture is refitted rather than scaled about the focus, which drops any
        // pan offset.
        if (scale <= 1.01f) {
            fitMatrix();
        } else {
            matrix.postScale(factor, factor, focusX, focusY);
        }
        applyMatrix();
    }

    /** The picture fitted and centred in the view (as fitCenter). */
    private void fitMatrix() {
        matrix.reset();
        Drawable d = getDrawable();
        // Until the view is laid out there is no size to fit to, so the matrix stays identity;
        // onSizeChanged fits it later.
        if (d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0) {
            return;
        }
        // A 720x1280 view and a 1440x960 picture give min(0.5, 1.33) = 0.5; the picture becomes
        // 720x480 and is moved down (1280 - 480) / 2 = 400.
        float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.postScale(fit, fit);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2, (getHeight() - d.getIntrinsicHeight() * fit) / 2);
    }

    private void applyMatrix() {
        // MATRIX is set on every apply, so another scale type, such as one from the layout, can't
        // ignore the matrix.
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isZoomed()) {
            fitMatrix();
            applyMatrix();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // This can run from the superclass constructor when a src attribute is set, before matrix
        // is assigned.
        if (matrix == null) {
            return;
        }
        scale = 1f;
        fitMatrix();
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true keeps the move and up events of the gesture coming after the down.
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
