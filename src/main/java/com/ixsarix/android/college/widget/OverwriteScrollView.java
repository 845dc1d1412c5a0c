/*
 * ScrollView that intercepts a touch only when the base class would intercept it and the gesture
 * detector reports a scroll whose vertical distance is at least its horizontal one. Once a gesture
 * is classed as horizontal, canScroll stays false until ACTION_UP resets it.
 */
package com.ixsarix.android.college.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class OverwriteScrollView extends ScrollView{

    private GestureDetector mGestureDetector;

    View.OnTouchListener mGestureListener;

    private boolean canScroll = true;

    public OverwriteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mGestureDetector = new GestureDetector(new YScrollDetector());
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        // Resetting here, before the return, lets the next gesture be judged fresh.
        if(ev.getAction() == MotionEvent.ACTION_UP)
            canScroll = true;

        // The && short-circuits, so the detector sees only events that super would intercept.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);

    }


    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Keeps a gesture that has already been judged horizontal from switching back.
            if(!canScroll)
                return canScroll;
            // Ties count as vertical. With distanceY=5 and distanceX=5 the result is true; with
            // distanceX=6 it is false.
            if(Math.abs(distanceY) >= Math.abs(distanceX)) {

                canScroll = true;
            } else {

                canScroll = false;
            }
            return canScroll;
        }
    }

}
