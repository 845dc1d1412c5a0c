package com.ixsarix.android.college.activity;

import android.content.Context;
import android.content.Intent;

import com.ixsarix.android.college.newykt.business.main.activity.GuideToActivity;

/**
 * The old version's first-launch guide, opened by the old splash (MainActivity) until the
 * "guide_activity" preference of "my_pref" reads "false". The same guide pages as GuideToActivity;
 * leaving them writes that preference and opens the main screen, as the old splash does.
 */
public class GuideActivity extends GuideToActivity {

    @Override
    protected void enterMain() {
        getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit().putString("guide_activity", "false").commit();
        Intent intent = new Intent();
        intent.setClassName(this, MAIN_SCREEN);
        startActivity(intent);
        finish();
    }
}
