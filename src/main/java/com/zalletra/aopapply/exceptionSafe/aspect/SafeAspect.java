/*
 * Wraps every method annotated with Safe in an around advice that runs the method. If the method
 * throws anything, the advice logs the throwable and returns null instead of rethrowing. When the
 * annotation names a callback, the advice first hands the throwable to that one-argument method on
 * the same object. The callback is looked up by reflection on each caught failure, walking from
 * the object's runtime class up through its superclasses.
 */
package com.zalletra.aopapply.exceptionSafe.aspect;

import android.text.TextUtils;
import android.util.Log;

import com.zalletra.aopapply.exceptionSafe.annotation.Safe;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Safe 切面：捕获方法抛出的异常，有 callBack 时把异常交给同一对象上该名字的方法（可在父类里声明）
 */
@Aspect
public class SafeAspect {
    private static final String TAG = "SafeAspect";
    private static final String POINTCUT_SAFE = "execution(@com.zalletra.aopapply.exceptionSafe.annotation.Safe * *(..))";
    private static final SafeAspect INSTANCE = new SafeAspect();

    /**
     * Woven code gets the aspect through aspectOf, so every intercepted method shares this one
     * instance; the advice keeps no per-call state in it.
     */
    public static SafeAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut(POINTCUT_SAFE)
    public void pointcutSafe() {
    }

    @Around("pointcutSafe() && @annotation(safe)")
    public Object handleExceptionMethod(ProceedingJoinPoint joinPoint, Safe safe) throws Throwable {
        try {
            return joinPoint.proceed();
        } catch (Throwable throwable) {
            Log.e(TAG, "caught " + throwable);
            Object target = joinPoint.getThis();
            // getThis is null for static methods, so they never get a callback; an empty callback
            // name skips it too.
            if (target != null && !TextUtils.isEmpty(safe.callBack())) {
                // The callback may be declared on a superclass of the target's class.
                Method method = null;
                // The loop stops at the first class that declares a method of that name taking
                // exactly one Throwable. If no class up to Object declares it, the
                // NoSuchMethodException from the top class escapes the advice.
                for (Class<?> type = target.getClass(); method == null; type = type.getSuperclass()) {
                    try {
                        method = type.getDeclaredMethod(safe.callBack(), Throwable.class);
                    } catch (NoSuchMethodException e) {
                        if (type.getSuperclass() == null) {
                            throw e;
                        }
                    }
                }
                // Lets a private or package-private callback be invoked.
                method.setAccessible(true);
                method.invoke(target, throwable);
            }
            // A caught failure always yields null to the caller, whether or not a callback ran.
            return null;
        }
    }
}
