/*
 * Stores and reads strings, booleans and longs in one SharedPreferences file, reopened by name on
 * each call.
 */
package com.brivorix.services;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 所有的键值都存在同一个SharedPreferences文件中
 */
public class PrefereceUtil {
	private static final String PREFERENCE_NAME = "softinfo";

	private static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveToSharedPreference(Context context, String key, String value) {
		// commit writes to disk before returning and so blocks the calling thread; its success
		// result is discarded.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void saveToSharedPreference(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void saveToSharedPreference(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	// 没有时返回null
	public static String getToSharedPreference(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	// 没有时返回false
	public static boolean getBooleanToSharedPreference(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	// 没有时返回-1
	public static long getLongToSharedPreference(Context context, String key) {
		// A stored value of -1 reads the same as a missing key.
		return getPreferences(context).getLong(key, -1);
	}
}
