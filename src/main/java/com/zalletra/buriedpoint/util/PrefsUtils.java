/*
 * Reads, writes and removes string values in one private SharedPreferences file, which all three
 * static helpers share.
 */
package com.zalletra.buriedpoint.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 埋点数据的本地缓存
 */
public class PrefsUtils {

    private static final String PREF_NAME = "buried_point";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String read(Context context, String key, String defValue) {
        // Returns defValue when the key has never been written or has been removed.
        return prefs(context).getString(key, defValue);
    }

    public static void write(Context context, String key, String value) {
        // commit() writes to disk synchronously on the calling thread, and its boolean result is
        // dropped.
        prefs(context).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }
}
