/*
 * Returns an AccountApi built by ApiFactory.createApi for the fixed finance server base address.
 */
package com.ixsarix.android.college.newykt.business.userCenter.widget;

import com.ixsarix.android.college.newykt.business.net.ApiFactory;

public class AccountApiFactory {
    public static AccountApi get() {
        return ApiFactory.createApi(AccountApi.class, "https://server.example:8202");
    }
}
