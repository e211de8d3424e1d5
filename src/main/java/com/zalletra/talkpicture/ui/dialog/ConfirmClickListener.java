/*
 * Handles taps on SingleDialogFragment's confirm button by sending them through the tracking
 * aspect before the fragment's onConfirmClicked runs. onClick builds a join point from the static
 * part set up at class load. It packs this listener, the view and the join point into
 * ConfirmClickListenerAjcClosure1 and hands that to AspectJController; when resumed, the closure
 * calls onClick_aroundBody0.
 */
package com.zalletra.talkpicture.ui.dialog;

import android.view.View;

import com.zalletra.buriedpoint.aspect.AspectJController;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class ConfirmClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart clickStaticPart = null;

    /**
     * This is the fragment whose button this listener is attached to, in
     * SingleDialogFragment.onCreateView.
     */
    private final SingleDialogFragment fragment;

    static {
        initStaticParts();
    }

    ConfirmClickListener(SingleDialogFragment fragment) {
        this.fragment = fragment;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("<Unknown>", ConfirmClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.zalletra.talkpicture.ui.dialog.SingleDialogFragment$$Lambda$0",
                        "android.view.View", "arg0", "", "void"), 0);
    }

    /**
     * Only forwards the tap. The join point is not read.
     */
    static final void onClick_aroundBody0(ConfirmClickListener listener, View view, JoinPoint point) {
        listener.fragment.onConfirmClicked(view);
    }

    // Routes the click through the tracking aspect, which runs onClick_aroundBody0.
    @Override
    public void onClick(View arg0) {
        try {
            JoinPoint point = Factory.makeJP(clickStaticPart, this, this, arg0);
            AspectJController controller = AspectJController.aspectOf();
            // The join point must be the last element, because linkClosureAndJoinPoint looks for
            // it there.
            Object[] state = {this, arg0, point};
            controller.onClickMethodAround(new ConfirmClickListenerAjcClosure1(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Checked exceptions thrown through the aspect propagate without being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Erasure removes the cast to T, so the Throwable is thrown as is without a throws clause. The
     * return type only allows the throw sneakyThrow(...) form.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
