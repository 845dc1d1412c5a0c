package com.ixsarix.android.college;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Shared test helper: a finger on the screen. A tap is a touch (down, then up) dispatched through
 * the view's window at the on-screen centre of the part of the view that shows; a view that is
 * hidden, has no size or lies outside its window fails the test. A view below the fold of a
 * scrolling container is first scrolled into sight, as a user swipes to it. While a dialog shows
 * above the view's window (it takes the touch on a device), a spinner is waited out, as a user
 * waits, and any other dialog fails the test.
 */
public final class Touch {
    private Touch() {
    }

    /** Touches the view where it shows, then lets the main looper run what the touch posted. */
    public static void tap(View view) {
        idle();
        waitForDialog(view);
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

    /** Drags a finger over the part of the view that shows, from its bottom to its top (up) or back. */
    public static void swipe(View view, boolean up) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        View window = view.getRootView();
        float x = shown.exactCenterX(), from = up ? shown.bottom - 10 : shown.top + 10, to = up ? shown.top + 10 : shown.bottom - 10;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * step, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** Lets a spinner above the view's window close (replies come on io threads), at most ~10 s. */
    private static void waitForDialog(View view) {
        for (int i = 0; ; i++) {
            Dialog over = dialogOver(view);
            if (over == null) {
                return;
            }
            StringBuilder texts = new StringBuilder();
            boolean spinner = read(over.getWindow().getDecorView(), texts);
            if (!spinner || i == 500) {
                fail(name(view) + " can't be touched: it lies under " + (spinner ? "a spinner that did not close, " : "a dialog, ")
                        + over.getClass().getName() + texts);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The showing dialog of the view's activity that lies above the view's window, or null. */
    private static Dialog dialogOver(View view) {
        View window = view.getRootView();
        Activity activity = activity(view.getContext());
        boolean above = activity != null && activity.getWindow().peekDecorView() == window;
        Dialog over = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && d.getWindow().peekDecorView() == window) {
                above = true;
                over = null;
            } else if (above && d.isShowing() && activity(d.getContext()) == activity) {
                over = d;
            }
        }
        return over;
    }

    private static Activity activity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Adds the texts a window shows; true if it shows a progress bar (a spinner, not a seek bar). */
    private static boolean read(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView) {
            texts.append(" '").append(((TextView) view).getText()).append('\'');
        }
        boolean spinner = view instanceof ProgressBar && !(view instanceof AbsSeekBar);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            spinner |= read(((ViewGroup) view).getChildAt(i), texts);
        }
        return spinner;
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
