/*
 * Builds the AppPayApi client through ApiFactory against the fixed base URL shared by these
 * factories.
 */
package com.ixsarix.android.college.newykt.business.common.widget;

import com.ixsarix.android.college.newykt.business.net.ApiFactory;

public class AppPayApiFactory {
    public static AppPayApi get() {
        return ApiFactory.createApi(AppPayApi.class, "https://api.example:8202");
    }
}
