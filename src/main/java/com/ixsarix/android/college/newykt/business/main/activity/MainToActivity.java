/*
 * Acts as a splash screen: it waits one second on a background thread, then checks the app
 * signature and routes to either the first-run guide or the main screen. If EnvironmentCheck
 * reports an unsafe environment, all activities are closed and no delay thread starts. After the
 * delay, splashHandler runs navigateNext on the main thread. A matching signature leads to the
 * guide or the main screen depending on the stored isFirst value, and a mismatch closes all
 * activities. The screen change itself goes through mHandlerActivity.
 */
package com.ixsarix.android.college.newykt.business.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.base.BaseToActivity;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.utils.EnvironmentCheck;
import com.ixsarix.android.college.newykt.business.utils.SignCheck;
import com.ixsarix.android.college.newykt.business.utils.StatusBarUtils;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.ixsarix.android.college.utils.StringUtils;

public class MainToActivity extends BaseToActivity {

    /**
     * mHandlerActivity acts only on these two codes and ignores any other.
     */
    private static final int MSG_TO_MAIN = 1000;
    private static final int MSG_TO_GUIDE = 1001;

    @SuppressLint("HandlerLeak")
    Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0, sent by the delay thread, triggers navigation, and not from a splash
            // that Back has left or a recreation has replaced (the new one waits on its own).
            if (msg.what == 0 && !isFinishing() && !isDestroyed()) {
                navigateNext();
            }
        }
    };

    public Handler mHandlerActivity = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each branch starts its target and then finishes the splash, so pressing Back on the
            // next screen does not return here.
            switch (msg.what) {
                case MSG_TO_MAIN://跳转主界面
                    Intent intent = new Intent();
                    intent.setClass(MainToActivity.this, XYMainToActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case MSG_TO_GUIDE://跳转到导航界面
                    intent = new Intent();
                    intent.setClass(MainToActivity.this, GuideToActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    private void init() {
        setStatusBar(false);
        StatusBarUtils.setLightStatusBar(this, true);

        // The check right after this also returns early, so no navigation is scheduled in an
        // unsafe environment.
        exitIfNeeded();
        if (EnvironmentCheck.isUnsafe()) {
            return;
        }
        // The wait runs off the main thread so the splash layout stays responsive. The message
        // goes back to splashHandler, which was created on the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 0;
                    splashHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    // If the thread is interrupted, no message is sent and the splash never moves
                    // on.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 退出
     */
    private void exitIfNeeded() {
        if (EnvironmentCheck.isUnsafe()) {
            closeAllActivity();
        }
    }

    private void navigateNext() {
        // SignCheck compares the app's signature against this expected fingerprint; only a match
        // lets the splash continue.
        SignCheck signCheck = new SignCheck(this, "3B:AD:C8:14:7B:0C:25:EE:71:70:57:BA:46:F2:3A:25:14:BF:09:98");
        if (signCheck.verifySignature()) {
            String isFirstOpen = SharedPrefsHelper.getInstance(this).getString("isFirst");
            // An empty isFirst value counts as a first launch and leads to the guide; any other
            // value leads to the main screen.
            if (StringUtils.isEmpty(isFirstOpen)) {
                mHandlerActivity.sendEmptyMessage(MSG_TO_GUIDE);

            } else {
                mHandlerActivity.sendEmptyMessage(MSG_TO_MAIN);
            }
        } else {
            closeAllActivity();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_main_to);
        init();
    }
}
