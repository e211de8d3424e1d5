/*
 * Renames the inherited key-value store methods. Each getter and setter here forwards its
 * arguments unchanged to the parent's differently named static method, so both names reach the
 * same storage.
 */
package com.zalletra.library.utils;

import android.content.Context;

/**
 * 同一个存储类（debugtools的SpStoreUtils，文件"properties"）在本库里用的方法名
 */
public class SpStoreUtils extends com.zalletra.debugtools.utils.SpStoreUtils {

    public static String getString(Context context, String key) {
        // DeviceUtils relies on this getter and treats an empty result as nothing stored.
        return getString2(context, key);
    }

    public static void setString(Context context, String key, String value) {
        saveString(context, key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean2(context, key);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        saveBoolean(context, key, value);
    }

    public static long getLongValue(Context context, String key) {
        return getLong2(context, key);
    }

    public static void setLongValue(Context context, String key, long value) {
        saveLong(context, key, value);
    }
}
