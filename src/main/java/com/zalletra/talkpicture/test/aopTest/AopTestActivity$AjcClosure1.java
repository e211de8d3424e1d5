/*
 * Around-advice closure for onCreate. When the advice proceeds, run takes the activity, the
 * saved-state Bundle and the join point out of state and calls initViews.
 */
package com.zalletra.talkpicture.test.aopTest;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AopTestActivity$AjcClosure1 extends AroundClosure {
    public AopTestActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slot order matches the array built in onCreate.
        AopTestActivity activity = (AopTestActivity) state[0];
        Bundle bundle = (Bundle) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        AopTestActivity.initViews(activity, bundle, joinPoint);
        return null;
    }
}
