/*
 * Outer closure of cacheEvictB. CacheEvictAspect proceeds through it into cacheEvictBSafeAdvice,
 * which passes a second closure on to SafeAspect.
 */
package com.zalletra.talkpicture.test.aopTest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure33 extends AroundClosure {
    public AopTestActivity$AjcClosure33(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AopTestActivity.cacheEvictBSafeAdvice((AopTestActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
