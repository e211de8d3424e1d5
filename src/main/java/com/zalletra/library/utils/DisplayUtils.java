/*
 * Converts between dp, sp and pixels using the context's current display metrics, rounding to the
 * nearest int.
 */
package com.zalletra.library.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp/sp/px 换算
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results: 10dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // Uses scaledDensity, which includes the user's font-size setting, unlike dip2px.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 屏幕信息：宽*高 像素与密度
     */
    public static String getMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels + " density " + dm.density;
    }
}
