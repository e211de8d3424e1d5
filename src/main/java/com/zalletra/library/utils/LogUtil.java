/*
 * Thin wrappers over android.util.Log that drop a message when isDebug is false or when the
 * message is null. Overloads that take an Object use that instance's simple class name as the tag,
 * and the two-argument e forms delegate to the three-argument ones with no throwable.
 */
package com.zalletra.library.utils;

import android.util.Log;

/**
 * 日志处理
 */
public class LogUtil {

	/**
	 * Public and mutable, so any caller can switch all logging through these wrappers on or off at
	 * runtime.
	 */
	public static boolean isDebug = true;

	public static void i(String tag, String msg) {
		if (isDebug) {
			if (msg != null)
				Log.i(tag, msg);
		}
	}

	/**
	 * instance must be non-null because its class name is read for the tag.
	 */
	public static void i( Object instance,String msg) {
		if (isDebug) {
			if (msg != null)
				Log.i(instance.getClass().getSimpleName(), msg);
		}
	}

	public static void e( String tag, String msg) {
		e(tag, msg, null);
	}

	public static void e( Object instance,String msg) {
		e(instance, msg, null);
	}

	public static void e( String tag, String msg, Throwable tr) {
		if (isDebug) {
			if (msg != null) {
				if (tr == null) {
					Log.e(tag, msg);
				} else {
					Log.e(tag, msg, tr);
				}
			}
		}
	}

	public static void e(Object instance,String msg, Throwable tr) {
		if (isDebug) {
			if (msg != null) {
				if (tr == null) {
					Log.e(instance.getClass().getSimpleName(), msg);
				} else {
					Log.e(instance.getClass().getSimpleName(), msg, tr);
				}
			}
		}
	}

	public static void d( String tag, String msg) {
		if (isDebug) {
			if (msg != null)
				Log.d(tag, msg);
		}
	}

	public static void d( Object instance, String msg) {
		if (isDebug) {
			if (msg != null)
				Log.d(instance.getClass().getSimpleName(), msg);
		}
	}

	public static void w( String tag, String msg) {
		if (isDebug) {
			if (msg != null)
				Log.w(tag, msg);
		}
	}

	public static void w( Object instance,String msg) {
		if (isDebug) {
			if (msg != null)
				Log.w(instance.getClass().getSimpleName(), msg);
		}
	}
}
