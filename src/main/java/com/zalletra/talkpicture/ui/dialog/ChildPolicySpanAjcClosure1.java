/*
 * Holds the span, view and join point so that the click aspect can resume the tap. run ignores its
 * own argument and forwards the stored values to ChildPolicySpan.onClick_aroundBody0.
 */
package com.zalletra.talkpicture.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChildPolicySpanAjcClosure1 extends AroundClosure {
    public ChildPolicySpanAjcClosure1(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        ChildPolicySpan.onClick_aroundBody0((ChildPolicySpan) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
