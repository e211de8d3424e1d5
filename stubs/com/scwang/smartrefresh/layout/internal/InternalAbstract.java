// Stand-in for SmartRefreshLayout's InternalAbstract (com.scwang.smartrefresh): a header base with no behaviour of its own.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public abstract class InternalAbstract extends RelativeLayout {

    protected InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onStartAnimator(RefreshLayout refreshLayout, int headHeight, int extendHeight) {
    }

    public int onFinish(RefreshLayout layout, boolean success) {
        return 0;
    }

    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
