/*
 * Declares the guide-image endpoints, all POSTs under general/guide/image/. listGuideImages takes
 * a map with integer values, callGuideImage a map with string values, and saveGuideImageCrt an
 * untyped map under the open/ sub-path.
 */
package app.guide;

import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.home.entity.GuideImage;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 广告管理(开屏 和 轮播广告)
 */
public interface GuideImageApi {
    String basePath = "general/guide/image/";

    /**
     *  获取开屏或轮播图片
     */
    @POST(basePath + "listGuideImage")
    Observable<ResponseResult<List<GuideImage>>> listGuideImages(@Body Map<String, Integer> params);

    /**
     *  广告点击量统计
     */
    @POST(basePath + "callGuideImage")
    Observable<ResponseResult> callGuideImage(@Body Map<String, String> params);

    /**
     *  保存引导图记录
     */
    @POST(basePath + "open/saveGuideImageCrt")
    Observable<ResponseResult> saveGuideImageCrt(@Body Map params);
}
