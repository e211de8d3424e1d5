/*
 * Around-advice closure: when the aspect proceeds, it unpacks the listener, view and join point
 * stored at construction and calls ItemClickListener.dispatchClick. The args passed to run are
 * ignored.
 */
package com.zalletra.talkpicture.bannerLayout;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickClosure extends AroundClosure {
    public OnClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ItemClickListener.dispatchClick((ItemClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
