package com.zalletra.library.network.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.zalletra.library.base.BaseApplication;
import com.zalletra.library.constant.UserContantBase;
import com.zalletra.library.utils.SpStoreUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 保存服务端下发的 Set-Cookie，下次请求由 BaseInterceptor 带上
 */
public class TokenInterceptor implements Interceptor {
    private Context mContext;

    public TokenInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<String> cookies = response.headers("Set-Cookie");
        if (!cookies.isEmpty()) {
            String cookie = TextUtils.join("; ", cookies);
            BaseApplication.cookis = cookie;
            SpStoreUtils.setString(mContext, UserContantBase.USER_COOKIE, cookie);
        }
        return response;
    }
}
