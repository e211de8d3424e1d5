/*
 * Resumes a privacy-link tap for the aspect. run ignores its argument and forwards the stored
 * span, view and join point to PrivacyPolicySpan.onClick_aroundBody0.
 */
package com.zalletra.talkpicture.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PrivacyPolicySpanAjcClosure1 extends AroundClosure {
    public PrivacyPolicySpanAjcClosure1(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        PrivacyPolicySpan.onClick_aroundBody0((PrivacyPolicySpan) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
