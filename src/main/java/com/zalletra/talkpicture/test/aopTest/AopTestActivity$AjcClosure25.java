/*
 * Closure that cacheBean hands to CacheAspect. run returns the list built by buildBeanList, and
 * that list is what the advice receives from proceed.
 */
package com.zalletra.talkpicture.test.aopTest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure25 extends AroundClosure {
    public AopTestActivity$AjcClosure25(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return AopTestActivity.buildBeanList((AopTestActivity) state[0], (JoinPoint) state[1]);
    }
}
