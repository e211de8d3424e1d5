/*
 * Reports whether a non-empty string is saved under the store key taken from the DebugToolHelper
 * config; a null context or an absent key yields false.
 */
package com.zalletra.debugtools.utils;

import android.content.Context;

/**
 * 配置存储情况
 */

public class CheckConfigUtil {

    /**
     * 配置是否已经存储
     *
     * @param context
     * @return true:已存储 false:未存储
     */
    public static boolean isConfigStored(Context context) {
        String vName = SpStoreUtils.getString2(context, DebugToolHelper.getConfig().getStoreKey());
        if (vName == null || "".equals(vName)) {
            return false;
        }
        return true;
    }
}
