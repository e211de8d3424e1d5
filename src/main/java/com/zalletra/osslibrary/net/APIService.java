/*
 * Retrofit endpoint declarations. Each method sends a form-encoded POST to a path relative to the
 * client's base URL, with the annotated fields as the form body, and returns an Observable that
 * delivers the parsed response.
 */
package com.zalletra.osslibrary.net;

import com.zalletra.library.modle.ResponseData;
import com.zalletra.osslibrary.bean.ResOSSKeyBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIService {

    /**
     * 获取 oss 临时上传凭证
     * @param resourceType 资源类型，如 pic
     * @param platform     平台，android
     * @param purpose      上传用途（ImgUploadPurposType）
     */
    @FormUrlEncoded
    @POST("v1/oss/appOssAccessAuthority")
    Observable<ResOSSKeyBean> appOssAccessAuthority(@Field("resourceType") String resourceType, @Field("platform") String platform, @Field("purpose") String purpose);

    /**
     * 取消点赞
     */
    @FormUrlEncoded
    @POST("v1/talk/swCancelPraiseTalk")
    Observable<ResponseData> swCancelPraiseTalk(@Field("talkId") String talkId, @Field("memberId") String memberId);
}
