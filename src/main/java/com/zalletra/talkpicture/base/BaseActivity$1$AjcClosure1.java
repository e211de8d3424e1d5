/*
 * Around-closure that takes the listener, the clicked view and the join point from its state
 * array, passes them to BaseActivity$1.onClickBody, and returns null.
 */
package com.zalletra.talkpicture.base;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseActivity$1$AjcClosure1 extends AroundClosure {
    public BaseActivity$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BaseActivity$1.onClickBody((BaseActivity$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
