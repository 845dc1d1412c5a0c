/*
 * Builds a YktApi through ApiLoginFactory instead of ApiFactory, sharing YktApiFactory's base URL.
 */
package com.ixsarix.android.college.newykt.business.common.widget;

import com.ixsarix.android.college.newykt.business.net.ApiLoginFactory;

public class YktNoTokenApiFactory {
    public static YktApi get() {
        return ApiLoginFactory.createApi(YktApi.class, "https://api.example:8202");
    }
}
