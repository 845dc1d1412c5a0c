/*
 * Callback pair that receives either the raw response body or an error message.
 */
package com.ixsarix.android.college.newykt.business.net;

import okhttp3.ResponseBody;

public interface OnSuccessAndFaultListener {
    void onSuccess(ResponseBody responseBody);
    void onFault(String errorMsg);
}
