package com.ixsarix.android.college.camera.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import java.util.Collections;

/**
 * The layer over a camera preview that shows where it focuses: focusAt(camera, callback, x, y)
 * draws a square at the touch point and asks the camera to focus on that area; clearFocusFrame /
 * resetFocus remove the square. setFoucuing marks a focus in progress (no new one starts).
 * setDisplayOrientation takes the rotation the preview was given with Camera.setDisplayOrientation.
 */
public class OverCameraView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private boolean showFrame;
    private boolean focusing;
    private int displayOrientation;

    public OverCameraView(Context context) {
        this(context, null);
    }

    public OverCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setFoucuing(boolean focusing) {
        this.focusing = focusing;
    }

    public boolean isFoucuing() {
        return focusing;
    }

    public void setDisplayOrientation(int degrees) {
        displayOrientation = degrees;
    }

    public void clearFocusFrame() {
        showFrame = false;
        invalidate();
    }

    public void resetFocus() {
        focusing = false;
        clearFocusFrame();
    }

    /** Focuses the camera on the area around (x, y) of this view and shows the frame there. */
    public void focusAt(Camera camera, Camera.AutoFocusCallback callback, float x, float y) {
        if (camera == null || focusing) {
            return;
        }
        float half = 40 * getResources().getDisplayMetrics().density;
        frame.set(x - half, y - half, x + half, y + half);
        showFrame = true;
        focusing = true;
        invalidate();
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0 && getWidth() > 0 && getHeight() > 0) {
                // camera area coordinates run from -1000 to 1000 over the sensor, which the preview
                // shows turned by displayOrientation: the frame is mapped back from view to sensor
                Matrix matrix = new Matrix();
                matrix.setRotate(displayOrientation);
                matrix.postScale(getWidth() / 2000f, getHeight() / 2000f);
                matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
                matrix.invert(matrix);
                RectF area = new RectF(frame);
                matrix.mapRect(area);
                int left = clamp((int) area.left);
                int top = clamp((int) area.top);
                int right = clamp((int) area.right);
                int bottom = clamp((int) area.bottom);
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(new Rect(left, top, right, bottom), 1000)));
                camera.setParameters(parameters);
            }
            camera.cancelAutoFocus();
            camera.autoFocus(callback);
        } catch (RuntimeException e) {
            focusing = false;
        }
    }

    private static int clamp(int v) {
        return Math.max(-1000, Math.min(1000, v));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showFrame) {
            canvas.drawRect(frame, paint);
        }
    }
}
