/*
 * Shows a clear mark as the right-hand compound drawable only while the field has focus and holds
 * text, and empties the field when a tap lands on it. The focus listener records focus in hasFocus
 * and the text watcher reads it, so both decide visibility together. The touch handler finds the
 * mark by its place in the right padding strip, not by hit-testing the drawable.
 */
package com.ixsarix.android.college.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field with a clear mark at its right end while it has focus and text; a tap on the mark
 * empties the field.
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * ClearMark has no intrinsic size, so the bounds set in the constructor are what
     * setCompoundDrawables uses to size and place it.
     */
    private final Drawable clearDrawable = new ClearMark();
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 16 dp in pixels; at density 3 the mark is a 48 x 48 px square.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        clearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        setOnFocusChangeListener((v, focus) -> {
            hasFocus = focus;
            setClearIconVisible(focus && length() > 0);
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text set while unfocused never shows the mark; clearing by tap runs through here
                // and hides it.
                if (hasFocus) {
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable, so a tap does nothing while the mark is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The total right padding includes the mark's width, so this strip holds only the
            // mark: width 300, paddingRight 10 and a 48 px mark with no drawable padding give x
            // between 242 and 290.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                setText("");
            }
        }
        // The event still reaches the editor, so focus and cursor handling go on as usual.
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept as they are.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    /** A grey circle with a white cross. */
    private static class ClearMark extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            float cx = getBounds().exactCenterX();
            float cy = getBounds().exactCenterY();
            // A 48 px mark gives radius 24, stroke 6, and cross arms reaching 12 px from the
            // centre each way.
            float r = getBounds().width() / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.LTGRAY);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(r / 4);
            float d = r / 2;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(android.graphics.ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // The corners outside the circle stay transparent.
            return android.graphics.PixelFormat.TRANSLUCENT;
        }
    }
}
