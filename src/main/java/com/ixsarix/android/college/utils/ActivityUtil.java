/*
 * Holds a process-wide list of weak references to activities, so being listed does not keep a
 * screen alive. All three methods are synchronized on the class and share this list. addActivity
 * prunes collected or finishing entries as it walks the list and skips duplicates. removeActivity
 * drops the given activity along with any collected ones. finishAll finishes the remaining screens
 * and then empties the list.
 */
package com.ixsarix.android.college.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the open screens so that finishAll() can close them together (logout, exit).
 */
public class ActivityUtil {

    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            // A finishing entry is pruned before the identity test, so an activity that is itself
            // finishing gets appended again at the end.
            if (a == null || a.isFinishing()) {
                it.remove();
            } else if (a == activity) {
                return;
            }
        }
        activities.add(new WeakReference<>(activity));
    }

    public static synchronized void removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    /** Finishes every kept screen that is still open. */
    public static synchronized void finishAll() {
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        // Cleared even for the entries skipped as finishing, so later calls start from an empty
        // list.
        activities.clear();
    }
}
