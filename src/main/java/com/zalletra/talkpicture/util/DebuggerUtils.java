/*
 * Ends the app's own process when a debugger is attached to a build not marked debuggable;
 * debuggable builds are left running.
 */
package com.zalletra.talkpicture.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Process;

/**
 * 非调试包被调试器附加时结束进程
 */
public class DebuggerUtils {
    public static void checkDebugger(Context context) {
        // FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (!debuggable && Debug.isDebuggerConnected()) {
            Process.killProcess(Process.myPid());
        }
    }
}
