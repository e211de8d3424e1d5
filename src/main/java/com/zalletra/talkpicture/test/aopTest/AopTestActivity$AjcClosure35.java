/*
 * Closure that cacheBeanTwo hands to CacheAspect. run returns the single TestCacheBean built by
 * buildBean as the result of proceed.
 */
package com.zalletra.talkpicture.test.aopTest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure35 extends AroundClosure {
    public AopTestActivity$AjcClosure35(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return AopTestActivity.buildBean((AopTestActivity) state[0], (JoinPoint) state[1]);
    }
}
