/*
 * Marks methods and constructors for the timing advice; CLASS retention keeps it in class files
 * but not readable at runtime.
 */
package com.zalletra.aopapply.timeConsume;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface TimesLog {
}
