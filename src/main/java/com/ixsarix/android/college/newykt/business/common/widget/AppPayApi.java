package com.ixsarix.android.college.newykt.business.common.widget;

import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPay;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPayParam;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * WeChat app payment of the course and agreement screens; the same request as WeChatPayApi.appPay
 * (the path is not in the code, SERVER.md section 7).
 */
public interface AppPayApi {
    @POST("finance/wechat/appPay")
    Observable<ResponseResult<WeChatAppPay>> appPay(@Body WeChatAppPayParam param);
}
