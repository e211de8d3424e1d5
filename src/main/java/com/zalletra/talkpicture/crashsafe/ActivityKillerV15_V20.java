/*
 * Implements IActivityKiller by closing the activity named in a main-thread Message, using the
 * three-argument finishActivity. For launch messages, the activity's binder is read by reflection
 * from the private token field of msg.obj; pause, pause-finishing and stop messages carry the
 * binder directly. Each path hands the token to finishActivityByToken, which gets the manager from
 * ActivityManagerNative.getDefault. Any reflection or cast failure is caught and printed, leaving
 * the activity as it was.
 */
package com.zalletra.talkpicture.crashsafe;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityKillerV15_V20 implements IActivityKiller {

    @Override
    public void killLaunchActivity(Message msg) {
        try {
            Object client = msg.obj;
            Field mToken = client.getClass().getDeclaredField("token");
            mToken.setAccessible(true);
            IBinder iBinder = (IBinder) mToken.get(client);
            finishActivityByToken(iBinder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void killPauseActivity(Message msg) {
        try {
            // iBinder是一个本地代理 BinderProxy
            IBinder iBinder = (IBinder) msg.obj;
            finishActivityByToken(iBinder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void killPauseFinishingActivity(Message msg) {
        try {
            IBinder iBinder = (IBinder) msg.obj;
            finishActivityByToken(iBinder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void killStopActivity(Message msg) {
        try {
            IBinder iBinder = (IBinder) msg.obj;
            finishActivityByToken(iBinder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends result code 0 and no result intent back with the finish.
     */
    private void finishActivityByToken(IBinder activityToken) throws Exception {
        Class<?> activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
        Method getDefaultMethod = activityManagerNativeClass.getDeclaredMethod("getDefault");
        Object iActivityManager = getDefaultMethod.invoke(null);
        Method finishActivityMethod = iActivityManager.getClass().getDeclaredMethod("finishActivity",
                IBinder.class, int.class, Intent.class);
        finishActivityMethod.invoke(iActivityManager, activityToken, 0, null);
    }

}
