/*
 * Around-closure for BaseFragment.onClick that takes the fragment, the view and the join point
 * from its state array and calls onClick_aroundBody0.
 */
package com.zalletra.talkpicture.base;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseFragment$AjcClosure1 extends AroundClosure {
    public BaseFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BaseFragment.onClick_aroundBody0((BaseFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
