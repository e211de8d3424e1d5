/*
 * Close-button listener for the environment-number popup. Each click is wrapped in an AspectJ join
 * point and handed to AspectJController's around advice. dismissPopup runs only if that advice
 * proceeds through SwitchEnvironmentAtivity$10$AjcClosure1. dismissPopup dismisses whatever the
 * activity's popupWindow field holds, so it relies on showEnvNumPopup having assigned that field
 * before attaching this listener.
 */
package com.zalletra.debugtools.switchEnvironment.ui;

import android.view.View;

import com.zalletra.buriedpoint.aspect.AspectJController;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SwitchEnvironmentAtivity$10 implements View.OnClickListener {
    /**
     * Built once, by the static initializer, when the class loads; every onClick reuses it to
     * describe this method to the aspect.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final SwitchEnvironmentAtivity outer;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("SwitchEnvironmentAtivity.java", SwitchEnvironmentAtivity$10.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zalletra.debugtools.switchEnvironment.ui.SwitchEnvironmentAtivity$10", "android.view.View", "v", "", "void"), 423);
    }

    SwitchEnvironmentAtivity$10(SwitchEnvironmentAtivity outer) {
        this.outer = outer;
    }

    static final void dismissPopup(SwitchEnvironmentAtivity$10 the10, View v, JoinPoint joinpoint) {
        // Reads popupWindow at click time, so if another popup has since been shown, that newer
        // one is dismissed.
        the10.outer.popupWindow.dismiss();
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            AspectJController controller = AspectJController.aspectOf();
            Object[] args = new Object[]{this, view, joinPoint};
            controller.onClickMethodAround((new SwitchEnvironmentAtivity$10$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow lets any throwable from the advice leave onClick unchanged, checked ones
            // included, without being wrapped.
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
