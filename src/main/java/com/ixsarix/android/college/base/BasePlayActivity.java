/*
 * Base activity for playback screens that, like BaseActivity, loads the saved login info in
 * onCreate and offers the login timeout redirect, the custom toast and the sample list helpers. It
 * registers no "ExitApp" receiver, so closeAllActivity broadcasts do not finish these screens.
 */
package com.ixsarix.android.college.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.domain.LoginInfo;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.utils.AppPreferences;
import com.ixsarix.android.college.utils.ToastHelper;

import java.util.ArrayList;

public class BasePlayActivity extends FragmentActivity {
    protected LoginInfo loginInfo;

    public boolean isTimeOut(int code) {
        boolean result = false;
        // Code 1000 starts LoginToActivity with isTimeOut=true and returns true; other codes
        // return false and do nothing.
        if (1000 == code) {
            Intent i = new Intent(this, LoginToActivity.class);
            i.putExtra("isTimeOut", true);
            this.startActivity(i);
            result = true;
        }
        return result;
    }

    public static ArrayList<String> getDummyData() {
        return getDummyData(NUM_OF_ITEMS);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginInfo = (LoginInfo) AppPreferences.loadLoginInfo("LOGININFO_OBJ", this);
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
        // Numbers run from 1 to num inclusive. getDummyData() uses 100, and a num of 0 or less
        // yields an empty list.
        for (int i = 1; i <= num; i++) {
            data.add("Item " + i);
        }
        return data;
    }

    private static final int NUM_OF_ITEMS = 100;
    private static final int NUM_OF_ITEMS_FEW = 3;
}
