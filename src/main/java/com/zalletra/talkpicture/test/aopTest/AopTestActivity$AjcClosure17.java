/*
 * Closure that delay hands to DelayAspect. Proceeding through it calls logDelay with the activity
 * and the join point stored in state.
 */
package com.zalletra.talkpicture.test.aopTest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure17 extends AroundClosure {
    public AopTestActivity$AjcClosure17(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AopTestActivity.logDelay((AopTestActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
