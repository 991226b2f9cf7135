package com.zalvora.xyuanw.pulltorefresh;

import android.content.Context;

import com.zalvora.xyuanw.util.SharedPreferencesUtils;

/**
 * 下拉刷新的"上次更新时间", 存在 SharedPreferences 里 (格式由调用方决定, 如 "MM-dd HH:mm"); 从未刷新过时为 ""
 */
public class RefreshTime {
	private static final String PREFS = "refresh_time";
	private static final String KEY = "refresh_time";

	public static String getRefreshTime(Context context) {
		return SharedPreferencesUtils.getStringPreference(context, PREFS, KEY, "");
	}

	public static void setRefreshTime(Context context, String time) {
		SharedPreferencesUtils.saveStringPreference(context, PREFS, KEY, time);
	}
}
