/*
 * Implements IActivityKiller for launch messages whose msg.obj is a ClientTransaction holding the
 * activity token; the pause, pause-finishing and stop hooks do nothing. The token is fetched three
 * ways in turn: getActivityToken on the cast transaction, then that method through reflection,
 * then the mActivityToken field. Each failure is printed before the next way is tried, and if all
 * fail the activity is left alone. finishActivityByToken gets the manager through
 * ActivityManager.getService and calls its four-argument finishActivity with result code 0, no
 * intent and 0.
 */
package com.zalletra.talkpicture.crashsafe;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import android.app.servertransaction.ClientTransaction;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityKillerV28 implements IActivityKiller {
    @Override
    public void killLaunchActivity(Message msg) {
        try {
            finishFromTransaction(msg);
        } catch (Throwable th) {
            th.printStackTrace();
            try {
                finishFromActivityTokenMethod(msg);
            } catch (Throwable th1) {
                th1.printStackTrace();
                try {
                    finishFromActivityTokenField(msg);
                } catch (Throwable th2) {
                    th2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void killPauseActivity(Message msg) {

    }

    @Override
    public void killPauseFinishingActivity(Message msg) {

    }

    @Override
    public void killStopActivity(Message msg) {

    }

    /**
     * get the activity token from the message's ClientTransaction
     */
    private void finishFromTransaction(Message msg) throws Throwable {
        // A failed cast or missing method here throws, which sends killLaunchActivity on to the
        // reflective fallbacks.
        ClientTransaction transaction = (ClientTransaction) msg.obj;
        finishActivityByToken(transaction.getActivityToken());
    }

    /**
     * get the activity token from the message via mActivityToken field
     */
    private void finishFromActivityTokenField(Message msg) throws Throwable {
        Object clientTransaction = msg.obj;
        Field field = clientTransaction.getClass().getDeclaredField("mActivityToken");
        IBinder iBinder = (IBinder) field.get(clientTransaction);
        finishActivityByToken(iBinder);
    }

    /**
     * get the activity token from the message via getActivityToken method
     */
    private void finishFromActivityTokenMethod(Message msg) throws Throwable {
        Object clientTransaction = msg.obj;
        Method getActivityTokenMethod = clientTransaction.getClass().getDeclaredMethod("getActivityToken");
        IBinder activityToken = (IBinder) getActivityTokenMethod.invoke(clientTransaction);
        finishActivityByToken(activityToken);

    }


    // finish the activity base on the activity token
    private void finishActivityByToken(IBinder activityToken) throws Exception {
         Method getServiceMethod = ActivityManager.class.getDeclaredMethod("getService");
         Object iActivityManager = getServiceMethod.invoke(null);

        Method finishActivityMethod = iActivityManager.getClass().getDeclaredMethod(
                "finishActivity",
                IBinder.class,
                int.class,
                Intent.class,
                int.class);
        finishActivityMethod.setAccessible(true);
        finishActivityMethod.invoke(iActivityManager, activityToken, 0, null, 0);
    }
}
