/*
 * Base activity that loads the saved login info on creation and takes part in an app-wide exit.
 * onCreate registers a receiver for the "ExitApp" broadcast and onDestroy unregisters it, so
 * closeAllActivity finishes every live instance at once. It also has helpers that dim the window,
 * send the user to the login screen on a timeout code, show a custom toast and build numbered
 * sample lists.
 */
package com.ixsarix.android.college.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.utils.AppPreferences;
import com.ixsarix.android.college.utils.ToastHelper;

import java.util.ArrayList;

public class BaseActivity extends FragmentActivity {

    /**
     * Read from preferences under "LOGININFO_OBJ" in onCreate, so subclasses can use it only after
     * calling super.onCreate.
     */
    protected LoginInfo loginInfo;

    public static ArrayList<String> getDummyData() {
        return getDummyData(DEFAULT_ITEM_COUNT);
    }

    private static final int DEFAULT_ITEM_COUNT = 100;

    //退出
    public void closeAllActivity() {
        // Every BaseActivity that has been created and not yet destroyed gets this broadcast
        // through exitReceiver and finishes; super.finish then closes this one directly as well.
        Intent intent = new Intent();
        intent.setAction("ExitApp");
        BaseActivity.this.sendBroadcast(intent);
        super.finish();
    }

    /**
     * 页面变灰
     * paramFloat 灰度 取值[0.0 - 1.0]
     */
    protected void darkenBackground(Float paramFloat) {
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        // Sets the whole window's alpha: 0.5f makes it half transparent and 1.0f restores it. The
        // dim flag is added on every call.
        localLayoutParams.alpha = paramFloat;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(localLayoutParams);
    }

    /**
     * 根据返回的code来判断用户是否已经登录
     */
    public boolean isTimeOut(int code) {
        boolean result = false;
        // Only code 1000 opens the login screen with isTimeOut=true and returns true; any other
        // code returns false with no side effect.
        if (1000 == code) {
            Intent i = new Intent(this, LoginToActivity.class);
            i.putExtra("isTimeOut", true);
            this.startActivity(i);
            result = true;
        }
        return result;
    }

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseActivity.this.finish();
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginInfo = (LoginInfo) AppPreferences.loadLoginInfo("LOGININFO_OBJ", this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        // Must stay paired with unregisterReceiver in onDestroy, because unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        registerReceiver(exitReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(exitReceiver);
    }

    public void showToast(String msg) {
        ToastHelper.getInstance().display(this, (ViewGroup) findViewById(R.id.toast_layout_root), msg);
    }

    /**
     * 获取{@code num}条数据
     *
     * @param num number of items
     * @return Sample data (e.g. "Item x") where {@code 1 <= x <= num}
     */
    public static ArrayList<String> getDummyData(int num) {
        ArrayList<String> data = new ArrayList<String>();
        // A num of 0 or less returns an empty list; num 3 gives "Item 1", "Item 2", "Item 3".
        for (int i = 1; i <= num; i++) {
            data.add("Item " + i);
        }
        return data;
    }

    private static final int FEW_ITEM_COUNT = 3;
}
