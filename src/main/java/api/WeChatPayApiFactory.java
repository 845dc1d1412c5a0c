package api;

import com.ixsarix.android.college.newykt.business.net.ApiFactory;

/**
 * 创建WeChatPayApi工厂
 */
public class WeChatPayApiFactory {
    /**
     * Built through ApiFactory on the finance host, like FinanceApiFactory.
     */
    public static WeChatPayApi create() {
        return ApiFactory.createApi(WeChatPayApi.class, "https://customer.college-app.example:8202");
    }

    public static WeChatPayApi getWeChatPayApi() {
        return create();
    }
}
