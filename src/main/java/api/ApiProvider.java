/*
 * Hands out the ApiService client: getApi passes the interface and one fixed HTTPS base URL to
 * ApiFactory, and each other method just returns getApi().
 */
package api;

import com.ixsarix.android.college.newykt.business.net.ApiFactory;

/**
 * Retrofit提供者
 */

public class ApiProvider {

    public static ApiService getApi() {
        // Same base URL as LoginApiProvider; only the factory differs.
        return ApiFactory.createApi(ApiService.class, "https://college.example:8202");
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

    public static ApiService getService() {
        return getApi();
    }

    public static ApiService getInstance() {
        return getApi();
    }

    public static ApiService provide() {
        return getApi();
    }
}
