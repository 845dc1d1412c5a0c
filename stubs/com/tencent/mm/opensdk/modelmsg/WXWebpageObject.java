// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk; the served 6.8.34 AAR's classes have no stack map frames and fail the JVM's verifier, so they can't run under Robolectric):
// a web page to share.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
