/*
 * Declares Retrofit endpoints for red-packet rules, sign-in status, red-packet income and details,
 * and a quiz draw with papers, answer submission and remaining attempts. Each call returns an
 * RxJava Observable wrapping a ResponseResult, so no request is sent until it is subscribed.
 * getMySign sends its argument as the objectType query parameter, and answer sends an untyped Map
 * as the request body.
 */
package com.ixsarix.android.college.newykt.business.study.widget;

import com.ixsarix.android.college.newykt.business.active.entity.AnswerDrawActualPaper;
import com.ixsarix.android.college.newykt.business.active.entity.AnswerResult;
import com.ixsarix.android.college.newykt.business.active.entity.SurplusTime;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.study.entity.MySign;
import com.ixsarix.android.college.newykt.business.study.entity.Redpack;
import com.ixsarix.android.college.newykt.business.study.entity.RedpackIncome;
import com.ixsarix.android.college.newykt.business.study.entity.UserRedpackRule;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ShoppingApi {

    /**
     * Prefix shared by every path below, resolved against the base URL given in
     * ShoppingApiFactory.
     */
    String url = "shopping/";

    /**
     * Fetches the user's red-packet rule list, sending appType as a query parameter.
     */
    @GET(url + "redpack/getUserRedpackRuleInfo")
    Observable<ResponseResult<List<UserRedpackRule>>> getUserRedpackRuleInfo(@Query("appType") String appType);


    /**
     * 查询用户签到情况
     */
    @GET(url + "redpack/getMySign")
    Observable<ResponseResult<MySign>> getMySign(@Query("objectType") String habitTypeId);

    /**
     * 用户获得红包
     */
   @POST(url +"redpack/addRedpackIncome")
    Observable<ResponseResult> addRedpackIncome(@Body RedpackIncome redpackIncome);

    /**
     * Shares the addRedpackIncome name with the POST above but issues a GET to the activity-task
     * path with ruleId as a query parameter; the argument type decides which one is called.
     */
    @GET(url +"redpack/getActivityTask")
    Observable<ResponseResult> addRedpackIncome(@Query("ruleId") String ruleId);

    /**
     * 获取红包详细信息
     */
    @GET(url +"redpack/getRedpackById")
    Observable<ResponseResult<Redpack>> getRedpackById(@Query("personalId") String personalId);

    /**
     * 获取用户作答试卷
     */
    @GET(url +"answerDrawActual/queryPaper")
    Observable<ResponseResult<List<AnswerDrawActualPaper>>> queryPaper(@Query("luckDrawId") String luckDrawId);
    /**
     * 提交答案
     */
    @POST(url +"answerDrawActual/answer")
    Observable<ResponseResult<AnswerResult>> answer(@Body Map answerDrawActual);

    /**
     * 获取剩余作答次数
     */
    @GET(url +"answerDrawActual/getSurplusTime")
        Observable<ResponseResult<SurplusTime>> getSurplusTime(@Query("drawPaperId") String drawPaperId);
}
