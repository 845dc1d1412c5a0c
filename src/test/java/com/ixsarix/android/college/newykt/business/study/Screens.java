package com.ixsarix.android.college.newykt.business.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * What the study tests do with the screens: open the Study tab, wait for the stand-in server's
 * reply, find a text on the screen or in a popup, tap it, follow the app to the screen it starts.
 */
final class Screens {
    private Screens() {
    }

    /** Logs the phone in, opens the main screen and taps the Study tab, once its first row shows the text. */
    static Activity studyTab(StubServer server, String phone, String firstRow) {
        TestLogin.login(server, RuntimeEnvironment.getApplication(), phone);
        return studyTab(firstRow);
    }

    /** The main screen of the user logged in, on the Study tab, once the text shows. */
    static Activity studyTab(String text) {
        ActivityController<XYMainToActivity> controller = Robolectric.buildActivity(XYMainToActivity.class).setup();
        Activity main = controller.get();
        SCREENS.put(main, controller);
        Touch.tap(main.findViewById(R.id.tab2));
        waitFor(() -> shown(text) != null);
        return main;
    }

    /** Idles the main looper until the condition holds (replies arrive on io threads), at most ~10 s. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        StringBuilder texts = new StringBuilder();
        for (View root : windows()) {
            texts(root, texts);
        }
        fail("the screen did not show what was expected; it shows:" + texts);
    }

    /** The windows on the screen (activities, dialogs, popups), the last opened last. */
    static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field roots = global.getDeclaredField("mRoots");
            roots.setAccessible(true);
            List<View> views = new ArrayList<>();
            for (Object root : new ArrayList<>((List<?>) roots.get(instance))) {
                View view = (View) root.getClass().getMethod("getView").invoke(root);
                if (view != null && view.isShown()) {
                    views.add(view);
                }
            }
            return views;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text view that shows the text, in the window opened last that has one, or null. */
    static TextView shown(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            TextView found = text(windows.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text that the screen's text view with the id shows. */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The first visible text view under the view whose text contains the given text, or null. */
    static TextView text(View view, String text) {
        if (view instanceof TextView && view.isShown() && String.valueOf(((TextView) view).getText()).contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Waits for the text to show (on the screen or in a popup or dialog) and taps it. */
    static void tap(String text) {
        waitFor(() -> shown(text) != null);
        Touch.tap(shown(text));
    }

    /** Waits for a text view whose whole text is the text (a number on an answer card) and taps it. */
    static void tapExactly(String text) {
        waitFor(() -> exactly(text) != null);
        Touch.tap(exactly(text));
    }

    private static TextView exactly(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            windows.get(i).findViewsWithText((ArrayList<View>) (List<?>) found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                    return (TextView) v;
                }
            }
        }
        return null;
    }

    /** Taps the view with the id in the row (or other group) around the text that shows. */
    static void tapNear(String text, int id) {
        Touch.tap(near(text, id));
    }

    /** The view with the id in the row (or other group) around the text, once it shows. */
    static View near(String text, int id) {
        waitFor(() -> shown(text) != null);
        View view = shown(text);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    /** Waits for a view with the id to show in a window (a popup's button), then taps it. */
    static void tap(int id) {
        waitFor(() -> shownView(id) != null);
        Touch.tap(shownView(id));
    }

    private static View shownView(int id) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** Waits for the view with the id to show on the screen, then taps it. */
    static void tap(Activity screen, int id) {
        waitFor(() -> screen.findViewById(id) != null && screen.findViewById(id).isShown());
        Touch.tap(screen.findViewById(id));
    }

    /** The screen the activity starts next, once it does, started as the app asks (checked to be of the class). */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        SCREENS.put(controller.get(), controller);
        return controller.get();
    }

    /** Leaves the screen on top (as the back button does) and comes back to the one below it. */
    static void back(Activity top, Activity below) {
        top.finish();
        SCREENS.get(below).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves the app with the screen on top (the home button) and comes back to it. */
    static void leaveAndReturn(Activity screen) {
        SCREENS.get(screen).pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes the screen as finishing it does on a device: it is paused, stopped and destroyed. */
    static void close(Activity screen) {
        screen.finish();
        SCREENS.remove(screen).pause().stop().destroy();
    }

    /** Closes the screen (see above) and comes back to the one below it. */
    static void close(Activity screen, Activity below) {
        close(screen);
        SCREENS.get(below).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final Map<Activity, ActivityController<?>> SCREENS = new HashMap<>();
}
