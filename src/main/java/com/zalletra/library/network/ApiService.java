/*
 * Declares GET endpoints that take their URL per call: a Call whose body Retrofit buffers fully in
 * memory, and a @Streaming Observable whose body is read as it arrives.
 */
package com.zalletra.library.network;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    Call<ResponseBody> loadPdfFile(@Url String fileUrl);



    /**
     * 以流的形式下载文件
     * @param downLoadUrl 下载地址
     * @return 响应体流
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String downLoadUrl);




}
