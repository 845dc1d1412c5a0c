package com.ixsarix.android.college.newykt.business.common.widget;

import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPay;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPayParam;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 微信APP支付 (built by AppPayApiFactory): the same call as WeChatPayApi.appPay.
 */
public interface AppPayApi {
    @POST("finance/wechat/appPay")
    Observable<ResponseResult<WeChatAppPay>> appPay(@Body WeChatAppPayParam param);
}
