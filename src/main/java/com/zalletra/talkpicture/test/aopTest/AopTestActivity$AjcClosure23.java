/*
 * Closure that cancelScheduled hands to ScheduledCancelAspect. Proceeding through it calls
 * resetCounter, which sets the activity's scheduledCount back to zero.
 */
package com.zalletra.talkpicture.test.aopTest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure23 extends AroundClosure {
    public AopTestActivity$AjcClosure23(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AopTestActivity.resetCounter((AopTestActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
