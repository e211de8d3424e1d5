/*
 * Runtime method annotation read by PermissionAspect: value lists the permissions to request, and
 * rationale and requestCode are passed along with them.
 */
package com.zalletra.aopapply.permissionCheck.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionRequest {
	//多权限标记
	String[] value();

	//解释文字
	String rationale() default "";

	//请求码
	int requestCode() default 0;
}
