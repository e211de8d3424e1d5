/*
 * Keeps the Application in a static field so aspect code can reach a Context; getContext returns
 * null until init runs.
 */
package com.zalletra.aopapply.aopUtil;

import android.app.Application;
import android.content.Context;

/**
 * 切面库的全局上下文，由 Application.onCreate 调用 init 设置
 */
public class AopHelper {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Context getContext() {
        return sApplication;
    }
}
