package com.pelvano.raiders.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept by key in one SharedPreferences file (login, session, MemTotal, ...).
 * Missing keys read as 0 or "".
 */
public class PreferenceUtil {
	private static final String NAME = "raiders";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static long readLongValue(Context context, String key) {
		return getPreferences(context).getLong(key, 0);
	}

	public static void saveLongValue(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	public static String readStringValue(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void saveStringValue(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static int readIntValue(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	public static void saveIntValue(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}
}
