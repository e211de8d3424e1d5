/*
 * Around advice for methods annotated with ScheduledCancel. It removes the Disposable stored under
 * the annotation's key in NoEmptyHashMap and disposes it, so neither further runs nor the expiry
 * callback happen. It then runs the method and returns its result. An unknown or already finished
 * key just runs the method.
 */
package com.zalletra.aopapply.scheduled.aspect;

import com.zalletra.aopapply.aopUtil.NoEmptyHashMap;
import com.zalletra.aopapply.scheduled.annotation.ScheduledCancel;

import io.reactivex.disposables.Disposable;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class ScheduledCancelAspect {

    private static final String POINTCUT_SCHEDULED_CANCEL = "execution(@com.zalletra.aopapply.scheduled.annotation.ScheduledCancel * *(..)) && @annotation(scheduledCancel)";
    private static final ScheduledCancelAspect INSTANCE = new ScheduledCancelAspect();

    public static ScheduledCancelAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut(value = POINTCUT_SCHEDULED_CANCEL)
    public void scheduledCancelPointcut(ScheduledCancel scheduledCancel) {
    }

    @Around(value = "scheduledCancelPointcut(scheduledCancel)")
    public Object doScheduledCancelMethod(ProceedingJoinPoint joinPoint, ScheduledCancel scheduledCancel) throws Throwable {
        Disposable disposable = (Disposable) NoEmptyHashMap.getInstance().remove(scheduledCancel.key());
        if (disposable != null) {
            disposable.dispose();
        }
        // 取消后仍执行被注解的方法
        return joinPoint.proceed();
    }
}
