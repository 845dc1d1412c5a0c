/*
 * Returns a SettingApi built by ApiLoginFactory rather than ApiFactory, for the same base address.
 */
package com.ixsarix.android.college.newykt.business.login.widget;

import com.ixsarix.android.college.newykt.business.net.ApiLoginFactory;

public class SettingNoTokenApiFactory {

    public static SettingApi get() {
        return ApiLoginFactory.createApi(SettingApi.class,"https://service.example:8202");
    }

}
