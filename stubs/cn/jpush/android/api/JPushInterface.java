// Stand-in for JPush's JPushInterface (cn.jpush.android.api, not served): push registers nothing,
// so the activity lifecycle reports have nothing to do.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
