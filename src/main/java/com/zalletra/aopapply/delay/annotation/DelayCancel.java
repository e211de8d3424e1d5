package com.zalletra.aopapply.delay.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 取消延时任务
 *
 */

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DelayCancel {
    /**
     * 要取消的延时任务的key
     *
     * @return
     */
    String key() default "";
}
