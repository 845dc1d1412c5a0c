/*
 * Declares the two login POSTs, each sending a LoginInfoDto as the body and returning an untyped
 * ResponseResult; appPath and openPath differ only in their second segment.
 */
package account;

import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.login.entity.LoginInfoDto;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 登录服务
 */
public interface LoginApi {
    String appPath = "customer/app/";
    String openPath = "customer/open/";

    @POST(appPath + "login")
    Observable<ResponseResult> login(@Body LoginInfoDto dto);

    @POST(openPath + "appWXlogin")
    Observable<ResponseResult> wechatLogin(@Body LoginInfoDto dto);
}
