package com.zalletra.aopapply.spStore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SpStore  注解,将key缓存在sp中。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SpStore {
    /**
     * 保存在sp中的key
     */
    String key();

    /**
     * 是否是异步存储，默认为true，异步存储
     */
    boolean isAsync() default true;
}
