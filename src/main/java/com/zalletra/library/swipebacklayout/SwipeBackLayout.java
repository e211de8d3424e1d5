/*
 * Wraps an activity's root content in a FrameLayout whose ViewDragHelper lets the user drag that
 * content sideways from a screen edge. attachToActivity must run before any drag, because the
 * callbacks need mContentView and mActivity. A release past half the width settles the content off
 * screen, and when the motion stops away from zero the activity finishes without a transition.
 */
package com.zalletra.library.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑返回容器：包住activity的内容，从启用的边缘拖过一半宽度即结束activity
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;

    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private final ViewDragHelper mDragHelper;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the wrapped content can be captured, and only by a pointer that went down
                // on the left or right edge.
                return child == mContentView && mDragHelper.isEdgeTouched(EDGE_LEFT | EDGE_RIGHT, pointerId);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the content within one width of its home position in either direction.
                return Math.max(-getWidth(), Math.min(left, getWidth()));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper start a drag once the touch slop is passed,
                // even over clickable children.
                return getWidth();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int left = releasedChild.getLeft();
                // With a width of 1080, left 600 settles at 1080, left -600 settles at -1080, and
                // left 300 returns to 0. Velocity is not used.
                int finalLeft = Math.abs(left) > getWidth() / 2 ? (left > 0 ? getWidth() : -getWidth()) : 0;
                mDragHelper.settleCapturedViewAt(finalLeft, 0);
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                // A non-zero left at rest is reached after a release past half the width has
                // settled the content off screen.
                if (state == ViewDragHelper.STATE_IDLE && mContentView.getLeft() != 0 && mActivity != null) {
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, 0);
                }
            }
        });
        setEdgeTrackingEnabled(EDGE_LEFT);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * 把decorView原来的内容移进本容器
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mContentView = decor.getChildAt(0);
        // The root view must leave the decor before joining this layout, because a view can have
        // only one parent.
        decor.removeView(mContentView);
        addView(mContentView);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mEnable && mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Drives the settle animation frame by frame until the helper reports that it is done.
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
