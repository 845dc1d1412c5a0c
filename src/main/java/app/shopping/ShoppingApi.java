/*
 * Declares shopping endpoints for red packets, coupons and answer-draw papers. Each Retrofit
 * method returns an RxJava Observable that issues its request when subscribed; reads are GETs with
 * ids in the query string, and writes POST a DTO or Map body. addRedpackIncome is declared twice,
 * once with a RedpackIncome body and once with a String. The compiler therefore picks the endpoint
 * from the argument's static type, and a bare null argument is ambiguous until cast.
 */
package app.shopping;

import com.ixsarix.android.college.newykt.business.active.entity.AnswerDrawActualPaper;
import com.ixsarix.android.college.newykt.business.active.entity.AnswerResult;
import com.ixsarix.android.college.newykt.business.active.entity.SurplusTime;
import com.ixsarix.android.college.newykt.business.common.entity.Page;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.entity.CouponReceive;
import com.ixsarix.android.college.newykt.business.study.entity.MySign;
import com.ixsarix.android.college.newykt.business.study.entity.Redpack;
import com.ixsarix.android.college.newykt.business.study.entity.RedpackIncome;
import com.ixsarix.android.college.newykt.business.study.entity.UserRedpackRule;
import com.ixsarix.android.college.newykt.business.userCenter.entity.UserCouponList;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 商城的Api
 */
public interface ShoppingApi {
    /**
     * Every path is this prefix plus a sub-path, for example
     * shopping/coupon/open/listReceiveCoupon. receiveCoupon sends couponIds as one query value,
     * queryPaper sends its actId argument under the name luckDrawId, and getMySign sends
     * habitTypeId as objectType.
     */
    String shoppingPath = "shopping/";

    /**
     * 保存抽红包收益
     */
    @POST(shoppingPath + "redpack/addRedpackIncome")
    Observable<ResponseResult> addRedpackIncome(@Body RedpackIncome redpackIncome);


    /**
     * 分页查询用户的优惠券
     */
    @POST(shoppingPath + "userCoupon/listUserCoupon")
    Observable<ResponseResult<Page<UserCouponList>>> listUserCoupon(@Body Map param);


    /**
     * 保存用户答的卷子
     */
    @POST(shoppingPath + "answerDrawActual/answer")
    Observable<ResponseResult<AnswerResult>> submitAnswer(@Body Map answer);


    /**
     * 查询可领取的优惠券
     */
    @POST(shoppingPath + "coupon/open/listReceiveCoupon")
    Observable<ResponseResult<List<CouponReceive>>> listReceiveCoupon(@Body Map couponReceive);


    /**
     * 获取答题卷
     */
    @GET(shoppingPath + "answerDrawActual/queryPaper")
    Observable<ResponseResult<List<AnswerDrawActualPaper>>> queryPaper(@Query("luckDrawId") String actId);


    /**
     * 用户领取优惠券接口
     */
    @GET(shoppingPath + "userCoupon/receiveCoupon")
    Observable<ResponseResult> receiveCoupon(@Query("couponIds") String couponIds);


    /**
     * 获取答题剩余时间
     */
    @GET(shoppingPath + "answerDrawActual/getSurplusTime")
    Observable<ResponseResult<SurplusTime>> getSurplusTime(@Query("drawPaperId") String drawPaperId);


    /**
     * 查询红包规则（the calls below come from the twin nb.study.widget.ShoppingApi, whose callers use this one）
     */
    @GET(shoppingPath + "redpack/getUserRedpackRuleInfo")
    Observable<ResponseResult<List<UserRedpackRule>>> getUserRedpackRuleInfo(@Query("appType") String appType);


    /**
     * 查询用户签到情况
     */
    @GET(shoppingPath + "redpack/getMySign")
    Observable<ResponseResult<MySign>> getMySign(@Query("objectType") String habitTypeId);


    /**
     * Overload of the POST above, chosen by the String argument: a GET to redpack/getActivityTask.
     */
    @GET(shoppingPath + "redpack/getActivityTask")
    Observable<ResponseResult> addRedpackIncome(@Query("ruleId") String ruleId);


    /**
     * 获取红包详细信息
     */
    @GET(shoppingPath + "redpack/getRedpackById")
    Observable<ResponseResult<Redpack>> getRedpackById(@Query("personalId") String personalId);
}
