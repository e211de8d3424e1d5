/*
 * Closure that spEvictAll hands to SpStoreEvictAspect. Proceeding through it calls spEvictAllBody
 * with the activity and the join point from state.
 */
package com.zalletra.talkpicture.test.aopTest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure43 extends AroundClosure {
    public AopTestActivity$AjcClosure43(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AopTestActivity.spEvictAllBody((AopTestActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
