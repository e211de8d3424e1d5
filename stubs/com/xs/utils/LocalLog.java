// Stand-in for the SingEngine SDK's LocalLog (com.xs.utils): debug log lines.
package com.xs.utils;

import android.util.Log;

public class LocalLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
