/*
 * Marks classes with an annotation that has no elements and is kept at runtime, so reflection can
 * check whether it is present.
 */
package com.zalletra.talkpicture.impl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindEventBus {
}
