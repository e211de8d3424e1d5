/*
 * Closure that asyn hands to AsyncAspect. run rebuilds the activity, the View and the join point
 * from state, calls asynBody and returns null.
 */
package com.zalletra.talkpicture.test.aopTest;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure15 extends AroundClosure {
    public AopTestActivity$AjcClosure15(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AopTestActivity.asynBody((AopTestActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
