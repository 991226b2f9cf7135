/*
 * Reads and writes single string, int and boolean values in a named private preferences file,
 * opening the file again on every call.
 */
package com.zalvora.xyuanw.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首选项读写: 每个方法按 (context, 文件名, 键, 值/默认值) 打开私有首选项文件, 写入时立即提交
 */
public class SharedPreferencesUtils {

	private static SharedPreferences sp(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getStringPreference(Context context, String file, String key, String defValue) {
		return sp(context, file).getString(key, defValue);
	}

	public static void saveStringPreference(Context context, String file, String key, String value) {
		// commit writes synchronously and blocks the calling thread until the change is stored;
		// its boolean result is ignored here.
		sp(context, file).edit().putString(key, value).commit();
	}

	public static int getIntPreference(Context context, String file, String key, int defValue) {
		// If the key holds a value of another type, getInt throws ClassCastException rather than
		// returning the default.
		return sp(context, file).getInt(key, defValue);
	}

	public static void saveIntPreference(Context context, String file, String key, int value) {
		sp(context, file).edit().putInt(key, value).commit();
	}

	public static boolean getBooleanPreference(Context context, String file, String key, boolean defValue) {
		return sp(context, file).getBoolean(key, defValue);
	}

	public static void saveBooleanPreference(Context context, String file, String key, boolean value) {
		sp(context, file).edit().putBoolean(key, value).commit();
	}
}
