/*
 * Tracks whether the app is in the foreground by counting started activities through lifecycle
 * callbacks registered on the application. When the count drops to zero, it shows a toast and
 * posts EventMessage 1006 on the default EventBus. When an activity starts again after that, it
 * posts 1007. The inBackground flag makes each transition post only once. The constructor
 * registers the callbacks and unregisterCallbacks removes them; the ComponentCallbacks2 methods do
 * nothing.
 */
package com.zalletra.talkpicture.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.zalletra.library.modle.EventMessage;
import com.zalletra.talkpicture.AppAppaction;

import org.greenrobot.eventbus.EventBus;

public class SplashAdWrapper implements Application.ActivityLifecycleCallbacks,
        ComponentCallbacks2 {
    // 是否处于后台
    private boolean inBackground = false;
    // 统计启动的 Activity 数量
    private int startedActivityCount = 0;

    /**
     * Registration happens only on API 14 and above, the level where these callback registrations
     * exist.
     */
    public SplashAdWrapper(AppAppaction application) {
        // 注册监听函数
        if (Build.VERSION.SDK_INT >= 14) {
            application.registerActivityLifecycleCallbacks(this);
            application.registerComponentCallbacks(this);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // inBackground starts false, so the first launch increments the count without posting;
        // only a return from the background posts 1007.
        startedActivityCount++;
        if (startedActivityCount >= 1) {
            if (inBackground) {
                inBackground = false;
                EventMessage date = new EventMessage(1007);
                EventBus.getDefault().post(date);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Android starts the next activity before stopping the previous one, so moving from one
        // screen to another never brings the count to zero.
        startedActivityCount--;
        if (startedActivityCount <= 0) {
            if (!inBackground) {
                inBackground = true;
                // The application context is used for the toast because the stopping activity is
                // leaving the screen.
                Toast.makeText(AppAppaction.getInstance(),"你当前已离开示例学堂客户端，请注意观察运行环境是否安全！",Toast.LENGTH_SHORT).show();
                EventMessage date = new EventMessage(1006);
                EventBus.getDefault().post(date);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * Pass the same application that was given to the constructor so both registrations are
     * removed.
     */
    public void unregisterCallbacks(AppAppaction application) {
        application.unregisterActivityLifecycleCallbacks(this);
        application.unregisterComponentCallbacks(this);
    }
}
