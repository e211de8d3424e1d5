/*
 * A ViewPager that, while the static GO_TOUTH_CHILD flag is set, stops its parent from
 * intercepting touches and reports every event as handled.
 */
package com.zalletra.library.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouTiaoViewPager extends ViewPager {
    public TouTiaoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Static, so one value is shared by every instance.
     */
    public static boolean GO_TOUTH_CHILD = true;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (GO_TOUTH_CHILD) {
            getParent().requestDisallowInterceptTouchEvent(true);
            super.onTouchEvent(ev);
            // Returning true keeps the following events of the gesture coming here.
            return true;
        }
        return super.onTouchEvent(ev);
    }


}
