/*
 * Closure that onClick hands to AspectJController. Proceeding through it calls dispatchClick with
 * the activity, the clicked View and the join point from state.
 */
package com.zalletra.talkpicture.test.aopTest;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure3 extends AroundClosure {
    public AopTestActivity$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AopTestActivity.dispatchClick((AopTestActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
