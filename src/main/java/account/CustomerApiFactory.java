/*
 * Builds a CustomerApi proxy through the shared ApiFactory, bound to the host that every factory
 * here uses.
 */
package account;

import com.ixsarix.android.college.newykt.business.net.ApiFactory;

/**
 * 创建CustomerApi工厂
 */
public class CustomerApiFactory {
    public static CustomerApi create() {
        return ApiFactory.createApi(CustomerApi.class, "https://customer.college-app.example:8202");
    }
}
