package com.ixsarix.android.college.newykt.business.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar settings of the new screens. The screens name a few operations many ways:
 * <ul>
 * <li>translucent (content drawn behind a transparent status bar): setStatusBarTranslucent,
 * setTranslucentStatusBar, setTranslucentStatus, setStatusBarTransparent, setTransparentStatusBar,
 * setContentBehindStatusBar — true lays the content behind the bar, false gives the bar back its
 * own space;</li>
 * <li>dark text (a light status bar): setStatusBarDarkFont, setStatusBarMode, setLightStatusBar,
 * setStatusBarDarkText, setStatusBarLightMode, setStatusBarDarkMode, setDarkStatusBar,
 * setStatusBarDark, setStatusBarLight, setLightMode, setStatusBarStyle, setStatusBarColor,
 * setStatusBar — true dark icons and text, false white ones (setStatusTextWhite);</li>
 * <li>setNavigationBarTranslucent and setStatusBarPadding.</li>
 * </ul>
 * StatusBarUtil hands on to this class.
 */
public class StatusBarUtils {

    /** Content behind a transparent status bar (true), or below an opaque one (false). */
    public static void setStatusBarTranslucent(Activity activity, boolean behind) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (behind) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setTranslucentStatusBar(Activity activity, boolean behind) {
        setStatusBarTranslucent(activity, behind);
    }

    public static void setTranslucentStatus(Activity activity, boolean behind) {
        setStatusBarTranslucent(activity, behind);
    }

    public static void setTranslucentStatus(Activity activity) {
        setStatusBarTranslucent(activity, true);
    }

    public static void setStatusBarTransparent(Activity activity, boolean behind) {
        setStatusBarTranslucent(activity, behind);
    }

    public static void setTransparentStatusBar(Activity activity, boolean behind) {
        setStatusBarTranslucent(activity, behind);
    }

    public static void setContentBehindStatusBar(Activity activity, boolean behind) {
        setStatusBarTranslucent(activity, behind);
    }

    /** Dark status bar icons and text (true) for light screens, white ones (false) for dark screens. */
    public static void setStatusBarDarkFont(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarMode(Activity activity, boolean dark) {
        setStatusBarDarkFont(activity, dark);
    }

    public static void setLightStatusBar(Activity activity, boolean dark) {
        setStatusBarDarkFont(activity, dark);
    }

    public static void setStatusBarDarkText(Activity activity, boolean dark) {
        setStatusBarDarkFont(activity, dark);
    }

    public static void setStatusBarLightMode(Activity activity, boolean dark) {
        setStatusBarDarkFont(activity, dark);
    }

    public static void setStatusBarLightMode(Activity activity) {
        setStatusBarDarkFont(activity, true);
    }

    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        setStatusBarDarkFont(activity, dark);
    }

    public static void setDarkStatusBar(Activity activity, boolean dark) {
        setStatusBarDarkFont(activity, dark);
    }

    public static void setStatusBarDark(Activity activity, boolean dark) {
        setStatusBarDarkFont(activity, dark);
    }

    public static void setStatusBarLight(Activity activity, boolean dark) {
        setStatusBarDarkFont(activity, dark);
    }

    public static void setLightMode(Activity activity, boolean dark) {
        setStatusBarDarkFont(activity, dark);
    }

    public static void setStatusBarStyle(Activity activity, boolean dark) {
        setStatusBarDarkFont(activity, dark);
    }

    public static void setStatusBarColor(Activity activity, boolean dark) {
        setStatusBarDarkFont(activity, dark);
    }

    public static void setStatusBar(Activity activity, boolean dark) {
        setStatusBarDarkFont(activity, dark);
    }

    public static void setStatusTextWhite(Activity activity) {
        setStatusBarDarkFont(activity, false);
    }

    /** Content behind a translucent navigation bar (true) or above it (false). */
    public static void setNavigationBarTranslucent(Activity activity, boolean translucent) {
        if (translucent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /** Pads the screen's content by the status bar's height (once), for content laid behind the bar. */
    public static void setStatusBarPadding(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content == null ? null : content.getChildAt(0);
        if (root == null || Boolean.TRUE.equals(root.getTag(com.ixsarix.android.college.R.id.status_bar_padded))) {
            return;
        }
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + getStatusBarHeight(activity),
                root.getPaddingRight(), root.getPaddingBottom());
        root.setTag(com.ixsarix.android.college.R.id.status_bar_padded, Boolean.TRUE);
    }

    /** Whether the screen's root view keeps room for the system bars. */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fits) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content == null ? null : content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(fits);
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
