/*
 * Holds the process-wide Application and debug config in static fields that the rest of the tools
 * read. init stores the app and config, then hands the Application to SwitchEnvironmentHelper.
 * getApplication works lazily: if init was never called, it looks the Application up through
 * reflection on the framework's ActivityThread and runs init with the current config. reset clears
 * SwitchEnvironmentHelper state and posts an event on the default EventBus so subscribers can
 * clear their own state.
 */
package com.zalletra.debugtools.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.zalletra.debugtools.switchEnvironment.bean.SeEventMessage;
import com.zalletra.debugtools.switchEnvironment.utils.SwitchEnvironmentHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

/**
 * Description Tools info starter
 */

public class DebugToolHelper {
    @SuppressLint("StaticFieldLeak")
    private static Application application;
    /**
     * Starts as a fresh DebugTConfig, so getConfig never returns null even before init; init
     * replaces it only when given a non-null config.
     */
    private static DebugTConfig config = new DebugTConfig();

    public static void init(Application app, DebugTConfig appConfig) {

        // The first non-null Application is kept. A later call swaps it only when the new one is
        // of a different class; a null argument never clears it.
        if (application == null) {
            if (app == null) {
                application = findApplication();
            } else {
                application = app;
            }
        } else {
            // 传入的Application类型与已保存的不一致时以传入的为准
            if (app != null && app.getClass() != application.getClass()) {
                application = app;
            }
        }

        if (appConfig != null) {
            config = appConfig;
        }

        // Runs on every init call, so SwitchEnvironmentHelper always receives the Application
        // chosen above.
        initSwitchEnvironment();
    }

    private static void initSwitchEnvironment() {
        SwitchEnvironmentHelper.setContext(application);
    }

    public static DebugTConfig getConfig() {
        return config;
    }

    public static Application getApplication() {

        // The lazy path calls init with the current config, so the found app is stored and
        // SwitchEnvironmentHelper is set up before returning.
        if (application == null) {
            Application app = findApplication();
            init(app, config);

            return app;
        }
        return application;
    }

    public static Context getContext() {
        return getApplication().getApplicationContext();
    }

    /**
     * Calls ActivityThread.currentActivityThread() and then getApplication() by reflection. A null
     * result or any reflection failure ends in a NullPointerException telling the caller to init
     * first, so this method never returns null.
     */
    private static Application findApplication() {
        try {
            Class<?> atClass = Class.forName("android.app.ActivityThread");

            Method getActivityMethod = atClass.getMethod("currentActivityThread");
            Object currentActivity = getActivityMethod.invoke(null);

            Method getApplicationMethod = atClass.getMethod("getApplication");
            Object app = getApplicationMethod.invoke(currentActivity);
            if (null != app) {
                return (Application) app;
            } else {
                throw new NullPointerException("you should init first");
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new NullPointerException("you should init first");
    }

    public static void reset(){
        SwitchEnvironmentHelper.resetAll();
        // The string payload lets subscribers tell this clear-everything message apart from other
        // SeEventMessage posts.
        SeEventMessage eventMessage = new SeEventMessage(0);
        eventMessage.setData("clear_all_debugtool");
        EventBus.getDefault().post(eventMessage);
    }

}
