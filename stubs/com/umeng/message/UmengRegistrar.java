// Stand-in for Umeng push's UmengRegistrar (com.umeng.message; the served push 6.0.1 lacks it):
// push registers nothing here, so the device has no registration id.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
