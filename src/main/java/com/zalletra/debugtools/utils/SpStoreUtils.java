/*
 * Static helpers that read and write one private SharedPreferences file, named by PREF_FILE_NAME.
 * Each type has a save method that uses commit, an Async variant that uses apply, and a getter
 * with a fixed default. Every method treats a null context as a no-op: saves do nothing and
 * getters return their default. String lists are stored as one comma-joined string and split back
 * on read.
 */
package com.zalletra.debugtools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpStoreUtils {

	/**
	 * Every method opens this same file, so keys share one namespace across all value types.
	 */
	public static final String PREF_FILE_NAME = "properties";

	public static void saveString(Context context, String key, String pwd) {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
		sp.putString(key, pwd);
		// 提交当前数据
		sp.commit();
	}

	public static void saveStringAsync(Context context, String key, String pwd) {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
		sp.putString(key, pwd);
		// 异步提交当前数据
		sp.apply();
	}

	/**
	 * Returns an empty string for an absent key and null only for a null context. Callers such as
	 * CheckConfigUtil therefore check for both.
	 */
	public static String getString2(Context context, String key) {
		if (context == null) {
			return null;
		}
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		String pwd = sp.getString(key, new String());
		return pwd;
	}

	public static void saveBoolean(Context context, String key, Boolean pwd) {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
		sp.putBoolean(key, pwd);
		// 提交当前数据
		sp.commit();
	}

	public static void saveBooleanAsync(Context context, String key, Boolean pwd) {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
		sp.putBoolean(key, pwd);
		// 异步提交当前数据
		sp.apply();
	}

	/**
	 * An absent key and a null context both give false, so a stored false cannot be told apart
	 * from no value.
	 */
	public static Boolean getBoolean2(Context context, String key) {
		if (context == null) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		Boolean pwd = sp.getBoolean(key, false);
		return pwd;
	}

	public static void saveInt(Context context, String key, int pwd) {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
		sp.putInt(key, pwd);
		// 提交当前数据
		sp.commit();
	}

	public static void saveIntAsync(Context context, String key, int pwd) {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
		sp.putInt(key, pwd);
		// 异步提交当前数据
		sp.apply();
	}

	/**
	 * Same as getInt2 with a default of 0.
	 */
	public static int getInt3(Context context, String key) {
		return getInt2(context, key, 0);
	}

	public static int getInt2(Context context, String key, int defaultValue) {
		if (context == null) {
			return defaultValue;
		}
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		int pwd = sp.getInt(key, defaultValue);
		return pwd;
	}

	public static void saveStringList(Context context, String key, ArrayList<String> values) {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
		// 以逗号拼接保存
		StringBuffer buffer = new StringBuffer();
		// Joins with commas and no trailing separator: ["a","b"] is stored as "a,b". values must
		// be non-null, and an empty list is stored as "".
		for (int i = 0; i < values.size(); i++) {
			if (i != values.size() - 1) {
				buffer.append(values.get(i) + ",");
			} else {
				buffer.append(values.get(i));
			}
		}
		sp.putString(key, buffer.toString());
		// 提交当前数据
		sp.commit();
	}

	public static void saveStringListAsync(Context context, String key, ArrayList<String> values) {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < values.size(); i++) {
			if (i != values.size() - 1) {
				buffer.append(values.get(i) + ",");
			} else {
				buffer.append(values.get(i));
			}
		}
		sp.putString(key, buffer.toString());
		sp.apply();
    }

	/**
	 * Splits the stored string on commas, so an element that contained a comma comes back as
	 * several elements. Absent key or an empty list: "".split(",") gives [""], so the result holds
	 * one empty string rather than none.
	 */
	public static ArrayList<String> getStringList(Context context, String key) {
		if (context == null) {
			return null;
		}
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		List<String> stringList = new ArrayList<>();
		ArrayList<String> values = new ArrayList<>();
		String pwd = sp.getString(key, new String());
		if (pwd != null) {
			stringList = Arrays.asList(pwd.split(","));
		}
		// Copies into a new ArrayList because Arrays.asList returns a fixed-size list, so callers
		// get a list they can add to.
		for (int i = 0; i < stringList.size(); i++) {
			values.add(stringList.get(i));
		}
		return values;
	}

    public static void saveLong(Context context, String key, long pwd) {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
		sp.putLong(key, pwd);
		// 提交当前数据
		sp.commit();
	}

	public static void saveLongAsync(Context context, String key, long pwd) {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
		sp.putLong(key, pwd);
		sp.apply();
    }

	/**
	 * Absent key and null context both give 0.
	 */
	public static long getLong2(Context context, String key) {
		if (context == null) {
			return 0;
		}
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		long pwd = sp.getLong(key, 0);
		return pwd;
	}
}
