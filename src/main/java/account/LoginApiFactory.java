/*
 * Builds LoginApi through ApiLoginFactory, on the same host as the other factories.
 */
package account;

import com.ixsarix.android.college.newykt.business.net.ApiLoginFactory;

/**
 * 登录服务创建工厂
 */
public class LoginApiFactory {
    public static LoginApi create() {
        return ApiLoginFactory.createApi(LoginApi.class, "https://customer.college-app.example:8202");
    }
}
