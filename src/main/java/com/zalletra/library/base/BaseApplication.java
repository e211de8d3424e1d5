/*
 * Abstract application that, on start, stores itself as a static instance and copies the saved
 * member id, session key and cookie from SpStoreUtils into static fields. It then runs initApp,
 * registers lifecycle callbacks, and initializes the image loader. The lifecycle callbacks forward
 * to overridable protected methods. Activity creation and destruction are reported to AppManager.
 * Memory warnings are passed on to ImageLoader.
 */
package com.zalletra.library.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalletra.library.imageloader.loader.ImageLoader;
import com.zalletra.library.utils.SpStoreUtils;

public abstract class BaseApplication extends Application {
    public static String userAgent = "";
    /**
     * 服务端的回传参数
     */
    public static String cookis = "";
    /**
     * 用户的id
     */
    public static String memberId = "";
    /**
     * 用户的sessionKey
     */
    public static String sessionKey = "";
    /**
     * Set in onCreate, so getInstance returns null until the application has started.
     */
    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Read before initApp, so the subclass already sees the stored login values. What these
        // hold when nothing is stored is decided by SpStoreUtils.
        memberId = SpStoreUtils.getString(getApplicationContext(),
                "user_constant_member_id");
        sessionKey = SpStoreUtils.getString(getApplicationContext(),
                "user_constant_session_key");
        cookis = SpStoreUtils.getString(getApplicationContext(), "Set-Cookie");
        initApp();
        initActivityCallBack();

        // The synchronous setup runs before handleInitSdkAsync. The base async hook is empty, so
        // subclasses decide whether it starts work on another thread.
        handleInitSdk();
        handleInitSdkAsync();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the trim level through so the image caches can shrink according to the system's
        // memory pressure.
        ImageLoader.trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.clearAllMemoryCaches();
    }


    protected abstract void initApp();

    /**
     * 获取Application
     *
     * @return
     */
    public static Application getInstance() {
        return instance;
    }


    /**
     * 同步
     */
    public void handleInitSdk() {
        ImageLoader.init(getApplicationContext());
    }

    /**
     * 异步
     */
    public void handleInitSdkAsync() {
    }

    /**
     * Each created activity is added to AppManager, and onActivityDestroyed passes it to
     * AppManager.finishActivity.
     */
    protected void onActivityCreated(Activity activity, Bundle bundle) {
        AppManager.getAppManager().addActivity(activity);
    }

    protected void onActivityStarted(Activity activity) {
    }

    protected void onActivityResumed(Activity activity) {
    }

    protected void onActivityPaused(Activity activity) {
    }

    protected void onActivityStopped(Activity activity) {
    }

    protected void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    protected void onActivityDestroyed(Activity activity) {
        if (activity != null) {
            AppManager.getAppManager().finishActivity(activity);
        }
    }

    protected void initActivityCallBack() {
        // The anonymous callbacks only forward to the protected methods. Subclasses override those
        // methods instead of registering callbacks of their own.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle bundle) {
                BaseApplication.this.onActivityCreated(activity, bundle);
            }

            public void onActivityStarted(Activity activity) {
                BaseApplication.this.onActivityStarted(activity);
            }

            public void onActivityResumed(Activity activity) {
                BaseApplication.this.onActivityResumed(activity);
            }

            public void onActivityPaused(Activity activity) {
                BaseApplication.this.onActivityPaused(activity);
            }

            public void onActivityStopped(Activity activity) {
                BaseApplication.this.onActivityStopped(activity);
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                BaseApplication.this.onActivitySaveInstanceState(activity, bundle);
            }

            public void onActivityDestroyed(Activity activity) {
                BaseApplication.this.onActivityDestroyed(activity);
            }
        });
    }
}
