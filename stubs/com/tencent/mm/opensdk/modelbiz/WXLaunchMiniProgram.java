// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk; the served 6.8.34 AAR's classes have no stack map frames and fail the JVM's verifier, so they can't run under Robolectric):
// a request to open a mini program. The release type is spelt as the app's callers spell it.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXLaunchMiniProgram {

    public static class Req extends BaseReq {
        public static final int MINIPROGRAM_TYPE_RELEASE = 0;

        public String userName;
        public String path;
        public int miniprogramType;
    }
}
