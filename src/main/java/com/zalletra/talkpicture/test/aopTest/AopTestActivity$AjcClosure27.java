/*
 * Innermost closure of cacheEvict. SafeAspect proceeds through it into cacheEvictBody, with the
 * activity and the join point taken from state.
 */
package com.zalletra.talkpicture.test.aopTest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure27 extends AroundClosure {
    public AopTestActivity$AjcClosure27(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AopTestActivity.cacheEvictBody((AopTestActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
