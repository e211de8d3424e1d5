/*
 * Retrofit client for the upload API. Two getInstance overloads share one holder-backed instance,
 * while the overload taking a base URL builds a fresh client on every call.
 */
package com.zalletra.buriedpoint.net;

import android.content.Context;

import com.zalletra.library.network.RetrofitClientBase;

public class RetrofitClient extends RetrofitClientBase {

    protected static RetrofitClient instance;//单列模式

    /**
     * Field initializers run after the base constructor, so retrofit is read only once that
     * constructor has finished.
     */
    public APIService mApiService = retrofit.create(APIService.class);//请求体 在这里也实例化好了

    public RetrofitClient(Context context) {
        this(context, null);
    }

    public RetrofitClient(Context context, String url) {
        super(context, url);
    }



    public static RetrofitClient getInstance(Context context) {
        if (context != null)
            RetrofitClient.mContext = context;
        return Holder.retrofitUtil;
    }

    /**
     * Built the first time Holder is used, with whatever mContext held then; later contexts only
     * update mContext.
     */
    protected static class Holder {
        protected static final RetrofitClient retrofitUtil = new RetrofitClient(mContext);
    }


    public static RetrofitClient getInstance(Context context, int timeout) {
        if (context != null)
            RetrofitClient.mContext = context;
        // Zero keeps the current DEFAULT_TIMEOUT.
        if (timeout != 0)
            DEFAULT_TIMEOUT = timeout;
        return Holder.retrofitUtil;
    }
    /**
     * 有更新 请求地址的时候需要 每次新建实例
     *
     * @param context
     * @param baseUrl
     * @return
     */
    public static RetrofitClient getInstance(Context context, String baseUrl) {
        if (context != null)
            RetrofitClient.mContext = context;
        instance = new RetrofitClient(context, baseUrl);
        return instance;
    }
    /**
     * 获取公共
     *
     * @return
     */
    public APIService getApiService() {
        return mApiService;
    }

}
