/*
 * Innermost closure of cacheEvictB. SafeAspect proceeds through it into cacheEvictBBody, using the
 * activity and the join point stored in state.
 */
package com.zalletra.talkpicture.test.aopTest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure31 extends AroundClosure {
    public AopTestActivity$AjcClosure31(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AopTestActivity.cacheEvictBBody((AopTestActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
