/*
 * Around-closure that takes the listener, the view and the join point from its state array, passes
 * them to BaseFragment$1.onClickBody, and returns null.
 */
package com.zalletra.talkpicture.base;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseFragment$1$AjcClosure1 extends AroundClosure {
    public BaseFragment$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BaseFragment$1.onClickBody((BaseFragment$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
