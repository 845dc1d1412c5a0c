package com.ixsarix.android.college.newykt.business.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixsarix.android.college.utils.StringUtils;

/**
 * Phone calls: callPhone/call place the call (CALL_PHONE, asked for by the caller), dial only opens
 * the dialer with the number. PhoneCallUtil hands on to this class.
 */
public class CallUtils {

    public static void callPhone(Context context, String phone) {
        start(context, Intent.ACTION_CALL, phone);
    }

    public static void call(Context context, String phone) {
        callPhone(context, phone);
    }

    public static void dial(Context context, String phone) {
        start(context, Intent.ACTION_DIAL, phone);
    }

    private static void start(Context context, String action, String phone) {
        if (context == null || StringUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(action, Uri.parse("tel:" + phone.trim()));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // no phone app, or the permission was withdrawn: fall back to the dialer
            if (Intent.ACTION_CALL.equals(action)) {
                start(context, Intent.ACTION_DIAL, phone);
            }
        }
    }
}
