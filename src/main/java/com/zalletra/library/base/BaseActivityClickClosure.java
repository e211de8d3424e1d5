/*
 * AroundClosure whose run unpacks the activity, the clicked view and the join point from its state
 * array, in that order. It passes them to BaseActivity.onClickAroundBody and returns null.
 */
package com.zalletra.library.base;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseActivityClickClosure extends AroundClosure {
    public BaseActivityClickClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        BaseActivity.onClickAroundBody((BaseActivity) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
