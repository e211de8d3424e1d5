/*
 * Closure that cacheEvictAll hands to CacheEvictAspect. Proceeding through it calls
 * cacheEvictAllBody with the activity and the join point from state.
 */
package com.zalletra.talkpicture.test.aopTest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure37 extends AroundClosure {
    public AopTestActivity$AjcClosure37(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AopTestActivity.cacheEvictAllBody((AopTestActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
