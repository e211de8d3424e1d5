/*
 * Base click listener that passes a click on to onMultiClick only when at least
 * MIN_CLICK_DELAY_TIME milliseconds have gone by since the last accepted click. onClick does not
 * run this check itself: it builds an AspectJ join point and gives AspectJController's around
 * advice a closure that calls onClickAroundBody when run. lastClickTime is static, so every
 * instance shares one interval, and a click on one view also blocks quick clicks on any other.
 */
package com.zalletra.library.utils;

import android.view.View;

import com.zalletra.buriedpoint.aspect.AspectJController;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 防止多次点击
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    // 两次点击按钮之间的点击间隔不能少于1500毫秒
    private static final int MIN_CLICK_DELAY_TIME = 1000 * 15 / 10;
    private static long lastClickTime;

    /**
     * Built once in the static initializer, which runs before any onClick; each call reuses it.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("OnMultiClickListener.java", OnMultiClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.zalletra.library.utils.OnMultiClickListener",
                "android.view.View", "v", "", "void"), 21);
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this,
                            v);
            AspectJController aspectJController = AspectJController.aspectOf();
            aspectJController.onClickMethodAround(new OnMultiClickListenerClosure(new Object[]{
                    this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (java.lang.Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void onClickAroundBody(OnMultiClickListener onMultiClickListener, View view, JoinPoint joinPoint) {
        long currentTime = System.currentTimeMillis();
        // With the last accepted click at 10000 ms, a click at 11000 is dropped and one at 11500
        // passes and becomes the new reference; dropped clicks leave lastClickTime unchanged.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            // 超过点击间隔后再将lastClickTime重置为当前点击时间
            lastClickTime = currentTime;
            onMultiClickListener.onMultiClick(view);
        }
    }

    public abstract void onMultiClick(View v);

    // 不声明受检异常地原样抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
