/*
 * Holds the click arguments for the AspectJ around advice. state is activity, view and join point,
 * in that order, and run passes them to ClipImageActivity.handleClick.
 */
package com.zalletra.photolibrary.crop;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClipImageActivity$AjcClosure1 extends AroundClosure {
    public ClipImageActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ClipImageActivity.handleClick((ClipImageActivity) state[0], (View) state[1],(JoinPoint)state[2]);
        return null;
    }
}
