package com.ixsarix.android.college;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/**
 * Shared test helper: a finger on the screen. A tap is a touch (down, then up) dispatched through
 * the view's window at the on-screen centre of the part of the view that shows; a view that is
 * hidden, has no size or lies outside its window fails the test. A view below the fold of a
 * scrolling container is first scrolled into sight, as a user swipes to it.
 */
public final class Touch {
    private Touch() {
    }

    /** Touches the view where it shows, then lets the main looper run what the touch posted. */
    public static void tap(View view) {
        idle();
        settle(view);
        Rect shown = new Rect();
        // a reply that lands meanwhile may move the view again, so the swipe repeats a few times
        for (int i = 0; i < 3 && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && !fullyShown(view, shown); i++) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            idle();
            settle(view);
        }
        boolean visible = view.isShown() && view.getGlobalVisibleRect(shown) && !shown.isEmpty();
        assertTrue(name(view) + " can't be touched: " + view.getWidth() + "x" + view.getHeight()
                + (view.isShown() ? " px, on screen at " + shown.toShortString() : ", not shown"), visible);
        View window = view.getRootView();
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0);
        window.dispatchTouchEvent(down);
        window.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle();
    }

    private static boolean fullyShown(View view, Rect shown) {
        return view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    /**
     * Lets a pending layout pass run, as the next frame would, so that the view's place is current
     * (a view just made visible has no room in its scrolling container until then).
     */
    private static void settle(View view) {
        for (int i = 0; i < 10 && view.getRootView().isLayoutRequested(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String name(View view) {
        try {
            return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return view.toString();
        }
    }
}
