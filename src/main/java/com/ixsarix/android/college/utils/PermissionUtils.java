package com.ixsarix.android.college.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: asks for the missing ones through a headless fragment of the activity and
 * calls back with whether all were granted. While the system asks, showPopup can lay a short
 * explanation over the top of the screen; it goes away with the answer. PermissionUtil hands on
 * to this class.
 */
public class PermissionUtils {

    private static final String FRAGMENT_TAG = "college_permission_request";
    private static WeakReference<View> popupView;

    public interface PermissionCallback {
        void onResult(boolean allGranted);
    }

    public interface StorageCallback {
        void onLegacyStorage();

        void onAllFilesAccess();
    }

    /** True when every permission is already granted (then no explanation popup is needed). */
    public static boolean shouldGoToSettings(String[] permissions, Context context, Context activity, int type) {
        return missing(permissions, context != null ? context : activity).isEmpty();
    }

    public static boolean hasPermissions(String[] permissions, Context context, Context activity, int type) {
        return shouldGoToSettings(permissions, context, activity, type);
    }

    private static List<String> missing(String[] permissions, Context context) {
        List<String> list = new ArrayList<>();
        if (permissions == null) {
            return list;
        }
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    public static void requestPermission(String permission, Context activity, PermissionCallback callback) {
        requestPermissions(new String[]{permission}, activity, callback);
    }

    /** Asks for the permissions not yet granted; the callback gets true only if all end up granted. */
    public static void requestPermissions(String[] permissions, Context context, PermissionCallback callback) {
        List<String> need = missing(permissions, context);
        Activity activity = findActivity(context);
        if (need.isEmpty() || activity == null) {
            dismissPopup();
            if (callback != null) {
                callback.onResult(need.isEmpty());
            }
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = need.toArray(new String[0]);
        fragment.callback = callback;
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    /** The activity behind a context (an activity itself or a wrapper of one), or null. */
    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Calls back onAllFilesAccess when the app may manage all files (Android 11+), else onLegacyStorage. */
    public static void checkManageStorage(Context activity, StorageCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            callback.onAllFilesAccess();
        } else {
            callback.onLegacyStorage();
        }
    }

    /**
     * Lays a panel with title and message over the top of the container while the system asks.
     * type: 1 camera, 2 storage (only the text differs).
     */
    public static void showPopup(Context context, Context host, View root, int type, String title, String message) {
        Activity activity = findActivity(host != null ? host : context);
        if (!(root instanceof ViewGroup) || activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup container = (ViewGroup) root;
        dismissPopup();
        Context ctx = context != null ? context : activity;
        float density = ctx.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout panel = new LinearLayout(ctx);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(pad, pad, pad, pad);
        panel.setGravity(Gravity.START);
        TextView titleView = new TextView(ctx);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        TextView messageView = new TextView(ctx);
        messageView.setText(message);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(14);
        panel.addView(titleView);
        panel.addView(messageView);
        panel.setTag(type);
        ViewGroup.LayoutParams params;
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params = p;
            container.addView(panel, params);
        } else if (container instanceof LinearLayout) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(panel, 0, params);
        } else {
            // a frame (the window's decor view): on top, at the top edge
            params = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            container.addView(panel, params);
        }
        popupView = new WeakReference<View>(panel);
    }

    public static void showPermissionTip(Context context, Context activity, View container, int type, String title, String message) {
        showPopup(context, activity, container, type, title, message);
    }

    static void dismissPopup() {
        View view = popupView == null ? null : popupView.get();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        popupView = null;
    }

    /** Headless fragment that makes the system request and takes the answer. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x5A1;
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (permissions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean all = grantResults != null && grantResults.length > 0;
            if (grantResults != null) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        all = false;
                    }
                }
            }
            dismissPopup();
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (callback != null) {
                callback.onResult(all);
            }
        }
    }
}
