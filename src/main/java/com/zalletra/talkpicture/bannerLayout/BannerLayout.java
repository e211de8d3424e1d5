/*
 * A horizontal, page-snapping carousel that advances itself every 4 seconds and reports each page
 * that becomes current. mPlayTask drives the auto-scroll on a main-thread Handler, and the scroll
 * listener turns a settled scroll into showIndex. showIndex is the only place that changes
 * mCurrentIndex and fires the collect-data listener. The item count comes from the caller and is
 * not read from the adapter.
 */
package com.zalletra.talkpicture.bannerLayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 横向轮播 banner：RecyclerView 按页吸附，自动播放，每显示一项回调一次曝光
 */
public class BannerLayout extends FrameLayout {
    private static final int INTERVAL = 4000;
    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnCollectDataListener mOnCollectDataListener;
    private int mItemCount;
    private int mCurrentIndex;
    private boolean mPlaying;

    private final Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying || mItemCount <= 1) return;
            // Wraps after the last item, so with 3 items the targets run 1, 2, 0, 1; the index
            // itself updates only once the scroll settles.
            mRecyclerView.smoothScrollToPosition((mCurrentIndex + 1) % mItemCount);
            // Reposts itself, so one posted task keeps the loop going until it is removed or
            // mPlaying is false.
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                // Only a fully visible item counts, so a page partly on screen reports nothing,
                // and a report is made only when the settled page differs from the current one.
                int first = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (first != RecyclerView.NO_POSITION && first != mCurrentIndex) {
                    showIndex(first);
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter, int itemCount) {
        mItemCount = itemCount;
        mRecyclerView.setAdapter(adapter);
        // Reset to -1 so a new adapter always reports index 0, after which the scroll listener
        // sees 0 as already current.
        mCurrentIndex = -1;
        if (itemCount > 0) {
            showIndex(0);
        }
        setPlaying(true);
    }

    public void setPlaying(boolean playing) {
        // Removing first keeps repeated calls from stacking several loops.
        mHandler.removeCallbacks(mPlayTask);
        mPlaying = playing;
        if (playing && mItemCount > 1) {
            mHandler.postDelayed(mPlayTask, INTERVAL);
        }
    }

    public void setOnCollectDataListener(OnCollectDataListener listener) {
        mOnCollectDataListener = listener;
    }

    private void showIndex(int index) {
        mCurrentIndex = index;
        if (mOnCollectDataListener != null) {
            mOnCollectDataListener.onCollectData(index);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop without clearing mPlaying; reattaching does not restart it until
        // setPlaying is called again.
        mHandler.removeCallbacks(mPlayTask);
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    public interface OnCollectDataListener {
        void onCollectData(int index);
    }
}
