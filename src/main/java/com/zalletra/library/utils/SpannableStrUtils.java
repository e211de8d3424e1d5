/*
 * Builds styled text from three concatenated parts, where only the middle part gets a foreground
 * color.
 */
package com.zalletra.library.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 拼接文字，中间一段用另一种颜色
 */
public class SpannableStrUtils {

    public static SpannableStringBuilder setDiverseColorTxt(String start, String colored, int color) {
        return setDiverseColorTxt(start, colored, "", color);
    }

    public static SpannableStringBuilder setDiverseColorTxt(String start, String colored, String end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(start);
        builder.append(colored);
        // The span is set before end is appended and is exclusive at both ends, so end stays
        // uncolored; for "Total " and "12" it covers indexes 6 to 8.
        builder.setSpan(new ForegroundColorSpan(color), start.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(end);
        return builder;
    }
}
