/*
 * Around-advice closure that unpacks the activity, the clicked view and the join point from its
 * state array and runs SwitchEnvironmentAtivity.handleClick when the click aspect proceeds.
 */
package com.zalletra.debugtools.switchEnvironment.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SwitchEnvironmentAtivity$AjcClosure1 extends AroundClosure {
    public SwitchEnvironmentAtivity$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        SwitchEnvironmentAtivity.handleClick((SwitchEnvironmentAtivity) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
