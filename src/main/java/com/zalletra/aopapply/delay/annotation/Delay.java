package com.zalletra.aopapply.delay.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * delay注解，在方法上注解 延时后再去执行这个方法体里面的全部代码
 *
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Delay {
    /**
     * 是否异步执行，true -> 不在主线程中执行
     *
     * @return
     */
    boolean async() default false;

    /**
     * task key：一个标识key，通过它以实现取消延时任务
     *
     * @return
     */
    String key() default "";

    /**
     * 延时，时间 等于0 表示立即执行
     *
     * @return
     */
    long delay() default 0;

    /**
     * 优先级
     *
     * @return
     */
    int priority() default 5;

    /**
     * 时间单位
     *
     * @return
     */
    TimeUnit timeUnit() default TimeUnit.MILLISECONDS;
}
