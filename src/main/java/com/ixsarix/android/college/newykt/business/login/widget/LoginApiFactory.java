/*
 * Returns a LoginApi built by ApiLoginFactory.createApi for a fixed service base address.
 */
package com.ixsarix.android.college.newykt.business.login.widget;

import com.ixsarix.android.college.newykt.business.net.ApiLoginFactory;

public class LoginApiFactory {

    public static LoginApi get(){
        return ApiLoginFactory.createApi(LoginApi.class,"https://service.example:8202");
    }
}
