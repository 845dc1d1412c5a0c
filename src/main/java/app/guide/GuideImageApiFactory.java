/*
 * Builds a GuideImageApi through ApiFactory on the shared customer host.
 */
package app.guide;

import com.ixsarix.android.college.newykt.business.net.ApiFactory;

public class GuideImageApiFactory {
    public static GuideImageApi create() {
        return ApiFactory.createApi(GuideImageApi.class, "https://customer.college-app.example:8202");
    }
}
