/*
 * Wraps a click so that around advice can go on into it: run unpacks the listener, the view and
 * the join point from state, in the order that onClick packed them, and calls onClick_aroundBody0.
 */
package com.zalletra.talkpicture.ui.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VoucherListMultiItemAdapter$MyClickListener$AjcClosure1 extends AroundClosure {
    public VoucherListMultiItemAdapter$MyClickListener$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        VoucherListMultiItemAdapter.MyClickListener.onClick_aroundBody0((VoucherListMultiItemAdapter.MyClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
