/*
 * Same shape as ApiProvider, but builds ApiService through ApiLoginFactory with the same base URL;
 * create and getApiService simply return getApi().
 */
package api;

import com.ixsarix.android.college.newykt.business.net.ApiLoginFactory;

/**
 * Retrofit提供者
 */

public class LoginApiProvider {

    public static ApiService getApi() {
        return ApiLoginFactory.createApi(ApiService.class, "https://college.example:8202");
    }

    /**
     * Other names the callers use for getApi().
     */
    public static ApiService create() {
        return getApi();
    }

    public static ApiService getApiService() {
        return getApi();
    }
}
