/*
 * Marks a method whose return value CacheAspect stores in CacheHelper under key, cast according to
 * dataType, with expiry applied only when it is positive.
 */
package com.zalletra.aopapply.cache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Cache {

    String key();

    int expiry() default -1;

    // Cache data type
    String dataType() default DataType.SERIALIZABLE;

}
