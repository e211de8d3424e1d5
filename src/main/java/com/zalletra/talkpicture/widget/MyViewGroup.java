/*
 * Frame layout that takes every touch for itself and turns each finger lift into a click on the
 * group. Interception is unconditional, so children get no touch events; onTouchEvent consumes the
 * whole gesture and calls performClick on ACTION_UP.
 */
package com.zalletra.talkpicture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MyViewGroup extends FrameLayout {
    public MyViewGroup(Context context) {
        super(context);
    }
    public MyViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
        }
        return super.dispatchTouchEvent(event);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
        }
        // Returning true for every event, ACTION_DOWN included, sends the gesture to this group's
        // onTouchEvent rather than to a child.
        return true;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                performClick();
                break;
        }
        // Consuming ACTION_DOWN is what keeps the later moves and the lift coming here.
        return true;
    }
    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
