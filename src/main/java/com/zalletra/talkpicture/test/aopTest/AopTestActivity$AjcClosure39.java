/*
 * Closure that spStore hands to SpStoreAspect. run calls spStoreBody and boxes its boolean through
 * Conversions, because proceed must return an Object. spStore unboxes the value again.
 */
package com.zalletra.talkpicture.test.aopTest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AopTestActivity$AjcClosure39 extends AroundClosure {
    public AopTestActivity$AjcClosure39(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(AopTestActivity.spStoreBody((AopTestActivity) state[0], (JoinPoint) state[1]));
    }
}
