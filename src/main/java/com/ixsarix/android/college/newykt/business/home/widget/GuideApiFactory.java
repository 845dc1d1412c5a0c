/*
 * Builds a GuideApi through ApiFactory against a fixed host on port 8202, the same host
 * GuideNoTokenApiFactory uses.
 */
package com.ixsarix.android.college.newykt.business.home.widget;

import com.ixsarix.android.college.newykt.business.net.ApiFactory;

public class GuideApiFactory {
    public static GuideApi get() {
        return ApiFactory.createApi(GuideApi.class, "https://api.example:8202");
    }
}
