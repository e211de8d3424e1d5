/*
 * Applies a per-request timeout taken from a header, while other calls keep the client's defaults.
 */
package com.zalletra.library.network.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * 单个请求可用请求头 "Dynamic-Timeout: 秒" 改连接/读/写超时
 */
public class DynamicTimeoutInterceptor implements Interceptor {
    public static final String HEADER = "Dynamic-Timeout";

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String timeout = request.header(HEADER);
        if (TextUtils.isEmpty(timeout)) {
            return chain.proceed(request);
        }
        // The value must be a whole number of seconds; anything else throws NumberFormatException
        // out of the call.
        int seconds = Integer.parseInt(timeout);
        // With "30", all three timeouts become 30 seconds. The header is removed first, so the
        // server never sees it.
        return chain.withConnectTimeout(seconds, TimeUnit.SECONDS)
                .withReadTimeout(seconds, TimeUnit.SECONDS)
                .withWriteTimeout(seconds, TimeUnit.SECONDS)
                .proceed(request.newBuilder().removeHeader(HEADER).build());
    }
}
