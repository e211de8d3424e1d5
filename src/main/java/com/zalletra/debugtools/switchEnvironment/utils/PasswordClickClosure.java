/*
 * Carries a password-dialog button click into the aspect's around advice; run unpacks the
 * listener, dialog, boxed button index and join point from state and passes them to checkPassword.
 */
package com.zalletra.debugtools.switchEnvironment.utils;

import android.content.DialogInterface;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PasswordClickClosure extends AroundClosure
{
    public PasswordClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PasswordClickListener.checkPassword((PasswordClickListener) this.state[0], (DialogInterface) this.state[1],
                Conversions.intValue(this.state[2]), (JoinPoint) this.state[3]);
        return null;
    }
}
