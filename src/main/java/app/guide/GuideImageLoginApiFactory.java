/*
 * Builds the same GuideImageApi through ApiLoginFactory instead, so both variants target one host.
 */
package app.guide;

import com.ixsarix.android.college.newykt.business.net.ApiLoginFactory;

/**
 * 登录专用
 */
public class GuideImageLoginApiFactory {
    public static GuideImageApi create() {
        return ApiLoginFactory.createApi(GuideImageApi.class, "https://customer.college-app.example:8202");
    }
}
