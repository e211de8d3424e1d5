/*
 * Handles taps on the draggable float window by sending each one through AspectJController's click
 * around advice rather than acting directly. A static join-point description is built once when
 * the class loads. onFloatClick builds a per-call join point, packs it with the listener and view
 * into a FloatClickClosure, and hands that to the controller; running the closure calls
 * onClickAdvice, which posts the open-switch event.
 */
package com.zalletra.debugtools.switchEnvironment.utils;

import android.view.View;

import com.zalletra.buriedpoint.aspect.AspectJController;
import com.zalletra.debugtools.switchEnvironment.draggableFloat.DraggableFloatView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class FloatClickListener implements DraggableFloatView.OnFloatClickListener {

    /**
     * Set by the static initializer before any click can arrive; makeJP in onFloatClick relies on
     * it being non-null.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("SwitchEnvironmentHelper.java", FloatClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.zalletra.debugtools.switchEnvironment.utils.SwitchEnvironmentHelper$3",
                        "android.view.View", "view", "", "void"), 661);
    }

    /**
     * The actual click work; the listener, view and join point are passed in but not used.
     */
    static final void onClickAdvice(FloatClickListener listener, View view, JoinPoint joinPoint) {
        SwitchEnvironmentHelper.postOpenSwitchEvent();
    }

    @Override
    public void onFloatClick(View view) {
        // the click body runs through the buried-point aspect
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            AspectJController controller = AspectJController.aspectOf();
            Object[] args = {this, view, joinPoint};
            controller.onClickMethodAround(new FloatClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows any Throwable from the advice without wrapping it; the unchecked cast to T lets a
     * checked exception leave onFloatClick unchanged.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
