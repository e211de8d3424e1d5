/*
 * Around-advice closure that unpacks the listener, the view and the join point from its state
 * array and runs SwitchEnvironmentAtivity$11.applyEnvNum when the click aspect proceeds.
 */
package com.zalletra.debugtools.switchEnvironment.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SwitchEnvironmentAtivity$11$AjcClosure1 extends AroundClosure {
    public SwitchEnvironmentAtivity$11$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        SwitchEnvironmentAtivity$11.applyEnvNum((SwitchEnvironmentAtivity$11) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
