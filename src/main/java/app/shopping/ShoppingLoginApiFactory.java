/*
 * Builds ShoppingApi through ApiLoginFactory rather than ApiFactory, against the same host that
 * ShoppingApiFactory uses.
 */
package app.shopping;

import com.ixsarix.android.college.newykt.business.net.ApiLoginFactory;

/**
 * 登录专用
 */
public class ShoppingLoginApiFactory {
    public static ShoppingApi create() {
        return ApiLoginFactory.createApi(ShoppingApi.class, "https://customer.college-app.example:8202");
    }
}
