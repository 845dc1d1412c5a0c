/*
 * Shows toasts from any thread by posting the work to a main-looper Handler owned by a lazily
 * created singleton. Text toasts go through one cached Toast whose text and duration are updated
 * on each call. The image variant inflates a new custom view each time, showing a confirm or error
 * icon and centring the toast on screen.
 */
package com.ixsarix.android.college.newykt.business.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.utils.ElecApplication;

public class ToastUtil {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ToastUtil sToastUtil = null;
    /**
     * Created on the first text toast and reused afterwards; it is only read or written inside
     * runnables that run on the main thread.
     */
    private Toast mToast = null;

    private Toast mImageToast = null;

    /**
     * Posting through the main looper lets callers on background threads request toasts safely.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    public static ToastUtil getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (sToastUtil == null) {
            synchronized (ToastUtil.class) {
                if (sToastUtil == null) {
                    sToastUtil = new ToastUtil();
                }
            }
        }
        return sToastUtil;
    }

    /**
     * 默认显示时间为长
     *
     * @param tips
     */
    public void showToast(String tips) {
        showToast(tips, Toast.LENGTH_LONG);
    }

    /**
     * 默认显示时间为长
     *
     * @param tips
     */
    public void showToast(int tips) {
        showToast(tips, Toast.LENGTH_LONG);
    }

    /**
     * 显示Toast
     *
     * @param tips
     * @param duration
     */
    public void showToast(final String tips, final int duration) {
        // Null or empty tips are dropped without posting anything.
        if (!TextUtils.isEmpty(tips)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mToast == null) {
                        mToast = Toast.makeText(ElecApplication.getApplication(), tips, duration);
                        mToast.show();
                    } else {
                        mToast.setText(tips);
                        mToast.setDuration(duration);
                        mToast.show();
                    }
                }
            });
        }
    }

    /**
     * 显示Toast
     *
     * @param tips
     * @param duration
     */
    public void showToast(final int tips, final int duration) {
        // Here tips is a string resource id, so there is no emptiness check; the id goes to the
        // resource-id overloads of makeText and setText.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(ElecApplication.getApplication(), tips, duration);
                    mToast.show();
                } else {
                    mToast.setText(tips);
                    mToast.setDuration(duration);
                    mToast.show();
                }
            }
        });
    }


    public void showCenterWithImageToast(String tips, Context context, boolean isSure) {
        showCenterWithImageToast(tips, Toast.LENGTH_LONG, context, isSure);
    }

    private void showCenterWithImageToast(final String tips, final int duration, final Context context,
                                          final boolean isSure) {
        if (!TextUtils.isEmpty(tips)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A new Toast is built on every call and replaces the previous reference; the
                    // caller's context is only used to inflate the layout.
                    mImageToast = new Toast(ElecApplication.getApplication());
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.new_toast, null);
                    ImageView ivToast = (ImageView) view.findViewById(R.id.iv_toast);
                    TextView tvToast = (TextView) view.findViewById(R.id.tv_toast);
                    // When isSure is true the confirm icon is shown, otherwise the error icon.
                    if (isSure) {
                        ivToast.setImageResource(R.drawable.new_icon_toast_sure);
                    } else {
                        ivToast.setImageResource(R.drawable.new_icon_toast_wrong);
                    }
                    tvToast.setText(tips);
                    mImageToast.setView(view);
                    // Centred with zero x and y offsets.
                    mImageToast.setGravity(Gravity.CENTER, 0, 0);
                    mImageToast.setDuration(duration);
                    mImageToast.show();
                }
            });
        }
    }
}
