/*
 * Stops an app bar's running fling when a new finger touches down, so the touch takes over at once
 * instead of racing the animation. Every intercept call goes through abortFlingOnDown. On
 * ACTION_DOWN that method reads the behavior's private scroller field by reflection and aborts it,
 * then lets the parent behavior decide interception as usual.
 */
package com.zalletra.talkpicture.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class FlingBehavior extends AppBarLayout.Behavior {
    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return abortFlingOnDown(parent, child, ev);
    }

    public boolean abortFlingOnDown(CoordinatorLayout parent, AppBarLayout child,
                                       MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // If the lookup fails this is null, and the down event passes on without stopping
            // anything.
            Object scroller = readPrivateField(this, "scroller");
            if (null != scroller && scroller instanceof OverScroller) {
                ((OverScroller) scroller).abortAnimation();
            }

        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    /**
     * 返回类的私有属性
     */
    private Object readPrivateField(Object clazz, String name) {
        Object result = null;
        try {
            // The field is looked up exactly three superclasses above the runtime class, so this
            // depends on that class depth. Any failure is printed and yields null.
            Field field = clazz.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField(name);
            field.setAccessible(true);
            result = field.get(clazz);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
