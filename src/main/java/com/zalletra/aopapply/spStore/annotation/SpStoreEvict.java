/*
 * Marks a method whose execution removes stored sp entries, either the one key or all entries,
 * synchronously or not, and before or after the method runs; SpStoreEvictAspect applies it.
 */
package com.zalletra.aopapply.spStore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SpStoreEvict {

    /**
     * 存入sp中的key
     */
    String key();

    /**
     * 是否是异步存储，默认为true，异步存储
     */
    boolean isAsync() default true;

    /**
     * 是否将所有的sp缓存都删除
     */
    boolean allEntries() default false;

    /**
     * 是否是在主方法执行之前执行
     */
    boolean beforeInvocation() default false;

}
