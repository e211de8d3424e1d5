/*
 * Click listener for one banner item that routes each click through AspectJController's around
 * advice before it reaches the adapter. onClick builds a JoinPoint from the static part, which the
 * static initializer creates once. It wraps this listener, the view and the join point in an
 * OnClickClosure and passes that to onClickMethodAround. When the closure runs, dispatchClick
 * forwards the stored position to WebBannerAdapter.onItemClicked.
 */
package com.zalletra.talkpicture.bannerLayout;

import android.view.View;

import com.zalletra.buriedpoint.aspect.AspectJController;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class ItemClickListener implements View.OnClickListener {

    final private WebBannerAdapter adapter;
    /**
     * Already reduced modulo the list size by the adapter.
     */
    final private int position;

    ItemClickListener(WebBannerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View arg0) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, arg0);
            AspectJController.aspectOf()
                    .onClickMethodAround(new OnClickClosure(new Object[]{this, arg0, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // sneakyThrow lets checked throwables from the advice leave onClick unchanged, without
            // being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    static final void dispatchClick(ItemClickListener listener, View view, JoinPoint joinPoint) {
        listener.adapter.onItemClicked(listener.position, view);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static JoinPoint.StaticPart onClickStaticPart;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("<Unknown>", ItemClickListener.class);
        // The signature describes an onClick method on a class named only by a string here, not on
        // ItemClickListener itself.
        onClickStaticPart = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("1",
                        "onClick",
                        "com.zalletra.talkpicture.bannerLayout.WebBannerAdapter$$Lambda$0",
                        "android.view.View",
                        "arg0",
                        "",
                        "void"), 0);
    }
}
