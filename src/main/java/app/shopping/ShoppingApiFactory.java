/*
 * Builds a ShoppingApi through ApiFactory, bound to the same host as every other factory here.
 */
package app.shopping;

import com.ixsarix.android.college.newykt.business.net.ApiFactory;

/**
 * 创建ShoppingApi工厂
 */
public class ShoppingApiFactory {
    public static ShoppingApi create() {
        return ApiFactory.createApi(ShoppingApi.class, "https://customer.college-app.example:8202");
    }
}
