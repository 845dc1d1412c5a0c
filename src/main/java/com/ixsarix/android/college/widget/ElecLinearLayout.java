package com.ixsarix.android.college.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The frame the PDF courseware pages are laid into: a vertical linear layout that keeps the touch
 * events of its page view (a parent scroll or pager does not take them over).
 */
public class ElecLinearLayout extends LinearLayout {

    public ElecLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ElecLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
