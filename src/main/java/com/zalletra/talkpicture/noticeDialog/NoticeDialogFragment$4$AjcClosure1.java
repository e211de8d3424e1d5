/*
 * Lets the around handler run the image-click body: run ignores args and passes the listener, view
 * and join point stored in state, in that order, to onClick_aroundBody0.
 */
package com.zalletra.talkpicture.noticeDialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NoticeDialogFragment$4$AjcClosure1 extends AroundClosure {
    public NoticeDialogFragment$4$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NoticeDialogFragment$4.onClick_aroundBody0((NoticeDialogFragment$4) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
