/*
 * Outer closure of cacheEvict. CacheEvictAspect proceeds through it into cacheEvictSafeAdvice,
 * which then hands a second closure to SafeAspect.
 */
package com.zalletra.talkpicture.test.aopTest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure29 extends AroundClosure {
    public AopTestActivity$AjcClosure29(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AopTestActivity.cacheEvictSafeAdvice((AopTestActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
