/*
 * Shows the safe-mode toast, but only in debuggable builds and only after init has supplied a
 * context.
 */
package com.zalletra.talkpicture.crashsafe;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

/**
 * 调试包进入安全模式时给出提示
 */
public class DebugSafeModeUI {

    private static Context sContext;

    public static void init(Context context) {
        // Keeps the application context, so the static field never holds an Activity.
        sContext = context.getApplicationContext();
    }

    static void showSafeModeUI() {
        // Before init, or in a non-debuggable build, this does nothing.
        if (sContext != null && (sContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Toast.makeText(sContext, "程序出现异常，已进入安全模式", Toast.LENGTH_LONG).show();
        }
    }
}
