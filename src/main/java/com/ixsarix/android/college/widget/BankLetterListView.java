/*
 * Draws 27 index entries, "#" and then A to Z, in equal slices of the view's height, and maps the
 * touch height to a slice. The touched slice is highlighted and reported once each time it
 * changes. Lifting or cancelling the touch clears the highlight.
 */
package com.ixsarix.android.college.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z index beside the bank list: touching or sliding over a letter reports it to the
 * listener, which scrolls the list to the banks under that letter.
 */
public class BankLetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * The index of the highlighted letter; -1 means none is highlighted.
     */
    private int chosen = -1;

    public BankLetterListView(Context context) {
        this(context, null);
    }

    public BankLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? 0xFF3D6EFF : Color.GRAY);
            // The baseline sits three quarters down each slice, which roughly centres the text.
            // For example, a 540 px view gives 20 px slices, so "A" (i = 1) is drawn at y = 35.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // For example, in a 540 px view a touch at y = 100 gives 100 / 540 * 27 = 5, which is "E".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Move events inside the same slice do nothing, so the listener fires once per
                // letter change. An index outside 0 to 26, from a finger dragged well past an end,
                // is ignored and the last letter stays chosen.
                if (index != chosen && index >= 0 && index < LETTERS.length) {
                    chosen = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true for every action keeps the whole gesture on this view, so the
                // list behind it does not scroll from these touches.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the choice also lets the next touch on the same letter report it again.
                chosen = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
