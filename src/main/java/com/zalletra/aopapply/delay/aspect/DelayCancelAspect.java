/*
 * Cancels a pending @Delay task before running a method annotated with @DelayCancel. It looks up
 * the Disposable that DelayAspect stored under the given key, disposes it and drops the entry,
 * then proceeds with the method.
 */
package com.zalletra.aopapply.delay.aspect;

import com.zalletra.aopapply.aopUtil.NoEmptyHashMap;
import com.zalletra.aopapply.delay.annotation.DelayCancel;

import io.reactivex.disposables.Disposable;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class DelayCancelAspect {
    private static final DelayCancelAspect INSTANCE = new DelayCancelAspect();

    public static DelayCancelAspect aspectOf() {
        return INSTANCE;
    }

    private static final String POINTCUT_DELAY_AWAY = "execution(@com.zalletra.aopapply.delay.annotation.DelayCancel * *(..)) && @annotation(delayCancel)";

    @Pointcut(value = POINTCUT_DELAY_AWAY)
    public void pointcutDelayAway(DelayCancel delayCancel) {
    }

    @Around(value = "pointcutDelayAway(delayCancel)")
    public Object doDelayAwayMethod(ProceedingJoinPoint joinPoint, DelayCancel delayCancel) throws Throwable {
        // Unlike DelayAspect, an empty key is not replaced by the method name here.
        String s = delayCancel.key();
        Disposable disposable = (Disposable) NoEmptyHashMap.getInstance().get(s);
        if (disposable != null) {
            disposable.dispose();
            NoEmptyHashMap.getInstance().remove(s);
        }
        // Runs whether or not a task was found, so cancelling an unknown key is harmless.
        return joinPoint.proceed();
    }
}
