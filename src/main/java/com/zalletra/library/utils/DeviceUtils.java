/*
 * Produces a per-install device identifier and caches it in the SpStoreUtils store, so later calls
 * return the same value.
 */
package com.zalletra.library.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识
 */
public class DeviceUtils {
    private static final String KEY_UNIQUE_ID = "device_unique_id";

    /**
     * 取 ANDROID_ID；取不到时生成一个UUID并保存，之后一直用它
     */
    public static String getUniqueId(Context context) {
        // The stored value wins, so a later change of the system ANDROID_ID does not change what
        // is returned.
        String id = SpStoreUtils.getString(context, KEY_UNIQUE_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // Dashes are stripped, so this fallback is a 32-character hex string.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        SpStoreUtils.setString(context, KEY_UNIQUE_ID, id);
        return id;
    }
}
