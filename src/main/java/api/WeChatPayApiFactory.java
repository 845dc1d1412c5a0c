package api;

import com.ixsarix.android.college.newykt.business.net.ApiFactory;

/**
 * Creates WeChatPayApi, with the token, on the host of the finance service.
 */
public class WeChatPayApiFactory {
    public static WeChatPayApi create() {
        return ApiFactory.createApi(WeChatPayApi.class, "https://customer.college-app.example:8202");
    }

    public static WeChatPayApi getWeChatPayApi() {
        return create();
    }
}
