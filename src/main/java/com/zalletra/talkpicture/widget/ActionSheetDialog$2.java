/*
 * Click listener for a single action sheet row. It holds the dialog, that row's item listener and
 * the row's position. Clicks pass through the tracking aspect's around advice, and once it
 * proceeds, dismissAfterClick reports the position and then closes the dialog.
 */
package com.zalletra.talkpicture.widget;

import android.view.View;

import com.zalletra.buriedpoint.aspect.AspectJController;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ActionSheetDialog$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPoint = null;
    final ActionSheetDialog outer;
    final ActionSheetDialog.OnSheetItemClickListener listener;
    /**
     * A 1-based position taken from the row loop in populateItems, so the first row reports 1.
     */
    final int position;

    static {
        initJoinPoints();
    }

    ActionSheetDialog$2(ActionSheetDialog dialog, ActionSheetDialog.OnSheetItemClickListener listener, int position) {
        this.outer = dialog;
        this.listener = listener;
        this.position = position;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ActionSheetDialog.java", ActionSheetDialog$2.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zalletra.talkpicture.widget.ActionSheetDialog$2", "android.view.View", "v", "", "void"), 197);
    }

    static final void dismissAfterClick(ActionSheetDialog$2 clickListener, View view, JoinPoint point) {
        // The item listener runs before dismiss, so it sees the dialog still showing.
        clickListener.listener.onClick(clickListener.position);
        clickListener.outer.dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        try {
            // the click runs through the tracking aspect, which then notifies the item listener
            JoinPoint point = Factory.makeJP(joinPoint, this, this, view);
            AspectJController.aspectOf().onClickMethodAround((new ActionSheetDialog$2$AjcClosure1(new Object[]{this, view, point})).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Rethrows any Throwable unwrapped, so checked exceptions from the advice escape onClick as
     * they are.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable e) throws T {
        throw (T) e;
    }
}
