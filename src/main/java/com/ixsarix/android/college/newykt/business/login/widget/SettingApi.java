/*
 * Retrofit endpoints for account, profile, verification, picture, message, sharing and favourite
 * calls. Each method returns an RxJava Observable of ResponseResult, with a type argument where
 * the payload type is declared, such as Integer, HeadInfo or CutPicResponse. The string constants
 * are relative path prefixes joined with endpoint names inside the annotations at compile time.
 * Because they have no leading slash, Retrofit resolves them under the base URL's path. Two
 * factories build this same interface through different client factories, so every call here can
 * go out through either one.
 */
package com.ixsarix.android.college.newykt.business.login.widget;

import com.ixsarix.android.college.newykt.business.common.entity.SmFile;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.entity.PushRead;
import com.ixsarix.android.college.newykt.business.login.entity.RegElecPersonal;
import com.ixsarix.android.college.newykt.business.specialwork.entity.CutPicResponse;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface SettingApi {

    /**
     * Prefix for personal account calls, so url + "modifyPassWord" becomes
     * elec/elec/personal/modifyPassWord. This is a different path from realUrl's elec/personal/,
     * which the certificate calls use.
     */
    String url = "elec/elec/personal/";
    /**
     * Prefix for the two SMS calls: sendVerficationCode takes only the mobile, and verficationCode
     * takes the mobile together with the code.
     */
    String genUrl = "general/sms/";
    String realUrl = "elec/personal/";

    String customerUrl = "customer/";
    String shareRecordUrl = "elec/shareRecord/";  //分享记录管理
    String elecUrl= "elec/";
    /**
     * Push message prefix, used by getReadPushInfoByUserId to fetch a PushRead for one user id.
     */
    String messageUrl = "general/push/";
    /**
     * Picture prefix. cutPic sends one multipart part and gets a CutPicResponse, while savePic
     * posts a Map and gets a String payload.
     */
    String generalPicUrl = "general/picture/";


    /**
     * 重置密码
     * @param code 验证码
     * @param passWord 新密码
     * @param mobile 手机号
     * @return
     */
    @POST(url + "modifyPassWord")
    Observable<ResponseResult> modifyPassWord(@Query("code") String code,
                                              @Query("passWord") String passWord, @Query("mobile") String mobile);

    /**
     * 绑定其他微信登录方式
     * @param data
     * @return
     */
    @POST("customer/cus/bindWx")
    Observable<ResponseResult> bindWx(@Body Map data);

    /**
     * 更改个人信息
     * @param data
     * @return
     */
    @POST("customer/web/modifyPersonal")
    Observable<ResponseResult> modifyPersonal(@Body Map data);

    /**
     * 发送验证码
     * @param mobile
     * @return
     */
    @GET(genUrl + "sendVerficationCode")
    Observable<ResponseResult> sendVerficationCode(@Query("mobile") String mobile);

    /**
     * 校验手机号验证码
     * @param mobile
     * @param code
     * @return
     */
    @GET(genUrl + "verficationCode")
    Observable<ResponseResult> verficationCode(@Query("mobile") String mobile, @Query("code") String code);

    /**
     * 注册实名认证电工
     * @param regElecPersonal
     * @return
     */
    @POST(url + "registerElecPersonal")
    Observable<ResponseResult> registerElecPersonal(@Body RegElecPersonal regElecPersonal);


    /**
     * 实名和人脸识别
     * @param realNamePara
     * @return
     */
    @POST(realUrl + "certificate/realNameAuthentication")
    Observable<ResponseResult> realNameAuthentication(@Body Map realNamePara);

    /**
     * Takes the same kind of Map body as realNameAuthentication but posts it to
     * certificate/realNameComparison under realUrl. A raw Map fixes neither keys nor value types,
     * so callers must build the map to match what the server expects.
     */
    @POST(realUrl + "certificate/realNameComparison")
    Observable<ResponseResult> realNameComparison(@Body Map realNamePara);


    /**
     * 验证卡号
     * @param cardNo
     * @return
     */
    @POST(url + "verficationCard")
    Observable<ResponseResult> verficationCard(@Query("cardCode") String cardNo);

    /**
     * 查询个人基础信息
     *
     * @return
     */
    @GET("elec/resume/checkMyResume")
    Observable<ResponseResult<Integer>> checkMyResume();


    /**
     * 切换个人状态
     *
     * @param personalId 个人信息id
     * @param flag       个人状态
     * @return
     */
    @GET("elec/resume/switchMyResume")
    Observable<ResponseResult> switchMyResume(@Query("personalId") String personalId, @Query("flag") String flag);

    /**
     * 绑定修改后的手机号
     * @param code 验证码
     * @param mobile 手机号
     * @return
     */
    @POST(url + "morePhone")
    Observable<ResponseResult> morePhone(@Query("mobile") String mobile,
                                         @Query("code") String code);


    /**
     * Posts a share record as a raw Map under shareRecordUrl. As with the other Map bodies, the
     * compiler checks none of its keys.
     */
    @POST(shareRecordUrl + "saveShareRecord")
    Observable<ResponseResult> saveShareRecord(@Body Map data);


    /**
     * 图片剪切上传
     * @param part
     * @return
     */
    @Multipart
    @POST(generalPicUrl + "cutPic")
    Observable<ResponseResult<CutPicResponse>> cutPic(@Part MultipartBody.Part part);

    /**
     * 保存图片
     * @param data
     * @return
     */
    @POST(generalPicUrl + "savePic")
    Observable<ResponseResult<String>> savePic(@Body Map data);

    /**
     * 获取未读消息和类别
     * @param userId
     * @return
     */
    @GET(messageUrl + "getReadPushInfoByUserId")
    Observable<ResponseResult<PushRead>> getReadPushInfoByUserId(@Query("userId") String userId);

    /**
     * 修改头像
     * @param personalId
     * @param fileId
     * @return
     */
    @POST(url + "modifyHeadImage")
    Observable<ResponseResult<SmFile>> modifyHeadImage(@Query("personalId") String personalId,
                                             @Query("fileId") String fileId);

    /**
     * 获取头像
     * @return
     */
    @GET(url + "getMyHeadInfo")
    Observable<ResponseResult<HeadInfo>> getMyHeadInfo();

    /**
     * 收藏公司
     * @return
     */
    @GET("customer/position/enshrineOrg")
    Observable<ResponseResult> enshrineOrg(@Query("orgId") String orgId);

    /**
     * 收藏职位
     * @param positionId
     * @return
     */
    @GET("customer/position/enshrinePosition")
    Observable<ResponseResult> enshrinePosition(@Query("positionId") String positionId);


}
