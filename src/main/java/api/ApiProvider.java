package api;

import com.ixsarix.android.college.newykt.business.net.ApiFactory;

/**
 * Retrofit提供者
 */

public class ApiProvider {

    /**
     * Host-only base URL, so slashed and unslashed paths resolve alike.
     */
    public static ApiService getApi() {
        return ApiFactory.createApi(ApiService.class, "https://college.example:8202");
    }

}
