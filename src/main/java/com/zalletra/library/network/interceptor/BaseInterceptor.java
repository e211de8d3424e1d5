/*
 * Adds a User-Agent header to every request, plus a cookie header built from BaseApplication's
 * stored cookies and the session key.
 */
package com.zalletra.library.network.interceptor;

import android.text.TextUtils;

import com.zalletra.library.base.BaseApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共请求头：User-Agent 和 cookie（带上 SessionKey）
 */
public class BaseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (!TextUtils.isEmpty(BaseApplication.userAgent)) {
            builder.header("User-Agent", BaseApplication.userAgent);
        }
        // With cookis "a=1" and sessionKey "k", the header is "a=1; SessionKey=k". With no session
        // key, the header is cookis alone.
        String cookie = TextUtils.isEmpty(BaseApplication.sessionKey) ? BaseApplication.cookis
                : BaseApplication.cookis + "; SessionKey=" + BaseApplication.sessionKey;
        if (!TextUtils.isEmpty(cookie)) {
            // header() replaces any cookie header the request already had.
            builder.header("cookie", cookie);
        }
        return chain.proceed(builder.build());
    }
}
