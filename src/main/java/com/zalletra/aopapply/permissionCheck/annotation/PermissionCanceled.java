/*
 * Runtime method annotation, with requestCode defaulting to 0, that marks handlers
 * PermissionAspect calls by reflection on denial.
 */
package com.zalletra.aopapply.permissionCheck.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionCanceled {
	int requestCode() default 0;
}
