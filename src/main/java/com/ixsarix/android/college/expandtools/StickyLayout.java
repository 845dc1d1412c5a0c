package com.ixsarix.android.college.expandtools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child (the header) folds away as the content is pulled up and
 * unfolds as it is pulled down. The listener tells, for each gesture, whether the content is at
 * its top (giveUpTouchEvent true), so the layout may take the gesture over.
 */
public class StickyLayout extends LinearLayout {

    public interface OnGiveUpTouchEventListener {
        boolean giveUpTouchEvent(MotionEvent event);
    }

    private OnGiveUpTouchEventListener giveUpListener;
    private int headerOriginalHeight = -1;
    private float lastY;

    public StickyLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
        giveUpListener = listener;
    }

    private View header() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View header = header();
        if (header == null) {
            return false;
        }
        if (headerOriginalHeight < 0) {
            headerOriginalHeight = header.getMeasuredHeight();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                int height = header.getLayoutParams().height < 0 ? header.getMeasuredHeight() : header.getLayoutParams().height;
                // pulling up with the header still showing, or pulling down at the content's top
                return (dy < 0 && height > 0) || (dy > 0 && height < headerOriginalHeight
                        && giveUpListener != null && giveUpListener.giveUpTouchEvent(ev));
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View header = header();
        if (header == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - lastY;
            lastY = event.getY();
            int height = header.getLayoutParams().height < 0 ? header.getMeasuredHeight() : header.getLayoutParams().height;
            int newHeight = Math.max(0, Math.min(headerOriginalHeight, (int) (height + dy)));
            header.getLayoutParams().height = newHeight;
            header.requestLayout();
        }
        return true;
    }
}
