package com.ixsarix.android.college.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.ixsarix.android.college.newykt.business.common.entity.AppInfo;
import com.ixsarix.android.college.newykt.business.common.widget.GeneralNoTokenApiFactory;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.popupwindow.UpdatePopupWindow;
import com.ixsarix.android.college.newykt.business.net.HttpCallBack;
import com.ixsarix.android.college.newykt.business.utils.NetRequestUtils;
import com.ixsarix.android.college.newykt.business.utils.ToastUtils;

/**
 * Asks the server whether a newer version of the app is out (general/app/checkAppNewVersion) and,
 * if so, offers it in UpdatePopupWindow over the given parent view. The popup is kept in the
 * static popupWindow, so screens can hold back touches while it shows. A forced update that is
 * declined ends the app through the listener's onForceExit; the listener also dims the window.
 */
public class UpdateManager {
    /** The update popup on screen, or null. */
    public static PopupWindow popupWindow;

    private final Activity activity;
    private final View parent;
    private final Context context;
    private UpdateListener listener;

    public UpdateManager(Activity activity, View parent, Context context) {
        this.activity = activity;
        this.parent = parent;
        this.context = context;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * isAuto true: the check at start, which says nothing when the app is up to date; false: a
     * check the user asked for, which says so.
     */
    public void checkUpdate(final boolean isAuto) {
        AppInfo info = new AppInfo();
        info.setAppType("2");
        info.setVersionName(ElecApplication.getVersionName(context));
        info.setVersionCode(String.valueOf(localVersionCode()));
        NetRequestUtils.subscribeContextSilently(GeneralNoTokenApiFactory.get().checkAppNewVersion(info), context, new HttpCallBack<ResponseResult<AppInfo>>() {
            @Override
            public void onSuccess(ResponseResult<AppInfo> result) {
                AppInfo latest = result.data;
                if (latest != null && parseCode(latest.getVersionCode()) > localVersionCode()) {
                    showUpdate(latest);
                } else if (!isAuto) {
                    ToastUtils.getInstance().showTextToast("已是最新版本");
                }
            }
        });
    }

    private void showUpdate(final AppInfo latest) {
        if (activity.isFinishing()) {
            return;
        }
        final boolean force = "1".equals(latest.getIsForce());
        final UpdatePopupWindow popup = new UpdatePopupWindow(activity, new UpdatePopupWindow.UpdateActionListener() {
            @Override
            public void onConfirm(boolean isDownloading) {
                if (force && !isDownloading) {
                    dismiss();
                    if (listener != null) {
                        listener.onForceExit();
                    }
                } else {
                    dismiss();
                }
            }

            @Override
            public void onDownload() {
                // the system's browser or download manager fetches and installs the package
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(latest.getDownloadUrl()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                if (popupWindow instanceof UpdatePopupWindow) {
                    ((UpdatePopupWindow) popupWindow).updateProgress(100);
                }
            }
        }, latest.getVersionName(), latest.getContent());
        popupWindow = popup;
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        if (listener != null) {
            listener.setWindowAlpha(0.6f);
        }
    }

    private void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (listener != null) {
            listener.setWindowAlpha(1f);
        }
    }

    private long localVersionCode() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static long parseCode(String code) {
        try {
            return Long.parseLong(code);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public interface UpdateListener {
        void onForceExit();

        void setWindowAlpha(float alpha);
    }
}
