/*
 * Thin wrappers over android.util.Log that drop output when logging is turned off or the message
 * is null. Each level has a string-tag overload and an object overload that uses the object's
 * runtime simple class name as the tag.
 */
package com.zalletra.debugtools.utils;

import android.util.Log;

public class LogUtil {

    /**
     * Public and mutable: setting it to false silences every method here at once.
     */
    public static boolean enabled = true;

    public static void info(final String TAG, final String msg) {
        if (enabled && msg != null) {
            Log.i(TAG, msg);
        }
    }

    public static void info(Object object, String msg) {
        if (enabled && msg != null) {
            // The object must be non-null, since its class supplies the tag; for example, an
            // instance of SpStoreUtils logs under "SpStoreUtils".
            Log.i(object.getClass().getSimpleName(), msg);
        }
    }

    public static void error(String TAG, String msg) {
        error(TAG, msg, null);
    }

    public static void error(Object object, String msg) {
        error(object, msg, null);
    }

    /**
     * A null Throwable picks the two-argument Log.e, so no stack trace is printed.
     */
    public static void error(String TAG, String msg, Throwable tr) {
        if (enabled && msg != null) {
            if (tr == null) {
                Log.e(TAG, msg);
            } else {
                Log.e(TAG, msg, tr);
            }
        }
    }

    public static void error(Object object, String msg, Throwable tr) {
        if (enabled && msg != null) {
            if (tr == null) {
                Log.e(object.getClass().getSimpleName(), msg);
            } else {
                Log.e(object.getClass().getSimpleName(), msg, tr);
            }
        }
    }

    public static void debug(String TAG, String msg) {
        if (enabled && msg != null) {
            Log.d(TAG, msg);
        }
    }

    public static void debug(Object object, String msg) {
        if (enabled && msg != null) {
            Log.d(object.getClass().getSimpleName(), msg);
        }
    }

    public static void warn(String TAG, String msg) {
        if (enabled && msg != null) {
            Log.w(TAG, msg);
        }
    }

    public static void warn(Object object, String msg) {
        if (enabled && msg != null) {
            Log.w(object.getClass().getSimpleName(), msg);
        }
    }


}
