// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk; the served 6.8.34 AAR's classes have no stack map frames and fail the JVM's verifier, so they can't run under Robolectric):
// the calls the app makes to WeChat.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
