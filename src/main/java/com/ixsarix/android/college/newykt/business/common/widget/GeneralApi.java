/*
 * Retrofit endpoint that posts an AppInfo body and emits the wrapped AppInfo reply as an RxJava
 * Observable.
 */
package com.ixsarix.android.college.newykt.business.common.widget;

import com.ixsarix.android.college.newykt.business.common.entity.AppInfo;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GeneralApi {
    /**
     * Joined into the annotation path, giving general/app/checkAppNewVersion relative to the base
     * URL.
     */
    String url = "general/";

    @POST(url + "app/checkAppNewVersion")
    Observable<ResponseResult<AppInfo>> checkAppNewVersion(@Body AppInfo info);
}
