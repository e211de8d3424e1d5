/*
 * Click listener that passes at most one click per second to the subclass's onSafeClick. The
 * last-click time is static, so every instance shares one window. Each onClick builds an AspectJ
 * join point by hand and hands a ThrottleClickClosure to AspectJController's around advice. When
 * that closure runs, it calls throttleClick, which checks the interval and then forwards the
 * click.
 */
package com.zalletra.talkpicture.impl;

import android.view.View;

import com.zalletra.buriedpoint.aspect.AspectJController;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 防止快速点击-->防止重复点击
 */
public abstract class OnDoubleClickListener implements View.OnClickListener {

    /**
     * Built once in the static initializer, so it is ready before any onClick uses it.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    static {
        initPointcut();
    }

    private static void initPointcut() {
        Factory factory = new Factory("OnDoubleClickListener.java", OnDoubleClickListener.class);
        joinPointStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.zalletra.talkpicture.impl.OnDoubleClickListener", "android.view.View", "v", "", "void"), 16);
    }

    /**
     * 最后按钮点击的时间
     */
    private static long lastClickTime = 0;

    /**
     * 快速点击的间隔
     */
    private static final int clickIntervalMs = 1000;

    public abstract void onSafeClick(View view);

    static final void throttleClick(OnDoubleClickListener listener, View target, JoinPoint joinPoint) {
        long currentMs = System.currentTimeMillis();
        //两次点击的间隔不小于快速点击的间隔，响应1次事件。
        if(currentMs - lastClickTime >= clickIntervalMs){
            lastClickTime = currentMs;
            listener.onSafeClick(target);
        }

    }

    @Override
    public void onClick(final View target) {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, target);
            AspectJController controller = AspectJController.aspectOf();
            // The order must match ThrottleClickClosure.run, which reads index 0 as the listener,
            // index 1 as the view and index 2 as the join point.
            Object[] args = {this, target, joinPoint};
            controller.onClickMethodAround(new ThrottleClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast lets any Throwable, checked ones included, leave onClick without being
     * declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
