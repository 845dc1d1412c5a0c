package api;

import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPay;
import com.ixsarix.android.college.newykt.business.common.entity.WeChatAppPayParam;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * WeChat app payment: the server prepares the PayReq fields for a trade. The callers name the one
 * call in four ways; all four are the same request. The path is not in the code; the finance
 * service's is assumed (SERVER.md section 7).
 */
public interface WeChatPayApi {
    String appPayPath = "finance/wechat/appPay";

    @POST(appPayPath)
    Observable<ResponseResult<WeChatAppPay>> appPay(@Body WeChatAppPayParam param);

    @POST(appPayPath)
    Observable<ResponseResult<WeChatAppPay>> createAppPay(@Body WeChatAppPayParam param);

    @POST(appPayPath)
    Observable<ResponseResult<WeChatAppPay>> getAppPay(@Body WeChatAppPayParam param);

    @POST(appPayPath)
    Observable<ResponseResult<WeChatAppPay>> weChatAppPay(@Body WeChatAppPayParam param);
}
