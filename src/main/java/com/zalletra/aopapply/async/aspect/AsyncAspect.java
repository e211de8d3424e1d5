/*
 * Moves each Async-annotated method off the caller's thread onto an RxJava scheduler. The around
 * advice maps the annotation's scheduler name to a Scheduler, then wraps the method call in a
 * Flowable that is subscribed on that scheduler and observed on the Android main thread. The
 * caller returns at once with no result, and a throwable from the method is printed rather than
 * rethrown.
 */
package com.zalletra.aopapply.async.aspect;

import android.os.Looper;

import com.zalletra.aopapply.async.annotation.Async;
import com.zalletra.aopapply.async.annotation.SchedulerType;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Call the network request method and Db transactions such a thread processing method, the return result into the main thread.
 */

@Aspect
public class AsyncAspect {
    private static final AsyncAspect INSTANCE = new AsyncAspect();

    public static AsyncAspect aspectOf() {
        return INSTANCE;
    }

    private static final String POINTCUT_ASYNC = "execution(@com.zalletra.aopapply.async.annotation.Async * *(..))";

    @Pointcut(value = POINTCUT_ASYNC)
    public void onAsyncPointcut() {
    }


    /**
     * Binds the matched method's Async annotation to the async parameter, so its scheduler value
     * is read on every call.
     */
    @Around(value = "onAsyncPointcut()" + " && @annotation(async)")
    public void asyncAspectjx(final ProceedingJoinPoint point, Async async) throws Throwable {
        // Read the scheduler named in the Async annotation and pick the thread to run on
        final Scheduler scheduler;
        // The switch on the string is case-sensitive, and an unknown name falls to the default IO
        // scheduler; for example, "io" in lower case gets IO.
        switch (async.scheduler()) {
            case SchedulerType.IO:
                scheduler = Schedulers.io();
                break;
            case SchedulerType.COMPUTATION:
                scheduler = Schedulers.computation();
                break;
            case SchedulerType.NEW_THREAD:
                scheduler = Schedulers.newThread();
                break;
            case SchedulerType.TRAMPOLINE:
                scheduler = Schedulers.trampoline();
                break;
            case SchedulerType.SINGLE:
                scheduler = Schedulers.single();
                break;
            default:
                scheduler = Schedulers.io();
                break;
        }

        Flowable.create(new FlowableOnSubscribe<Object>() {
            @Override
            public void subscribe(FlowableEmitter<Object> e) throws Exception {
                // prepared records whether this code created the Looper, so only a Looper made
                // here is quit afterwards, and code in the method that needs a Looper can run on a
                // worker thread.
                boolean prepared = false;
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                    prepared = true;
                }
                try {
                    point.proceed();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                // Calling quitSafely before loop lets loop deliver the messages already due and
                // then return, so the worker thread is not held afterwards.
                if (prepared) {
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

    }

}
