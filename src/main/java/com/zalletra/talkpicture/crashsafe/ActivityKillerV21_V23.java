/*
 * Implements IActivityKiller by closing the activity named in a main-thread Message, using the
 * four-argument finishActivity with a trailing false. Launch messages hold the activity's binder
 * in a private token field of msg.obj, read by reflection; pause, pause-finishing and stop
 * messages carry the binder itself. The token goes to finishActivityByToken, which gets the
 * manager from ActivityManagerNative.getDefault and finishes with result code 0 and no intent.
 * Failures are caught and printed, so a message of the wrong shape leaves the activity running.
 */
package com.zalletra.talkpicture.crashsafe;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityKillerV21_V23  implements IActivityKiller {

    /**
     * msg.obj is not the binder here, so its private token field is opened with setAccessible
     * before it is read.
     */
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

    private void finishActivityByToken (IBinder iBinder) throws Exception{
        // 获取了 ActivityManagerNative的Class对象.
        Class<?> cls = Class.forName("android.app.ActivityManagerNative");
        // 获取了 getDefault 方法
        Method getDefaultMethod = cls.getDeclaredMethod("getDefault");
        // 执行getDefault方法
        Object iActivityManager = getDefaultMethod.invoke(null);
        // 获取了IActivityManager的Class对象.
        Method finishActivityMethod = iActivityManager.getClass().getDeclaredMethod("finishActivity",
                IBinder.class, int.class, Intent.class, boolean.class);
        // 执行finishActivity方法
        finishActivityMethod.invoke(iActivityManager, iBinder, 0, null, false);
    }
}
