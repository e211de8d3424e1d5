/*
 * Scroll view that forwards scroll position changes and over-scroll clamping to one optional
 * listener set through setOnScrollChanged.
 */
package com.zalletra.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Desction: 底部
 * 监听底部信息
 */

public class BottomScrollView extends ScrollView {


    private OnScrollChanged mOnScrollChanged;

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomScrollView(Context context) {
        super(context);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Reports only when scrollY is non-zero, so clamping at the top edge is not forwarded.
        // clampedY is passed as the bottom flag.
        if(scrollY!=0&&mOnScrollChanged!=null) mOnScrollChanged.onScrollBottomListener(clampedY);
    }

    public void setOnScrollChanged(OnScrollChanged mOnScrollChanged) {
        this.mOnScrollChanged = mOnScrollChanged;
    }

    public interface OnScrollChanged{
        void onScrollBottomListener(boolean isBottom);
        void onScrollChanged(int l,int t,int oldl,int oldt);
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Every scroll change is forwarded after the superclass has updated its state. With no
        // listener set, the change is ignored.
        if(mOnScrollChanged!=null)
            mOnScrollChanged.onScrollChanged(l, t, oldl, oldt);
    }
}
