/*
 * Names the scheduler choices, as plain string constants, that Async's scheduler attribute takes
 * and AsyncAspect maps to RxJava schedulers.
 */
package com.zalletra.aopapply.async.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Describe: Thread selection type
 *
 */


@Retention(RetentionPolicy.SOURCE)
public @interface SchedulerType {

    String IO = "IO";
    String COMPUTATION = "COMPUTATION";
    String NEW_THREAD = "NEW_THREAD";
    String TRAMPOLINE = "TRAMPOLINE";
    String SINGLE = "SINGLE";

}
