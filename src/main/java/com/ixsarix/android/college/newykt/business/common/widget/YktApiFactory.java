/*
 * Builds the YktApi client through ApiFactory with the fixed base URL used by the other factories.
 */
package com.ixsarix.android.college.newykt.business.common.widget;

import com.ixsarix.android.college.newykt.business.net.ApiFactory;

public class YktApiFactory {
    public static YktApi get() {
        return ApiFactory.createApi(YktApi.class, "https://api.example:8202");
    }
}
