/*
 * Innermost closure of requestMorePermission. PermissionAspect proceeds through it into
 * requestMorePermissionBody, with the activity and the join point from state.
 */
package com.zalletra.talkpicture.test.aopTest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure9 extends AroundClosure {
    public AopTestActivity$AjcClosure9(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AopTestActivity.requestMorePermissionBody((AopTestActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
