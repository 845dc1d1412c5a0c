// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk; the served 6.8.34 AAR's classes have no stack map frames and fail the JVM's verifier, so they can't run under Robolectric):
// makes the IWXAPI stand-in.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new UnreachableWXAPI();
    }
}
