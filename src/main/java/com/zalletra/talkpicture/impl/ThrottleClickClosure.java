/*
 * AspectJ around-closure that keeps the listener, view and join point in its state array. When
 * run, it reads that array, not the argument passed to run, and calls
 * OnDoubleClickListener.throttleClick; it returns null because onClick returns void.
 */
package com.zalletra.talkpicture.impl;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ThrottleClickClosure extends AroundClosure {
    public ThrottleClickClosure(Object[] args) {
        super(args);
    }



    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        OnDoubleClickListener.throttleClick((OnDoubleClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
