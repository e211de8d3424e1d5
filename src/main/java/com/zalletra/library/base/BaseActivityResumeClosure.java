/*
 * AroundClosure whose run unpacks the activity and the join point from its state array, in that
 * order. It passes them to BaseActivity.onResumeAroundBody and returns null.
 */
package com.zalletra.library.base;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseActivityResumeClosure extends AroundClosure {
    public BaseActivityResumeClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        BaseActivity.onResumeAroundBody((BaseActivity) objArr2[0], (JoinPoint) objArr2[1]);
        return null;
    }
}
