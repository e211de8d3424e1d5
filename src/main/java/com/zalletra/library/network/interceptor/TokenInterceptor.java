/*
 * After each response, merges any Set-Cookie values into BaseApplication.cookis by cookie name and
 * persists the result through SpStoreUtils. BaseInterceptor then sends the merged cookies on later
 * requests.
 */
package com.zalletra.library.network.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.zalletra.library.base.BaseApplication;
import com.zalletra.library.constant.UserContantBase;
import com.zalletra.library.utils.SpStoreUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
        // Responses without Set-Cookie leave the stored cookies untouched.
        if (!cookies.isEmpty()) {
            Map<String, String> merged = new LinkedHashMap<>();
            if (!TextUtils.isEmpty(BaseApplication.cookis)) {
                for (String pair : BaseApplication.cookis.split(";")) {
                    putCookiePair(merged, pair);
                }
            }
            for (String header : cookies) {
                // Only the name=value part before the first ';' is kept, so attributes such as
                // Path are dropped. For example, stored "a=1; b=2" plus "b=3; Path=/" gives "a=1;
                // b=3", because LinkedHashMap keeps b in its first position.
                putCookiePair(merged, header.split(";", 2)[0]);
            }
            String cookie = TextUtils.join("; ", merged.values());
            BaseApplication.cookis = cookie;
            SpStoreUtils.setString(mContext, UserContantBase.USER_COOKIE, cookie);
        }
        return response;
    }

    private static void putCookiePair(Map<String, String> merged, String pair) {
        String trimmed = pair.trim();
        int eq = trimmed.indexOf('=');
        // Pairs with no '=' or with an empty name are skipped.
        if (eq > 0) {
            merged.put(trimmed.substring(0, eq).trim(), trimmed);
        }
    }
}
