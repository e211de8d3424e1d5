// Stand-in for SmartRefreshLayout's RefreshHeader API (com.scwang.smartrefresh).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    View getView();

    SpinnerStyle getSpinnerStyle();

    boolean isSupportHorizontalDrag();

    /** The refresh animation starts. */
    void onStartAnimator(RefreshLayout refreshLayout, int headHeight, int extendHeight);

    /** The refresh ended; returns how long (ms) the header stays before closing. */
    int onFinish(RefreshLayout layout, boolean success);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
