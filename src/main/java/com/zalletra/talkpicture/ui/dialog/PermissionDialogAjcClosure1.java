/*
 * Resumes a button tap for the aspect. run ignores its argument and forwards the stored dialog,
 * view and join point, by position, to PermissionDialog.onClick_aroundBody0.
 */
package com.zalletra.talkpicture.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PermissionDialogAjcClosure1 extends AroundClosure {
    public PermissionDialogAjcClosure1(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        PermissionDialog.onClick_aroundBody0((PermissionDialog) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
