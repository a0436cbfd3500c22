/*
 * Reads and writes single string, int and boolean values in one private preferences file named
 * columbus. Each setter uses commit, which writes synchronously, so the value is on disk when the
 * call returns.
 */
package com.vellanex.columbus.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置
 */
public class SharedPreferencesUtils {
	private static final String NAME = "columbus";

	/**
	 * Every accessor goes through here, so all keys share this one file.
	 */
	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return get(context).getInt(key, defValue);
	}

	public static void setInt(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static boolean getboolean(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	public static void saveboolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}
}
