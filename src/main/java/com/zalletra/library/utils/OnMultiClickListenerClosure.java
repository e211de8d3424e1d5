/*
 * AspectJ around-closure that holds the listener, the view and the join point, and when run
 * unpacks them in that order to call onClickAroundBody, then returns null.
 */
package com.zalletra.library.utils;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnMultiClickListenerClosure extends AroundClosure { public OnMultiClickListenerClosure(Object[] args) { super(args); } public Object run(Object[] args) { Object[] state = (Object[]) this.state;OnMultiClickListener.onClickAroundBody((OnMultiClickListener) state[0],(View) state[1],(JoinPoint)state[2]);return null; } }
