/*
 * Closure that scheduled hands to ScheduledAspect. Each run calls incrementCounter, so every
 * proceed adds one to the activity's scheduledCount.
 */
package com.zalletra.talkpicture.test.aopTest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure21 extends AroundClosure {
    public AopTestActivity$AjcClosure21(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AopTestActivity.incrementCounter((AopTestActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
