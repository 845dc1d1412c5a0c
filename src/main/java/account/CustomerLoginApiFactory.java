/*
 * Builds CustomerApi through ApiLoginFactory instead of ApiFactory, against the same host that
 * CustomerApiFactory uses.
 */
package account;

import com.ixsarix.android.college.newykt.business.net.ApiLoginFactory;

/**
 * 登录专用
 */
public class CustomerLoginApiFactory {
    public static CustomerApi create() {
        return ApiLoginFactory.createApi(CustomerApi.class, "https://customer.college-app.example:8202");
    }
}
