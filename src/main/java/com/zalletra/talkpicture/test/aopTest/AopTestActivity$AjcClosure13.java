/*
 * Closure that safe hands to SafeAspect. run casts state slots 0 to 2 back to the activity, the
 * View and the join point, then calls safeBody.
 */
package com.zalletra.talkpicture.test.aopTest;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure13 extends AroundClosure {
    public AopTestActivity$AjcClosure13(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AopTestActivity.safeBody((AopTestActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
