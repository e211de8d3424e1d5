/*
 * Click listener for the action sheet's cancel view. Each click builds a join point and hands a
 * closure to the tracking aspect's around advice. The dismissal itself happens in dismissDialog,
 * and only when that advice lets the closure run.
 */
package com.zalletra.talkpicture.widget;

import android.view.View;

import com.zalletra.buriedpoint.aspect.AspectJController;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ActionSheetDialog$1 implements View.OnClickListener {
    /**
     * Built once when the class loads and shared by the join point of every click.
     */
    private static JoinPoint.StaticPart joinPoint = null;
    final ActionSheetDialog outer;

    static {
        initJoinPoints();
    }

    ActionSheetDialog$1(ActionSheetDialog dialog) {
        this.outer = dialog;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ActionSheetDialog.java", ActionSheetDialog$1.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zalletra.talkpicture.widget.ActionSheetDialog$1", "android.view.View", "v", "", "void"), 60);
    }

    /**
     * Body of the click, reached only through the closure. It dismisses the enclosing sheet's
     * dialog.
     */
    static final void dismissDialog(ActionSheetDialog$1 listener, View view, JoinPoint point) {
        listener.outer.dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        try {
            // the click runs through the tracking aspect, which then dismisses the dialog
            JoinPoint point = Factory.makeJP(joinPoint, this, this, view);
            AspectJController.aspectOf().onClickMethodAround((new ActionSheetDialog$1$AjcClosure1(new Object[]{this, view, point})).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Rethrows any Throwable without wrapping it. Checked exceptions from the advice therefore
     * leave onClick unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable e) throws T {
        throw (T) e;
    }
}
