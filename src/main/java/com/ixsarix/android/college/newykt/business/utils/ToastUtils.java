/*
 * Shows toasts from any thread by posting each one to a Handler on the main looper. Plain text and
 * resource toasts share one lazily made simpleToast, which later calls update and show again. The
 * custom-layout toasts build a new Toast on every call, inflating a layout with the caller's
 * context and picking an icon from the success flag. showToast with a type code chooses between
 * the two custom layouts.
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

public class ToastUtils {

    /**
     * volatile lets the double-checked getInstance publish a fully constructed instance to other
     * threads.
     */
    private static volatile ToastUtils instance = null;

    /**
     * Created on first use and then reused; it is touched only inside posted runnables, so only on
     * the main thread.
     */
    private Toast simpleToast = null;
    /**
     * Replaced by each custom toast, so it keeps only the latest one.
     */
    private Toast customToast = null;
    private Toast pendingToast = null;

    /**
     * Every toast step is posted here, so callers off the UI thread can still show toasts.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Double-checked locking: the lock is taken only while instance is still null.
     */
    public static ToastUtils getInstance() {
        if (instance == null) {
            synchronized (ToastUtils.class) {
                if (instance == null) {
                    instance = new ToastUtils();
                }
            }
        }
        return instance;
    }
    /*
         suretoast
     */
    private void showSureToast(final String msg, final int duration, final Context context, final boolean isSure){
        // An empty or null message returns before anything is posted.
        if(TextUtils.isEmpty(msg)){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The Toast itself is tied to the application context; only the view inflation
                // uses the caller's context.
                customToast = new Toast(ElecApplication.getApplication());
                View v = LayoutInflater.from(context).inflate(R.layout.new_toast,null);
                ImageView imageView = (ImageView) v.findViewById(R.id.iv_toast);
                TextView textView = (TextView) v.findViewById(R.id.tv_toast);
                if(isSure){
                    imageView.setImageResource(R.drawable.new_icon_toast_sure);
                }else {
                    imageView.setImageResource(R.drawable.new_icon_toast_wrong);
                }
                textView.setText(msg);
                customToast.setView(v);
                customToast.setGravity(Gravity.CENTER,0,0);
                customToast.setDuration(duration);
                customToast.show();
            }
        });
    }


    /*
     code toast
     */
    private void showCodeToast(final String msg, final int duration, final Context context, final boolean isSure){
        if(TextUtils.isEmpty(msg)){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                customToast = new Toast(ElecApplication.getApplication());
                // Same flow as showSureToast, but with the new_toast_code layout and its own pair
                // of icons.
                View v = LayoutInflater.from(context).inflate(R.layout.new_toast_code,null);
                ImageView imageView = (ImageView) v.findViewById(R.id.iv_toast);
                TextView textView = (TextView) v.findViewById(R.id.tv_toast);
                if(isSure){
                    imageView.setImageResource(R.drawable.new_icon_toast_ok);
                }else {
                    imageView.setImageResource(R.drawable.new_icon_toast_no);
                }
                textView.setText(msg);
                customToast.setView(v);
                customToast.setGravity(Gravity.CENTER,0,0);
                customToast.setDuration(duration);
                customToast.show();
            }
        });
    }

    public void showToast(String msg,Context context,boolean isSuc,int t){
        // Type 1 picks the new_toast layout and 2 the new_toast_code layout, both with
        // LENGTH_LONG; any other value shows nothing.
        if(1 == t){
            showSureToast(msg,Toast.LENGTH_LONG,context,isSuc);
        }else if(2 == t){
            showCodeToast(msg,Toast.LENGTH_LONG,context,isSuc);
        }

    }


    public void showResToast(final int resId) {
        showResToastWithDuration(resId, Toast.LENGTH_LONG);
    }

    /**
     * There is no empty check here; resId must name a string resource, since it goes to makeText
     * and setText.
     */
    public void showResToastWithDuration(final int resId, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The first call creates the toast. Later calls change the text and duration on
                // that same object and show it again instead of creating another.
                if (null == simpleToast) {
                    simpleToast = Toast.makeText(ElecApplication.getApplication(),
                            resId, duration);
                    simpleToast.show();
                } else {
                    simpleToast.setText(resId);
                    simpleToast.setDuration(duration);
                    simpleToast.show();
                }
            }
        });
    }

    public void showTextToast(final String text) {
        showTextToastWithDuration(text, Toast.LENGTH_LONG);
    }

    public void showTextToastWithDuration(final String msg,
                                          final int duration) {
        // Empty or null text is dropped before posting, unlike the resource variant.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null == simpleToast) {
                    simpleToast = Toast.makeText(ElecApplication.getApplication(),
                            msg, duration);
                    simpleToast.show();
                } else {
                    simpleToast.setText(msg);
                    simpleToast.setDuration(duration);
                    simpleToast.show();
                }
            }
        });
    }
    // Call forms used by the screens, handed on to the written methods.
    public void show(String text) { showTextToast(text); }
    /**
     * Overloads the four-argument showToast and forwards plain text to showTextToast.
     */
    public void showToast(String text) { showTextToast(text); }
    /**
     * Despite the name, this routes to the custom-layout showToast, so t must be 1 or 2 for
     * anything to appear.
     */
    public void showTextToast(String msg, Context context, boolean isSuc, int t) { showToast(msg, context, isSuc, t); }
}
