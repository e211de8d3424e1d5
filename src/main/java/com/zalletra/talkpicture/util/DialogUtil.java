/*
 * Shows a toast, and does nothing when context is null.
 */
package com.zalletra.talkpicture.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司提示
 */
public class DialogUtil {
    public static void showToast(Context context, String message, int duration) {
        if (context == null) return;
        Toast.makeText(context, message, duration).show();
    }
}
