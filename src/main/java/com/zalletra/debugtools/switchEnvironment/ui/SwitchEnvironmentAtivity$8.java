/*
 * Close-button listener for the environment-type popup. Each click is wrapped in an AspectJ join
 * point and passed to AspectJController's around advice. dismissPopup runs only if that advice
 * proceeds through SwitchEnvironmentAtivity$8$AjcClosure1. dismissPopup closes whatever
 * popupWindow the activity holds, which showEnvTypePopup assigns before attaching this listener.
 */
package com.zalletra.debugtools.switchEnvironment.ui;

import android.view.View;

import com.zalletra.buriedpoint.aspect.AspectJController;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SwitchEnvironmentAtivity$8 implements View.OnClickListener {
    /**
     * Filled once by the static initializer and reused to build every click's join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final SwitchEnvironmentAtivity outer;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("SwitchEnvironmentAtivity.java", SwitchEnvironmentAtivity$8.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zalletra.debugtools.switchEnvironment.ui.SwitchEnvironmentAtivity$8", "android.view.View", "v", "", "void"), 340);
    }

    SwitchEnvironmentAtivity$8(SwitchEnvironmentAtivity outer) {
        this.outer = outer;
    }

    static final void dismissPopup(SwitchEnvironmentAtivity$8 the8, View v, JoinPoint joinpoint) {
        // The field is read at click time, not captured when the listener was made.
        the8.outer.popupWindow.dismiss();
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            AspectJController controller = AspectJController.aspectOf();
            Object[] args = new Object[]{this, view, joinPoint};
            controller.onClickMethodAround((new SwitchEnvironmentAtivity$8$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the advice propagates unchanged, even checked ones.
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
