/*
 * Crash protection. install stores the ExceptionHandler and picks an IActivityKiller for the OS
 * level, then does two things. It replaces the callback of ActivityThread's internal handler so
 * that an exception thrown while running an activity lifecycle message finishes that activity and
 * is reported. It also sets the default uncaught-exception handler, which reports every thread's
 * crash. When the main thread dies through the VM's dispatch, safeMode keeps the main looper
 * running inside that handler, so later main-thread exceptions are caught and reported rather than
 * ending the process.
 */
package com.zalletra.talkpicture.crashsafe;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.Field;

/**
 * 崩溃保护：未捕获的异常交给 ExceptionHandler；主线程崩溃后继续处理消息（安全模式）；
 * Activity 生命周期方法中的异常只结束该 Activity
 */
public final class Cockroach {

    // ActivityThread.H 的消息
    private static final int LAUNCH_ACTIVITY = 100;
    /**
     * On API 28 and above only EXECUTE_TRANSACTION is checked; the other codes apply below 28.
     */
    private static final int PAUSE_ACTIVITY = 101;
    private static final int PAUSE_ACTIVITY_FINISHING = 102;
    private static final int STOP_ACTIVITY_HIDE = 104;
    private static final int EXECUTE_TRANSACTION = 159;

    /**
     * Both fields are assigned at the start of install, before the hook and the default handler
     * exist, so neither callback can see them unset.
     */
    private static ExceptionHandler sExceptionHandler;
    private static IActivityKiller sActivityKiller;

    private Cockroach() {
    }

    public static synchronized void install(Context ctx, ExceptionHandler exceptionHandler) {
        sExceptionHandler = exceptionHandler;
        // SDK 28 and up uses the transaction-based killer, 21 to 27 the V21_V23 one, and anything
        // older the V15_V20 one.
        if (Build.VERSION.SDK_INT >= 28) {
            sActivityKiller = new ActivityKillerV28();
        } else if (Build.VERSION.SDK_INT >= 21) {
            sActivityKiller = new ActivityKillerV21_V23();
        } else {
            sActivityKiller = new ActivityKillerV15_V20();
        }
        // A failed reflection hook is only printed; the default handler below is still installed,
        // so reporting and safe mode work without lifecycle protection.
        try {
            hookmH();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                sExceptionHandler.handleException(t, e);
                // Other threads are only reported and then end normally; safe mode is entered only
                // for the main thread when the VM is dispatching its crash.
                if (t == Looper.getMainLooper().getThread() && isDying()) {
                    checkBlackScreen(e);
                    safeMode();
                }
            }
        });
    }

    /**
     * 由虚拟机分发的未捕获异常（线程即将结束）；RxJavaPlugins 等直接调用时线程仍在运行，无需接管
     */
    private static boolean isDying() {
        // Walks the current call stack. A frame of Thread.dispatchUncaughtException means the VM
        // delivered the exception and the thread would end after this handler returns.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if ("java.lang.Thread".equals(element.getClassName()) && "dispatchUncaughtException".equals(element.getMethodName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 主线程已抛出异常：在此继续 loop，之后的异常都在这里接住
     */
    private static void safeMode() {
        sExceptionHandler.onEnterSafeMode();
        DebugSafeModeUI.showSafeModeUI();
        // Never returns. Each exception that escapes Looper.loop is checked and reported, and the
        // loop is then restarted on the main thread.
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable e) {
                checkBlackScreen(e);
                sExceptionHandler.onCaughtException(e);
            }
        }
    }

    /**
     * 绘制、布局中的异常，界面可能无法再刷新
     */
    private static void checkBlackScreen(Throwable e) {
        // Stops at the first Choreographer.doFrame frame, so onMayBeBlackScreen is called at most
        // once per exception.
        for (StackTraceElement element : e.getStackTrace()) {
            if ("android.view.Choreographer".equals(element.getClassName()) && "doFrame".equals(element.getMethodName())) {
                sExceptionHandler.onMayBeBlackScreen(e);
                return;
            }
        }
    }

    private static void hookmH() throws Exception {
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        Object activityThread = activityThreadClass.getDeclaredMethod("currentActivityThread").invoke(null);
        Field mhField = activityThreadClass.getDeclaredField("mH");
        mhField.setAccessible(true);
        final Handler mhHandler = (Handler) mhField.get(activityThread);
        Field callbackField = Handler.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        // Handler.dispatchMessage asks mCallback first and skips its own handleMessage when the
        // callback returns true. Returning false here therefore lets every non-lifecycle message
        // take the normal path unchanged.
        callbackField.set(mhHandler, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (!isLifecycleMessage(msg.what)) {
                    return false;
                }
                try {
                    // The handler's own handling runs inside this try so that a lifecycle
                    // exception can be caught; returning true afterwards stops it from running a
                    // second time.
                    mhHandler.handleMessage(msg);
                } catch (Throwable th) {
                    // The failing activity is finished before the exception is reported.
                    killActivity(msg);
                    sExceptionHandler.onCaughtException(th);
                }
                return true;
            }
        });
    }

    private static boolean isLifecycleMessage(int what) {
        if (Build.VERSION.SDK_INT >= 28) {
            return what == EXECUTE_TRANSACTION;
        }
        return what == LAUNCH_ACTIVITY || what == PAUSE_ACTIVITY || what == PAUSE_ACTIVITY_FINISHING || what == STOP_ACTIVITY_HIDE;
    }

    private static void killActivity(Message msg) {
        switch (msg.what) {
            case PAUSE_ACTIVITY:
                sActivityKiller.killPauseActivity(msg);
                break;
            case PAUSE_ACTIVITY_FINISHING:
                sActivityKiller.killPauseFinishingActivity(msg);
                break;
            case STOP_ACTIVITY_HIDE:
                sActivityKiller.killStopActivity(msg);
                break;
            default:
                // Covers LAUNCH_ACTIVITY and also, on API 28 and above, every EXECUTE_TRANSACTION
                // message, because that code matches no other case.
                sActivityKiller.killLaunchActivity(msg);
                break;
        }
    }
}
