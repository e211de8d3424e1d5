package com.zalletra.aopapply.scheduled.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * 定时注解，方法体在主线程按间隔重复执行 counts 次
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Scheduled {
    /**
     * task key：通过它以实现取消定时任务
     */
    String key();

    /**
     * 执行次数
     */
    int counts();

    /**
     * 第一次执行前的延时
     */
    long initialDelay() default 0;

    /**
     * 执行间隔
     */
    long interval();

    /**
     * 时间单位
     */
    TimeUnit timeUnit() default TimeUnit.MILLISECONDS;

    /**
     * 执行完 counts 次后调用的无参方法名（同一对象上）
     */
    String taskExpiredCallback() default "";
}
