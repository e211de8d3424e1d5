/*
 * Closure that delayCancel hands to DelayCancelAspect. Proceeding through it calls logCancelDelay
 * with the activity and the join point from state.
 */
package com.zalletra.talkpicture.test.aopTest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure19 extends AroundClosure {
    public AopTestActivity$AjcClosure19(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AopTestActivity.logCancelDelay((AopTestActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
