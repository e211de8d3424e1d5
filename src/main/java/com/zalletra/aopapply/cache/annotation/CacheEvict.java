/*
 * Marks a method around whose call CacheEvictAspect removes key, or clears all entries, before or
 * after the call according to beforeInvocation.
 */
package com.zalletra.aopapply.cache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CacheEvict {

    String key();

    boolean allEntries() default false;

    boolean beforeInvocation() default false;
}
