/*
 * Image listener that routes each click through AspectJController's around handler, which receives
 * a closure wrapping the real body together with a join point describing the call.
 */
package com.zalletra.talkpicture.noticeDialog;

import android.view.View;

import com.zalletra.buriedpoint.aspect.AspectJController;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

// 图片点击，经由AspectJController埋点
class NoticeDialogFragment$4 implements View.OnClickListener {
    /**
     * Built once at class load and shared by every click's join point.
     */
    private static JoinPoint.StaticPart joinPointPart;
    final NoticeDialogFragment fragment;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("NoticeDialogFragment.java", NoticeDialogFragment$4.class);
        joinPointPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zalletra.talkpicture.noticeDialog.NoticeDialogFragment$4", "android.view.View", "v", "", "void"), 119);
    }

    NoticeDialogFragment$4(NoticeDialogFragment fragment) {
        this.fragment = fragment;
    }

    static final void onClick_aroundBody0(NoticeDialogFragment$4 noticeDialogFragment4, View v, JoinPoint joinPoint) {
        // Unlike the close button, this does not dismiss: the dialog stays open unless the
        // OnLeftClicked handler closes it, and with no listener a click does nothing.
        if (noticeDialogFragment4.fragment.selectDialogClickListener != null) {
            noticeDialogFragment4.fragment.selectDialogClickListener.OnLeftClicked(noticeDialogFragment4.fragment);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The clicked view v is recorded in the join point, so it is visible to the around
            // handler.
            JoinPoint joinPoint = Factory.makeJP(joinPointPart, this, this, v);
            AspectJController aspectOf = AspectJController.aspectOf();
            Object[] state = {this, v, joinPoint};
            aspectOf.onClickMethodAround(new NoticeDialogFragment$4$AjcClosure1(state).linkClosureAndJoinPoint(69648));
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
