/*
 * Resumes a confirm-button tap for the aspect. run ignores its argument and passes the stored
 * listener, view and join point, by array position, to ConfirmClickListener.onClick_aroundBody0.
 */
package com.zalletra.talkpicture.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfirmClickListenerAjcClosure1 extends AroundClosure {
    public ConfirmClickListenerAjcClosure1(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        ConfirmClickListener.onClick_aroundBody0((ConfirmClickListener) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
