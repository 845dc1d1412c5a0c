/*
 * Bridges page script to native actions. The annotated methods become callable from JavaScript
 * once an instance is added to a WebView. Each one uses the Context kept since construction to
 * write preferences, read string resources or start activities.
 */
package com.ixsarix.android.college.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.IntendBuyActivity;
import com.ixsarix.android.college.activity.RegisterActivity;

public class MyObject {
    /**
     * Used by every bridge method; toRegister also casts it to IntendBuyActivity.
     */
    Context mContext;

    public MyObject(Context c) {

        mContext = c;

    }

    @JavascriptInterface
    public void setPhoneNum(String qhbPhoneNum) {
        SharedPreferences sp = mContext.getSharedPreferences("elec_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("P7", qhbPhoneNum);
        // commit() writes synchronously on the calling thread, which for JavaScript interface
        // calls is a WebView background thread rather than the UI thread.
        editor.commit();
    }

    @JavascriptInterface
    public void goToActivity(String url) {
        Intent i = new Intent(mContext, IntendBuyActivity.class);
        i.putExtra("url", url);
        i.putExtra("type", "6");
        mContext.startActivity(i);
    }

    @JavascriptInterface
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
        intent.putExtra(Intent.EXTRA_TEXT, "我在这里抢到红包！小伙伴们还不进来，万元红包任你抢！活动介绍页面地址：" + mContext.getResources().getString(R.string.share_elec));
        // createChooser makes the system show an app picker, titled with the menu_share string,
        // instead of a default handler.
        mContext.startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.menu_share)));
    }

    @JavascriptInterface
    public void toRegister() {
        // The held Context must be an IntendBuyActivity. After starting registration this method
        // casts and finishes it, and any other Context throws ClassCastException once the activity
        // has been started.
        Intent i = new Intent();
        i.putExtra("registerFrom", "2");
        i.setClass(mContext, RegisterActivity.class);
        mContext.startActivity(i);//跳转注册界面
        ((IntendBuyActivity) mContext).finish();
    }

}
