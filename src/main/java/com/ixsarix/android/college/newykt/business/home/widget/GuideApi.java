/*
 * Retrofit interface for the guide-image endpoints, each path relative to the base URL given by
 * the factory that builds it. Every method returns an RxJava Observable of ResponseResult. Three
 * of them POST a map as the request body. getRichText is a GET whose three arguments become query
 * parameters.
 */
package com.ixsarix.android.college.newykt.business.home.widget;

import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.entity.GuideImage;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GuideApi {
    /**
     * Concatenated into every annotation path, so changing it moves all four endpoints together.
     */
    String url="general/guide/image/";

    /**
     * 广告滚动公告列表
     * @param parameters
     * @return ResponseResult<List<GuideImage>>
     */
    @POST(url + "listGuideImage")
    Observable<ResponseResult<List<GuideImage>>> listGuideImage(
    @Body Map<String, Integer> parameters
    );

    /**
     * 广告滚动公告跳转次数
     * @param parameters
     * @return ResponseResult
     */
    @POST(url + "open/saveGuideImageCrt")
    Observable<ResponseResult> saveGuideImageCrt(
            @Body Map parameters
    );

    /**
     * 公告详情
     * @param parameters
     * @return ResponseResult
     */
    @POST(url + "callGuideImage")
    Observable<ResponseResult> callGuideImage(
            @Body Map<String, String> parameters
    );

    /**
     * 富文本详情
     * @param type
     * @param id
     * @param agreementType 协议类型
     * @return
     */
    @GET(url + "getRichText")
    Observable<ResponseResult<String>> getRichText(
            @Query("type") int type,
            @Query("id") String id,
            @Query("agreementType") String agreementType
    );
}
