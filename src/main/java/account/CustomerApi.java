/*
 * Declares customer-account HTTP endpoints for Retrofit. Each method names a verb and a relative
 * path built from the prefix constants below, and sends its arguments as query parameters, a
 * request body or a multipart part. The factories in this package bind the interface to one host.
 * Each returned RxJava Observable sends its request when subscribed and emits a ResponseResult,
 * which is typed where the payload shape is declared and raw otherwise. Paths without a leading
 * slash are appended to the base URL, whereas addBrowsingHistory's path starts with a slash and so
 * resolves from the host root.
 */
package account;

import com.ixsarix.android.college.newykt.business.common.entity.ServiceTel;
import com.ixsarix.android.college.newykt.business.common.entity.SmFile;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.exam.entity.CerCardInfo;
import com.ixsarix.android.college.newykt.business.home.entity.BuriedPoint;
import com.ixsarix.android.college.newykt.business.home.entity.PushRead;
import com.ixsarix.android.college.newykt.business.specialwork.entity.CutPicResponse;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 用户的服务
 */
public interface CustomerApi {
    /**
     * Interface fields are implicitly public static final, which makes these prefixes compile-time
     * constants that can be used inside annotation values; the explicit public on personalPath
     * adds nothing. The enshrine calls, logout, account cancellation, bindWx and modifyPersonal
     * all hang off this prefix.
     */
    String customerPath = "customer/";
    /**
     * Both SMS calls are GETs, so mobile and code travel in the query string; Retrofit omits a
     * query parameter whose argument is null instead of sending an empty value.
     */
    String smsPath = "general/sms/";
    String picturePath = "general/picture/";
    /**
     * Some suffixes repeat the segment: elecPath plus elec/personal/verficationCard resolves to
     * elec/elec/personal/verficationCard, the prefix held by personalPath, while
     * realNameComparison resolves to elec/personal/certificate/open/realNameComparison.
     */
    String elecPath = "elec/";
    /**
     * Already contains the elec/ prefix, so saveShareRecord resolves to
     * elec/shareRecord/saveShareRecord.
     */
    String shareRecordPath = "elec/shareRecord/";
    /**
     * Only getReadPushInfo uses this prefix, resolving to general/push/getReadPushInfoByUserId
     * with userId as a query parameter.
     */
    String pushPath = "general/push/";
    String elecPersonalPath = "elec/personal/";
    String addressPath = "general/address/";
    String generalPath = "general/";
    /**
     * getMyHeadInfo and modifyHeadImage use this doubled prefix; modifyHeadImage is a POST yet
     * sends personalId and fileId as query parameters rather than a body.
     */
    public String personalPath = "elec/elec/personal/";
    /**
     * 验证短信验证码
     */
    @GET(smsPath + "verficationCode")
    Observable<ResponseResult> checkVerificationCode(@Query("mobile") String username, @Query("code") String validateCode);


    /**
     * 生成发送验证码
     */
    @GET(smsPath + "sendVerficationCode")
    Observable<ResponseResult> sendVerificationCode(@Query("mobile") String username);


    /**
     * 获取阅读检测的推送消息
     */
    @GET(pushPath + "getReadPushInfoByUserId")
    Observable<ResponseResult<PushRead>> getReadPushInfo(@Query("userId") String userId);


    /**
     * 添加埋点
     */
    @POST(generalPath + "buriedPoint/open/addBuriedPoint")
    Observable<ResponseResult> addBuriedPoint(@Body BuriedPoint buriedPoint);


    /**
     * 获取自己的头像和昵称信息
     */
    @GET(personalPath + "getMyHeadInfo")
    Observable<ResponseResult<HeadInfo>> getMyHeadInfo();


    /**
     * 根据用户Id判断是否有我的简历
     */
    @GET(elecPath + "resume/checkMyResume")
    Observable<ResponseResult<Integer>> checkMyResume();


    /**
     * 获取客服电话列表
     */
    @POST(generalPath + "serviceTel/open/getServiceTelList")
    Observable<ResponseResult<List<ServiceTel>>> getServiceTelList(@Body Map body);


    /**
     * 保存图片
     */
    @POST(generalPath + "picture/savePic")
    Observable<ResponseResult<String>> savePicture(@Body Map body);


    /**
     * 机构收藏
     */
    @GET(customerPath + "position/enshrineOrg")
    Observable<ResponseResult> enshrineOrg(@Query("orgId") String orgId);


    /**
     * 获取本次评价的等级
     */
    @GET(generalPath + "evaluate/getEvaluate")
    Observable<ResponseResult<Object>> getEvaluate(@Query("appType") int appType, @Query("version") String version);


    /**
     * 人脸识别核体
     */
    @POST(elecPath + "personal/certificate/open/realNameComparison")
    Observable<ResponseResult> realNameComparison(@Body Map body);


    /**
     * 职位收藏
     */
    @GET(customerPath + "position/enshrinePosition")
    Observable<ResponseResult> enshrinePosition(@Query("positionId") String positionId);


    /**
     * 修改头像
     */
    @POST(personalPath + "modifyHeadImage")
    Observable<ResponseResult<SmFile>> modifyHeadImage(@Query("personalId") String personalId, @Query("fileId") String fileId);


    /**
     * 保存身份证认证信息
     */
    @POST(picturePath + "saveIdCard")
    Observable<ResponseResult<CerCardInfo>> saveIdCard(@Body Map body);


    /**
     * 退出登录
     */
    @POST(customerPath + "elecLogout")
    Observable<ResponseResult> elecLogout(@Body Map body);

    /**
     * 注销账号（{code}：短信验证码）
     */
    @POST(customerPath + "cancelAccount")
    Observable<ResponseResult> cancelAccount(@Body Map body);


    /***
     * 验证身份证是否存在
     */
    @POST(elecPath + "elec/personal/verficationCard")
    Observable<ResponseResult> verifyCard(@Query("cardCode") String cardCode);


    /**
     * 修改用户手机号
     */
    @POST(elecPath + "elec/personal/morePhone")
    Observable<ResponseResult> bindMorePhone(@Query("mobile") String mobile, @Query("code") String code);


    /**
     * 实名认证
     */
    @POST(elecPath + "personal/certificate/open/realNameAuthentication")
    Observable<ResponseResult> realNameAuthentication(@Body Map body);


    /**
     * 绑定微信
     */
    @POST(customerPath + "cus/bindWx")
    Observable<ResponseResult> bindWx(@Body Map body);


    /**
     * 客户修改个人资料
     */
    @POST(customerPath + "web/modifyPersonal")
    Observable<ResponseResult> modifyPersonal(@Body Map body);


    /**
     * 修改密码接口
     */
    @POST("elec/elec/personal/modifyPassWord")
    Observable<ResponseResult> modifyPassword(@Query("code") String code,
                                              @Query("passWord") String passWord,
                                              @Query("mobile") String mobile);


    /**
     * 保存分享记录
     */
    @POST(shareRecordPath + "saveShareRecord")
    Observable<ResponseResult> saveShareRecord(@Body Map shareRecord);


    /**
     * 添加浏览记录
     */
    @POST("/ykt-app/browsingHistory/addBrowsingHistory")
    Observable<ResponseResult> addBrowsingHistory(@Body Map param);



    /**
     * 查看身份证认证信息
     */
    @GET(picturePath + "getIdCard")
    Observable<ResponseResult<CerCardInfo>> getIdCard(@Query("personalId") String officeId);

    /**
     * 切换默认简历
     *
     * @param sourceId 简历id
     * @param flag     是否默认
     */
    @GET(elecPath + "resume/switchMyResume")
    Observable<ResponseResult> switchMyResume(@Query("personalId") String sourceId, @Query("flag") String flag);


    /**
     * 保存评价请求
     */
    @POST(generalPath + "evaluate/saveEvaluate")
    Observable<ResponseResult> saveEvaluate(@Body Map evaluate);


    /**
     * 图片裁剪上传
     */
    @Multipart
    @POST(picturePath + "cutPic")
    Observable<ResponseResult<CutPicResponse>> cutPicture(@Part MultipartBody.Part file);
}
