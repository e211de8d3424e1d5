package com.zalletra.aopapply.aopUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记由切面按名字反射调用的回调方法（Safe.callBack、Scheduled.taskExpiredCallback）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Callback {
}
