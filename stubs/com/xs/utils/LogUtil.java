// Stand-in for the SingEngine SDK's LogUtil (com.xs.utils): error log lines.
package com.xs.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
