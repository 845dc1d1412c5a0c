package api;

import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPay;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPayParam;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 微信APP支付：returns the parameters the WeChat SDK needs to open its payment for an order.
 * The four names are those the callers use, one path each under finance/wechat/.
 */
public interface WeChatPayApi {
    String wechatPath = "finance/wechat/";

    @POST(wechatPath + "appPay")
    Observable<ResponseResult<WeChatAppPay>> appPay(@Body WeChatAppPayParam param);

    @POST(wechatPath + "createAppPay")
    Observable<ResponseResult<WeChatAppPay>> createAppPay(@Body WeChatAppPayParam param);

    @POST(wechatPath + "getAppPay")
    Observable<ResponseResult<WeChatAppPay>> getAppPay(@Body WeChatAppPayParam param);

    @POST(wechatPath + "weChatAppPay")
    Observable<ResponseResult<WeChatAppPay>> weChatAppPay(@Body WeChatAppPayParam param);
}
