/*
 * Carries a float-window click into the aspect's around advice; run unpacks the listener, view and
 * join point from state and calls onClickAdvice.
 */
package com.zalletra.debugtools.switchEnvironment.utils;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FloatClickClosure extends AroundClosure
{
    public FloatClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        FloatClickListener.onClickAdvice((FloatClickListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
