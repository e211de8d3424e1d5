/*
 * Closure that leads from the single-click advice on requestMorePermission into
 * aroundRequestMorePermission. It reads the activity and the join point from state slots 0 and 1.
 */
package com.zalletra.talkpicture.test.aopTest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure11 extends AroundClosure {
    public AopTestActivity$AjcClosure11(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AopTestActivity.aroundRequestMorePermission((AopTestActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
