/*
 * Turns a method annotated with Scheduled into a repeating task: the call returns null at once,
 * and the body then runs counts times on the main thread. Each task's Disposable is kept in
 * NoEmptyHashMap under its key. A later Scheduled call with the same key, or a ScheduledCancel
 * method, finds it there and disposes it.
 */
package com.zalletra.aopapply.scheduled.aspect;

import android.text.TextUtils;

import com.zalletra.aopapply.aopUtil.NoEmptyHashMap;
import com.zalletra.aopapply.scheduled.annotation.Scheduled;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class ScheduledAspect {

    private static final String POINTCUT_SCHEDULED = "execution(@com.zalletra.aopapply.scheduled.annotation.Scheduled * *(..)) && @annotation(scheduled)";
    private static final ScheduledAspect INSTANCE = new ScheduledAspect();

    /**
     * Woven code obtains the single aspect instance here.
     */
    public static ScheduledAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut(value = POINTCUT_SCHEDULED)
    public void scheduledPointcut(Scheduled scheduled) {
    }

    @Around(value = "scheduledPointcut(scheduled)")
    public Object doScheduledMethod(final ProceedingJoinPoint joinPoint, final Scheduled scheduled) throws Throwable {
        final String key = scheduled.key();
        // 同一个key的旧任务先取消，保证取消注解能停掉正在跑的任务
        Disposable old = (Disposable) NoEmptyHashMap.getInstance().remove(key);
        if (old != null) {
            old.dispose();
        }
        // intervalRange emits counts values; with counts 3, initialDelay 500 and interval 1000 ms,
        // the body runs at 0.5 s, 1.5 s and 2.5 s, then the task completes.
        Disposable disposable = Observable.intervalRange(0, scheduled.counts(), scheduled.initialDelay(),
                scheduled.interval(), scheduled.timeUnit())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        try {
                            // Each run's exception is logged and swallowed, so one failed run does
                            // not stop the later ones.
                            joinPoint.proceed();
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                }, Functions.ON_ERROR_MISSING, new Action() {
                    @Override
                    public void run() throws Exception {
                        // 执行完 counts 次，任务过期
                        NoEmptyHashMap.getInstance().remove(key);
                        String callback = scheduled.taskExpiredCallback();
                        Object target = joinPoint.getThis();
                        if (!TextUtils.isEmpty(callback) && target != null) {
                            // getMethod finds only a public no-argument method of that name; it
                            // runs on the main thread after the last run.
                            target.getClass().getMethod(callback).invoke(target);
                        }
                    }
                });
        // 保存任务，以便通过key取消
        NoEmptyHashMap.getInstance().put(key, disposable);
        // The body's own return value is never passed on; callers always receive null.
        return null;
    }
}
