/*
 * Process-wide singleton that tracks activities in a stack. Callers push an activity when it is
 * created and remove it when it finishes.
 */
package com.zalletra.library.base;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理：创建时入栈，销毁时出栈
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 出栈，并结束还未结束的activity
     */
    public void finishActivity(Activity activity) {
        // Removes the first matching entry, and does nothing if the activity was never added.
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Returns the live stack, so changes made by callers affect this manager.
     */
    public Stack<Activity> getStack() {
        return activityStack;
    }
}
