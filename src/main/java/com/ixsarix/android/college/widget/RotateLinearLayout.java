/*
 * LinearLayout that draws itself and its children rotated by mDegrees about the view centre. It
 * measures square, using the measured width for both sides. Rotation applies only to drawing, so
 * layout bounds and touch coordinates stay unrotated.
 */
package com.ixsarix.android.college.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ixsarix.android.college.R;

public class RotateLinearLayout extends LinearLayout {
    private int mDegrees;
    private static final int DEFAULT_DEGREES = 0;
    public RotateLinearLayout(Context context){
        super(context, null);
        // Without attributes the layout starts at 90 degrees, whereas the XML path defaults to 0.
        mDegrees = 90;
    }
    public RotateLinearLayout(Context context, AttributeSet attrs){
        super(context, attrs, android.R.attr.textViewStyle);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView);
        // Index 0 is the first attribute declared in the RotateTextView styleable, not a named
        // constant.
        mDegrees = a.getInt(0, DEFAULT_DEGREES);
        a.recycle();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height computed by super is discarded. A measured width of 300 gives a 300x300 view
        // whatever heightMeasureSpec allowed.
        setMeasuredDimension(getMeasuredWidth(),getMeasuredWidth());
    }
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(0, 0); //平移
        // Saving before and restoring after keeps the rotation from leaking into later drawing on
        // the same canvas.
        canvas.rotate(mDegrees, getWidth()/2, getHeight()/2f); //旋转
        super.onDraw(canvas);
        canvas.restore();
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn here, so the rotation has to wrap this call as well.
        canvas.save();
        canvas.rotate(mDegrees, getWidth()/2f, getHeight()/2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * The new angle shows only at the next draw pass; this method does not request one.
     */
    public void setDegrees(int degrees) {
        this.mDegrees = degrees;
    }
}
