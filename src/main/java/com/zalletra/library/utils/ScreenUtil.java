/*
 * Reads the screen size in pixels and the status bar height from the platform dimension resource.
 */
package com.zalletra.library.utils;

import android.content.Context;

/**
 * 屏幕与状态栏尺寸
 */
public class ScreenUtil {

    /**
     * 状态栏高度，单位px
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Yields 0 when the platform has no status_bar_height resource.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 状态栏高度，换算成dp（网页里的px）
     */
    public static int getStatusBarPxHeight(Context context) {
        // Example: 72px at density 3 gives 24 after px2dip's rounding.
        return DisplayUtils.px2dip(context, getStatusBarHeight(context));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
