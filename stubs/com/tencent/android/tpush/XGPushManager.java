// Stand-in for Tencent XG push registration: the device token is computed from the app and the bound account.
package com.tencent.android.tpush;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XGPushManager {
    /** The push service's side: device token -> bound account ("" for none). */
    public static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();

    public static void registerPush(Context context, XGIOperateCallback callback) {
        registerPush(context, null, callback);
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        try {
            String source = context.getPackageName() + "#" + (account == null ? "" : account);
            StringBuilder token = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(source.getBytes("UTF-8"))) {
                token.append(String.format("%02x", b & 0xff));
            }
            ACCOUNTS.put(token.toString(), account == null ? "" : account);
            // The callback runs at once on the calling thread; XG push answers later,
            // asynchronously.
            callback.onSuccess(token.toString(), 0);
        } catch (Exception e) {
            callback.onFail(null, -1, String.valueOf(e));
        }
    }
}
