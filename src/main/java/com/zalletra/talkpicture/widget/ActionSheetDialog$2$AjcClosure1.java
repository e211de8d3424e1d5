/*
 * Closure that carries an item listener, the view and the join point into AspectJ around advice.
 * When the advice proceeds, run unpacks them and reports the item click.
 */
package com.zalletra.talkpicture.widget;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActionSheetDialog$2$AjcClosure1 extends AroundClosure {
    public ActionSheetDialog$2$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ActionSheetDialog$2.dismissAfterClick((ActionSheetDialog$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
