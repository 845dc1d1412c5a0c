/*
 * Returns a SettingApi built by ApiFactory.createApi for the same fixed service base address.
 */
package com.ixsarix.android.college.newykt.business.login.widget;

import com.ixsarix.android.college.newykt.business.net.ApiFactory;

public class SettingApiFactory {

    public static SettingApi get() {
        return ApiFactory.createApi(SettingApi.class,"https://service.example:8202");
    }

}
