/*
 * Retrofit interface that posts a list of multipart file parts and emits the parsed ResponseData
 * through an RxJava Observable.
 */
package com.zalletra.buriedpoint.net;

import com.zalletra.library.modle.ResponseData;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface APIService {
    @Multipart
    @POST("/v1/log/app_auto.htm")
    Observable<ResponseData<Object>> uoloadFile(@Part List<MultipartBody.Part> requestBody);//上传多文件
}
