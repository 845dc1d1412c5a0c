/*
 * Builds a GeneralApi through ApiLoginFactory rather than ApiFactory, with the same fixed base
 * URL.
 */
package com.ixsarix.android.college.newykt.business.common.widget;

import com.ixsarix.android.college.newykt.business.net.ApiLoginFactory;

public class GeneralNoTokenApiFactory {
    public static GeneralApi get() {
        return ApiLoginFactory.createApi(GeneralApi.class, "https://api.example:8202");
    }
}
