/*
 * Extends the platform scroll view with two optional listeners, both driven from onScrollChanged.
 * Every scroll change is passed on to Callbacks unchanged. A downward scroll that brings the
 * bottom edge of the viewport to the end of the content also fires OnScrollBottomListener. Either
 * listener may be null. The bottom check treats the first child as the whole content.
 */
package com.ixsarix.android.college.newykt.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that reports its scrolling (Callbacks, used to pin a tab row when it reaches the
 * top) and reaching its bottom (OnScrollBottomListener, used to load the next page).
 */
public class CustomTabLayoutScrollView extends ScrollView {

    public interface Callbacks {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface OnScrollBottomListener {
        void srollToBottom();
    }

    private Callbacks callbacks;
    private OnScrollBottomListener bottomListener;

    public CustomTabLayoutScrollView(Context context) {
        super(context);
    }

    public CustomTabLayoutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayoutScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setOnScrollBottomListener(OnScrollBottomListener listener) {
        bottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            callbacks.onScrollChanged(l, t, oldl, oldt);
        }
        // Fires only on a downward move (t > oldt), so scrolling back up never triggers a load.
        // Example: content 2000 px, view 800 px, t moving from 1150 to 1200 gives 1200 + 800 ≥
        // 2000, so it fires. It can fire on any downward change that ends at or past that point.
        if (bottomListener != null && getChildCount() > 0 && t > oldt
                && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            bottomListener.srollToBottom();
        }
    }
}
