/*
 * Builds a FinanceApi through ApiFactory, bound to the same host as the customer factories.
 */
package app.finance;

import com.ixsarix.android.college.newykt.business.net.ApiFactory;

/**
 * 创建FinanceApi工厂
 */
public class FinanceApiFactory {
    public static FinanceApi create() {
        return ApiFactory.createApi(FinanceApi.class, "https://customer.college-app.example:8202");
    }
}
