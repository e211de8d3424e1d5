/*
 * Provides Retrofit clients built by the base class: a cached one that follows the mutable
 * baseUrl, and an uncached one for each explicit URL.
 */
package com.zalletra.osslibrary.net;

import android.content.Context;

import com.zalletra.library.network.RetrofitClientBase;

public class RetrofitClient extends RetrofitClientBase {

    /**
     * 获取 oss 凭证的服务地址，可在运行时改为别的服务
     */
    public static String baseUrl = BASEURL;

    protected static RetrofitClient instance;
    private static String instanceUrl;

    /**
     * Field initializers run after super(context, url), so retrofit is already set up for the
     * requested URL here.
     */
    public APIService mApiService = retrofit.create(APIService.class);

    public RetrofitClient(Context context, String url) {
        super(context, url);
    }

    /**
     * 使用 baseUrl；baseUrl 改变后重新创建
     */
    public static synchronized RetrofitClient getInstance(Context context) {
        if (context != null)
            mContext = context;
        // Comparing with instanceUrl rebuilds the cached client after baseUrl is reassigned; a
        // null context keeps the previously stored mContext.
        if (instance == null || !baseUrl.equals(instanceUrl)) {
            instance = new RetrofitClient(mContext, baseUrl);
            instanceUrl = baseUrl;
        }
        return instance;
    }

    /**
     * 指定请求地址，每次新建实例
     */
    public static RetrofitClient getInstance(Context context, String url) {
        if (context != null)
            mContext = context;
        return new RetrofitClient(mContext, url);
    }

    public APIService getApiService() {
        return mApiService;
    }
}
