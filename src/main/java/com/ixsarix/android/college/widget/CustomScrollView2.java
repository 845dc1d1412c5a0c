/*
 * Reports reaching the top or the bottom of its single child through a listener, and keeps
 * isScrollToEnd current on every scroll change even without a listener.
 */
package com.ixsarix.android.college.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that tells when it reaches its top (onScrollToStart) or its bottom
 * (onScrollToEnd); isScrollToEnd says whether it sits at the bottom now.
 */
public class CustomScrollView2 extends ScrollView {

    public interface OnScrollChangeListener {
        void onScrollToStart();

        void onScrollToEnd();
    }

    public boolean isScrollToEnd;
    public Handler mHandler = new Handler(Looper.getMainLooper());
    private OnScrollChangeListener listener;

    public CustomScrollView2(Context context) {
        super(context);
    }

    public CustomScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getChildCount() == 0) {
            return;
        }
        // A child of 2000 px in an 800 px view is at the end once t reaches 1200; padding is not
        // counted.
        boolean atEnd = t + getHeight() >= getChildAt(0).getMeasuredHeight();
        isScrollToEnd = atEnd;
        if (listener == null) {
            return;
        }
        // Top fires only on arrival at 0 from elsewhere; end fires only on a downward step that
        // lands at the bottom.
        if (t == 0 && oldt != 0) {
            listener.onScrollToStart();
        } else if (atEnd && t > oldt) {
            listener.onScrollToEnd();
        }
    }
}
