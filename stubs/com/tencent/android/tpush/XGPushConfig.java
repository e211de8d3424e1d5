// Stand-in for Tencent XG push's settings (vendor channels, debug flags); only keeps them.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class XGPushConfig {
    static final Map<String, Object> CONFIG = new HashMap<>();

    public static void setMiPushAppId(Context context, String appId) {
        CONFIG.put("miPushAppId", appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        CONFIG.put("miPushAppKey", appKey);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        CONFIG.put("otherPush", enable);
    }

    public static void enableDebug(Context context, boolean debug) {
        CONFIG.put("debug", debug);
    }

    public static void setHuaweiDebug(boolean debug) {
        CONFIG.put("huaweiDebug", debug);
    }
}
