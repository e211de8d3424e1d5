/*
 * Innermost closure of requestOnePermission. PermissionAspect proceeds through it into
 * requestOnePermissionBody, passing the activity, the View and the join point read from state.
 */
package com.zalletra.talkpicture.test.aopTest;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure5 extends AroundClosure {
    public AopTestActivity$AjcClosure5(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AopTestActivity.requestOnePermissionBody((AopTestActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
