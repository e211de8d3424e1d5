/*
 * Close-button listener whose onClick does not act directly. It builds a join point for this call,
 * wraps the real body in a closure and hands both to AspectJController's around handler, so the
 * dismissal happens only when that handler runs the closure.
 */
package com.zalletra.talkpicture.noticeDialog;

import android.view.View;

import com.zalletra.buriedpoint.aspect.AspectJController;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

// 关闭按钮点击，经由AspectJController埋点
class NoticeDialogFragment$3 implements View.OnClickListener {
    /**
     * Static description of the onClick execution, built once when the class loads and reused for
     * every click's join point.
     */
    private static JoinPoint.StaticPart joinPointPart;
    final NoticeDialogFragment fragment;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("NoticeDialogFragment.java", NoticeDialogFragment$3.class);
        joinPointPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zalletra.talkpicture.noticeDialog.NoticeDialogFragment$3", "android.view.View", "v", "", "void"), 108);
    }

    NoticeDialogFragment$3(NoticeDialogFragment fragment) {
        this.fragment = fragment;
    }

    static final void onClick_aroundBody0(NoticeDialogFragment$3 noticeDialogFragment3, View v, JoinPoint joinPoint) {
        // Dismisses first, then tells the listener through OnRightClicked; the state-loss variant
        // avoids an exception when the host has already saved its state.
        noticeDialogFragment3.fragment.dismissAllowingStateLoss();
        if (noticeDialogFragment3.fragment.selectDialogClickListener != null) {
            noticeDialogFragment3.fragment.selectDialogClickListener.OnRightClicked(noticeDialogFragment3.fragment);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointPart, this, this, v);
            AspectJController aspectOf = AspectJController.aspectOf();
            Object[] state = {this, v, joinPoint};
            aspectOf.onClickMethodAround(new NoticeDialogFragment$3$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
