/*
 * Click listener for a BaseFragment's retry button on the failure/empty panel. Each click goes
 * through the aspect's onClickMethodAround advice, which is given a closure that can run the real
 * body. Unlike the activity version, that body only calls the fragment's refreshDataAgain and
 * leaves the panel as it is.
 */
package com.zalletra.talkpicture.base;

import android.view.View;

import com.zalletra.buriedpoint.aspect.AspectJController;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BaseFragment$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final BaseFragment fragment;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("BaseFragment.java", BaseFragment$1.class);
        // Built once when the class loads, and shared by every click on every instance.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zalletra.talkpicture.base.BaseFragment$1", "android.view.View", "view", "", "void"), 105);
    }

    BaseFragment$1(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            AspectJController aspectOf = AspectJController.aspectOf();
            // The order must match what BaseFragment$1$AjcClosure1 reads: listener, then view,
            // then join point.
            Object[] objArr = new Object[]{this, view, joinPoint};
            aspectOf.onClickMethodAround(new BaseFragment$1$AjcClosure1(objArr).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Reached through the closure's run method.
     */
    static final void onClickBody(BaseFragment$1 listener, View view, JoinPoint joinPoint) {
        listener.fragment.refreshDataAgain();
    }

    // rethrows the checked Throwable from the aspect without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
