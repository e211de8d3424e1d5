/*
 * Runtime-visible method annotation carrying an optional callBack string, which is empty by
 * default.
 */
package com.zalletra.aopapply.exceptionSafe.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Safe {
    String callBack() default "";
}
