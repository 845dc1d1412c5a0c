/*
 * Retrofit endpoints for password and WeChat login: each posts a LoginInfoDto body and emits the
 * server's ResponseResult through an RxJava Observable.
 */
package com.ixsarix.android.college.newykt.business.login.widget;

import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.entity.LoginInfoDto;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginApi {

    String url = "customer/app/";
    String urlWx= "customer/open/";
    //登录
    @POST("customer/app/login")
    Observable<ResponseResult> login(@Body LoginInfoDto loginInfo);

    /**
     * This call takes the same body type as login, but its path sits under the customer/open/
     * prefix that urlWx holds.
     */
    @POST("customer/open/appWXlogin")
    Observable<ResponseResult> appWXlogin(@Body LoginInfoDto loginInfo);

}
