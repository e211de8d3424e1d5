/*
 * Click listener for the failure/empty image of a BaseActivity. Each click goes through the
 * aspect's onClickMethodAround advice, which is given a closure that can run the real body. That
 * body asks the owning activity to reload its data and then hides the failure/empty panel.
 */
package com.zalletra.talkpicture.base;

import android.view.View;

import com.zalletra.buriedpoint.aspect.AspectJController;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BaseActivity$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final BaseActivity activity;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("BaseActivity.java", BaseActivity$1.class);
        // Set once when the class loads, so every click reuses this one static description of
        // onClick.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zalletra.talkpicture.base.BaseActivity$1", "android.view.View", "view", "", "void"), 177);
    }

    BaseActivity$1(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            AspectJController aspectOf = AspectJController.aspectOf();
            // The order matters: BaseActivity$1$AjcClosure1 reads index 0 as the listener, 1 as
            // the view and 2 as the join point.
            Object[] objArr = new Object[]{this, view, joinPoint};
            aspectOf.onClickMethodAround(new BaseActivity$1$AjcClosure1(objArr).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Reached through the closure's run method. refreshDataAgain does nothing unless the activity
     * overrides it.
     */
    static final void onClickBody(BaseActivity$1 listener, View view, JoinPoint joinPoint) {
        listener.activity.refreshDataAgain();
        listener.activity.failEmptyView.setVisibility(View.GONE);
    }

    // rethrows the checked Throwable from the aspect without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
