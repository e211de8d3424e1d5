/*
 * Closure that requestOnePermission hands to SingleClickAspect. Proceeding through it enters
 * aroundRequestOnePermission, which then hands the inner closure to PermissionAspect.
 */
package com.zalletra.talkpicture.test.aopTest;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure7 extends AroundClosure {
    public AopTestActivity$AjcClosure7(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AopTestActivity.aroundRequestOnePermission((AopTestActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
