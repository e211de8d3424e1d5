/*
 * Times constructors and methods marked with TimesLog. The around advice logs the declaring class,
 * runs the join point, then logs the method name, its String and Class arguments and the elapsed
 * milliseconds under tag TimeLog. It returns the original result.
 */
package com.zalletra.aopapply.timeConsume;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.Signature;

@Aspect
public class TimeConsumeAspect {
    private static final TimeConsumeAspect INSTANCE = new TimeConsumeAspect();

    public static TimeConsumeAspect aspectOf() {
        return INSTANCE;
    }

    private static final String METHOD_TIME_CONSUME_POINTCUT = "execution(@com.zalletra.aopapply.timeConsume.TimesLog * *(..))";
    private static final String CONSTRUCTOR_TIME_CONSUME_POINTCUT = "execution(@com.zalletra.aopapply.timeConsume.TimesLog *.new(..))";

    @Pointcut(CONSTRUCTOR_TIME_CONSUME_POINTCUT)
    public void constructorPonitcut(){}

    @Pointcut(METHOD_TIME_CONSUME_POINTCUT)
    public void methodPonitcut(){}

    @Around(value = "methodPonitcut() || constructorPonitcut()")
    public Object timeConsume(ProceedingJoinPoint joinPoint)throws Throwable{
        // 方法签名
        Signature signature = joinPoint.getSignature();
        Class aClass = signature.getDeclaringType();

        Log.e("TimeLog",aClass.getCanonicalName()+"----------");

        String className = signature.getDeclaringType().getSimpleName();

        String funcName = signature.getName();

        long start = System.nanoTime();
        // If proceed throws, the exception propagates and no timing line is logged.
        Object target = joinPoint.proceed();

        StringBuilder sb = new StringBuilder();
        sb.append(funcName + " : ");
        // Only String arguments, appended as they are, and Class arguments, appended by simple
        // name, go into the text; other argument types are skipped.
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof String) {
                sb.append((String) arg);
            } else if (arg instanceof Class) {
                sb.append(((Class) arg).getSimpleName());
            }
        }

        // Elapsed time is taken after the argument text is built, so it includes that work;
        // toMillis truncates, so 2,500,000 ns logs as 2ms.
        long dif = System.nanoTime() - start;

        Log.e("TimeLog",className + "." + sb.toString() + joinPoint.getArgs().toString() + "----->:[" + TimeUnit.NANOSECONDS.toMillis(dif) + "ms]");
        return target;
    }
}
