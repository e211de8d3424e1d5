// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): a container whose pull-up at the end of its
// content asks its OnLoadMoreListener for more, and whose pull-down runs a RefreshHeader child.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mLoading;
    private float mDownY;
    private OnLoadMoreListener mLoadMoreListener;
    private OnRefreshListener mRefreshListener;
    private RefreshHeader mHeader;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (mHeader != null) {
            // The delay onFinish returns is dropped and the header closes at once; the library
            // keeps it shown that many milliseconds first.
            mHeader.onFinish(this, success);
            mHeader.onStateChanged(this, RefreshState.Refreshing, RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        // The success flag is ignored; the library hands it to its footer.
        mLoading = false;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RefreshHeader) {
                mHeader = (RefreshHeader) getChildAt(i);
            } else {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            View content = content();
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            return content != null && (dy < -slop && !content.canScrollVertically(1) && mEnableLoadMore
                    || dy > slop && !content.canScrollVertically(-1) && mEnableRefresh);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - mDownY;
            // Any upward or downward release acts at once, unlike the library, which drags the
            // content along and acts only past a trigger distance.
            if (dy < 0 && mEnableLoadMore && !mLoading && mLoadMoreListener != null) {
                mLoading = true;
                mLoadMoreListener.onLoadMore(this);
            } else if (dy > 0 && mEnableRefresh) {
                if (mHeader != null) {
                    mHeader.onStateChanged(this, RefreshState.PullDownToRefresh, RefreshState.Refreshing);
                    mHeader.onStartAnimator(this, mHeader.getView().getHeight(), 0);
                }
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh(this);
                }
            }
        }
        return true;
    }
}
