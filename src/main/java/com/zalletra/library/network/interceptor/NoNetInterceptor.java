/*
 * Rewrites requests to cache-only when NetUtils reports no connection, and otherwise passes them
 * through unchanged.
 */
package com.zalletra.library.network.interceptor;

import android.content.Context;

import com.zalletra.library.utils.NetUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 无网络时只读缓存
 */
public class NoNetInterceptor implements Interceptor {
    private Context mContext;

    public NoNetInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!NetUtils.isNetworkConnected(mContext)) {
            // With FORCE_CACHE and no cached response, OkHttp answers with a 504 instead of using
            // the network.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        return chain.proceed(request);
    }
}
