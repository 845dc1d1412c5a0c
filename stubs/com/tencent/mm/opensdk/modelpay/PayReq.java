// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk; the served 6.8.34 AAR's classes have no stack map frames and fail the JVM's verifier, so they can't run under Robolectric):
// a payment request, as the server signed it.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
