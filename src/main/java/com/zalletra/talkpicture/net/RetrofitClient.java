/*
 * Wraps the base Retrofit client to expose an APIService. It offers a lazily built shared client
 * and also separately built clients that each have their own base URL.
 */
package com.zalletra.talkpicture.net;

import android.content.Context;

import com.zalletra.library.network.RetrofitClientBase;
import com.zalletra.talkpicture.util.ServiceUtils;

public class RetrofitClient extends RetrofitClientBase {

    protected static class Holder {
        /**
         * Built only on the first access to Holder, using whatever mContext was set just before;
         * later getInstance calls update mContext but return this same object.
         */
        protected final static RetrofitClient instance = new RetrofitClient(mContext);
    }

    public RetrofitClient(Context context) {
        // 默认地址也取自 ServiceUtils 的设置
        this(context, ServiceUtils.mobileBaseUrl);
    }


    public RetrofitClient(Context context, String baseUrl) {
        super(context, baseUrl);
    }

    public static RetrofitClient getInstance(Context context) {
        if (context != null) {
            mContext = context;
        }
        return Holder.instance;
    }

    public static RetrofitClient getInstanceWithTimeout(Context context, int timeOut) {
        if (context != null) {
            mContext = context;
        }
        if (timeOut != 0) {
            DEFAULT_TIMEOUT = timeOut;
        }
        return Holder.instance;
    }

    protected static RetrofitClient instance;

    public static RetrofitClient createInstance(Context context, String baseurl) {
        if (context != null) {
            mContext = context;
        }
        // Replaces the static instance on every call, while getInstance keeps returning
        // Holder.instance, so callers must hold on to this returned reference.
        instance = new RetrofitClient(context, baseurl);
        return instance;
    }


    /**
     * Initialized after the superclass constructor returns, so the inherited retrofit field is
     * already set when create runs.
     */
    public APIService apiService = retrofit.create(APIService.class);

    public APIService getApiService() {
        return apiService;
    }
}
