package com.ixsarix.android.college.newykt.business.utils;

import android.content.Context;

/**
 * Twin of CallUtils under another name.
 */
public class PhoneCallUtil {

    public static void call(Context context, String phone) {
        CallUtils.callPhone(context, phone);
    }
}
