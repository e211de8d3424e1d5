package com.zalletra.aopapply.async.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Created Describe: Call the network request method and Db transactions such a thread processing method, the return result into the UI thread
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Async {

    /**
     * Must name a SchedulerType constant; any other value gets the same scheduler as IO.
     */
    String scheduler() default SchedulerType.IO;


}
