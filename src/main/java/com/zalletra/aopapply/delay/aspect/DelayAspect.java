/*
 * Runs methods annotated with @Delay either at once or after a timer, and lets a pending run be
 * cancelled by key. When the delay is positive, doDelayMethod schedules the join point on an
 * RxJava timer and stores the resulting Disposable in the shared NoEmptyHashMap under the task
 * key. DelayCancelAspect reads the same map to dispose it. A delayed call returns null to its
 * caller straight away, and whatever the method later returns is dropped.
 */
package com.zalletra.aopapply.delay.aspect;

import android.text.TextUtils;

import com.zalletra.aopapply.aopUtil.NoEmptyHashMap;
import com.zalletra.aopapply.aopUtil.RxJavaHelper;
import com.zalletra.aopapply.delay.annotation.Delay;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class DelayAspect {
    private static final DelayAspect INSTANCE = new DelayAspect();

    /**
     * Hands out the single instance created above, so every woven call shares one aspect object.
     */
    public static DelayAspect aspectOf() {
        return INSTANCE;
    }

    private static final String POINTCUT_DELAY = "execution(@com.zalletra.aopapply.delay.annotation.Delay * *(..)) && @annotation(delay)";

    @Pointcut(value = POINTCUT_DELAY)
    public void delayPointcut(Delay delay) {
    }

    @Around(value = "delayPointcut(delay)")
    public Object doDelayMethod(final ProceedingJoinPoint joinPoint, final Delay delay) throws Throwable {
        Object result = null;
        String s = delay.key();
        // With no key, the method's simple name is used, so two different methods both named load
        // share one slot and the later call cancels the earlier pending one.
        if (TextUtils.isEmpty(s)) {
            s = joinPoint.getSignature().getName();
        }
        final String finalKey = s;
        long timeDelay = delay.delay();
        boolean isAsync = delay.async();
        int taskPriority = delay.priority();
        TimeUnit timeUnit = delay.timeUnit();
        // A zero or negative delay runs the method synchronously on the calling thread and returns
        // its real result.
        if (timeDelay > 0) {
            Scheduler scheduler = RxJavaHelper.scheduler(taskPriority);
            // The timer emits once, for example after 2 seconds for delay 2 with SECONDS. The body
            // then runs on the priority scheduler when async is set, otherwise on the main thread.
            Disposable disposable = Observable.timer(timeDelay, timeUnit).subscribeOn(scheduler)
                    .observeOn(isAsync ? scheduler : AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            try {
                                joinPoint.proceed();
                                // The key is removed only after proceed returns normally; if the
                                // method throws, the exception is printed and the entry stays in
                                // the map.
                                NoEmptyHashMap.getInstance().remove(finalKey);
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
            // 保存任务，以便通过key取消；同一个key的旧任务先取消，这个key只对应一个待执行的任务
            Disposable old = (Disposable) NoEmptyHashMap.getInstance().put(finalKey, disposable);
            if (old != null) {
                old.dispose();
            }
        } else {
            result = joinPoint.proceed();
        }
        return result;
    }
}
