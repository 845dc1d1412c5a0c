/*
 * Builds a GuideApi through ApiLoginFactory for the same fixed host as GuideApiFactory;
 * ActivePopupwindow uses this one for its jump-count request.
 */
package com.ixsarix.android.college.newykt.business.home.widget;

import com.ixsarix.android.college.newykt.business.net.ApiLoginFactory;

public class GuideNoTokenApiFactory {
    public static GuideApi get() {
        return ApiLoginFactory.createApi(GuideApi.class, "https://api.example:8202");
    }
}
