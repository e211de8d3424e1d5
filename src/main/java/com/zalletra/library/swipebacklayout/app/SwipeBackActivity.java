/*
 * Gives subclass activities a swipe-back container that follows the activity lifecycle; one
 * SwipeBackLayout is built per onCreate and handed out by the accessors.
 */
package com.zalletra.library.swipebacklayout.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalletra.library.swipebacklayout.SwipeBackLayout;

/**
 * 带侧滑返回的Activity：onCreate时建好容器，onPostCreate时套到内容外
 */
public class SwipeBackActivity extends AppCompatActivity {
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackLayout.attachToActivity(this);
    }

    /**
     * Null until this class's onCreate has run, so subclasses must call super.onCreate before
     * using this or setSwipeBackEnable.
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }
}
