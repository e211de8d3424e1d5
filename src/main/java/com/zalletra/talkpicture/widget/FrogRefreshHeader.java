/*
 * Pull-to-refresh header for the SmartRefreshLayout library that plays a frame animation centred
 * in the header. The constructor adds the image view and keeps its AnimationDrawable. The layout
 * then calls onStartAnimator to start the frames and onFinish to schedule their stop on the shared
 * Handler. Detaching from the window drops any stop still pending.
 */
package com.zalletra.talkpicture.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.zalletra.library.utils.DisplayUtils;
import com.zalletra.talkpicture.R;

public class FrogRefreshHeader extends InternalAbstract implements RefreshHeader {

    private Handler handler;
    private AnimationDrawable animationDrawable;
    private ImageView imageView;

    public FrogRefreshHeader(Context context) {
        this(context, null);
    }

    public FrogRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrogRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        Drawable drawable = getResources().getDrawable(R.drawable.dialog_all_load_progress);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        imageView.setImageDrawable(drawable);
        // Right padding of 20 dp pushes the frames left inside their 100 by 80 dp box.
        imageView.setPadding(0, 0, DisplayUtils.dip2px(context, 20), 0);
        // The cast requires the drawable resource to be an animation list; any other drawable type
        // throws here while the header is built.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        addView(imageView, DisplayUtils.dip2px(context, 100), DisplayUtils.dip2px(context, 80));
        // Matches the image height so the header is at least as tall as its animation.
        setMinimumHeight(DisplayUtils.dip2px(context, 80));
        handler = new Handler();
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int headHeight, int extendHeight) {
        super.onStartAnimator(refreshLayout, headHeight, extendHeight);
        // The animation starts only after the superclass handling of onStartAnimator.
        animationDrawable.start();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        super.onFinish(layout, success);
        // The stop runs 800 ms later, 50 ms before the 850 ms handed back to the layout as its
        // finish delay, so the frames keep playing while the header is still shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationDrawable.stop();
            }
        }, 800);
        return 850;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        super.onStateChanged(refreshLayout, oldState, newState);
        // Only these three states force the image visible; other states leave its visibility as it
        // was.
        switch (newState) {
            case None:
            case PullDownToRefresh:
            case Refreshing:
                imageView.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Passing null removes every pending callback, including a scheduled stop, so none
            // runs after the view leaves the window.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
